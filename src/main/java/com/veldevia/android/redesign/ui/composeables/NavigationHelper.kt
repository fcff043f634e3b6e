package com.veldevia.android.redesign.ui.composeables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.vector.ImageVector
import unnamed.FinishActivityParams

/**
 * A screen state with a header ([composeScreenState]) and a bottom bar ([bottomBarState]). The
 * frame's app bar shows the current header's title and runs its back action (it reads them through
 * the header, so a new header or a new title shows at once); [navigateBack] closes the screen.
 */
open class NavigationHelper(
    val composeScreenState: MutableState<ComposeScreenState> = mutableStateOf(ComposeScreenState()),
    val bottomBarState: MutableState<BottomBarState> =
        mutableStateOf(BottomBarState.ScreenStatusValues.Default),
) : UiStateManager() {

    init {
        appBarState.value = AppBarState(
            title = HeaderValue({ composeScreenState.value.title }),
            onBackAction = HeaderValue({ composeScreenState.value.onBackClicked }),
            textAction = HeaderValue({ composeScreenState.value.actionIcon() }),
            backIcon = BackIconValue({ composeScreenState.value.navigationIcon }),
        )
    }

    /** The header (the same as [composeScreenState]). */
    fun screenState(): MutableState<ComposeScreenState> = composeScreenState

    /** Closes the screen with no result. */
    fun navigateBack() {
        closeScreen()
    }

    /** Closes the screen with the given result. */
    fun finishWithResult(result: FinishActivityParams) {
        finishActivity(result)
    }

    /** A state that reads and writes the one of the current header that [holder] names. */
    private class HeaderValue<T>(private val holder: () -> MutableState<T>) : MutableState<T> {
        override var value: T
            get() = holder().value
            set(value) {
                holder().value = value
            }

        override fun component1(): T = value

        override fun component2(): (T) -> Unit = { value = it }
    }

    /** The current header's navigation icon, the back arrow where it has none. */
    private class BackIconValue(private val holder: () -> MutableState<ImageVector?>) : MutableState<ImageVector> {
        override var value: ImageVector
            get() = holder().value ?: Icons.AutoMirrored.Filled.ArrowBack
            set(value) {
                holder().value = value
            }

        override fun component1(): ImageVector = value

        override fun component2(): (ImageVector) -> Unit = { value = it }
    }
}
