/*
 * Holds a call-to-action button's settings as Compose MutableState fields, so composables that
 * read them redraw when a caller changes one. The Builder wraps plain values into fresh states.
 * startLoading and stopLoading switch loadingParams between Loading and ButtonColors, and the
 * derived flags read enabled and loadingParams each time they are accessed.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ImageParams

/**
 * copy() passes the same MutableState objects for constructor properties, so a change made through
 * one copy shows in the other.
 */
data class CtaButtonState(
    val type: MutableState<CtaButtonType> = mutableStateOf(CtaButtonType.Primary),
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val subText: MutableState<NativeText?> = mutableStateOf(null),
    val enabled: MutableState<Boolean> = mutableStateOf(true),
    val imageRes: MutableState<ImageParams> = mutableStateOf(ImageParams()),
    val elevation: MutableState<Dp> = mutableStateOf(0.dp),
    val loadingParams: MutableState<CtaContentState> = mutableStateOf(CtaContentState.ButtonColors),
    val loadingParamsOnClick: CtaContentState? = null,
    val contentDescription: MutableState<NativeText?> = mutableStateOf(null),
    val callback: MutableState<() -> Unit> = mutableStateOf({})
) {
    // Computed on each read rather than stored. It is true only for an enabled button whose
    // loadingParams is ButtonColors or ButtonLabel, so after startLoading it is false.
    val isLoadingIndicatorShown: Boolean
        get() = enabled.value && (loadingParams.value is CtaContentState.ButtonColors || loadingParams.value is CtaContentState.ButtonLabel)

    /** A text colour that wins over the type's; null (the default) keeps the type's colour. */
    val textColor: MutableState<Color?> = mutableStateOf(null)

    fun startLoading() {
        loadingParams.value = CtaContentState.Loading
    }

    fun stopLoading() {
        loadingParams.value = CtaContentState.ButtonColors
    }

    // True only for an enabled button holding ButtonColors: startLoading makes it false and
    // stopLoading makes it true again.
    val isLoading: Boolean
        get() = enabled.value && loadingParams.value is CtaContentState.ButtonColors

    val isEnabled: Boolean
        get() = enabled.value

    companion object Builder {
        /**
         * Wraps each argument in a new state. subText always starts as null, and
         * loadingParamsOnClick stays a plain value.
         */
        fun build(
            type: CtaButtonType,
            text: NativeText = NativeText.EMPTY,
            enabled: Boolean = true,
            imageRes: ImageParams = ImageParams(),
            elevation: Dp = 0.dp,
            loadingParams: CtaContentState = CtaContentState.ButtonColors,
            loadingParamsOnClick: CtaContentState? = null,
            contentDescription: NativeText? = null,
            callback: () -> Unit = {}
        ): CtaButtonState {
            return CtaButtonState(
                type = mutableStateOf(type),
                text = mutableStateOf(text),
                subText = mutableStateOf(null),
                enabled = mutableStateOf(enabled),
                imageRes = mutableStateOf(imageRes),
                elevation = mutableStateOf(elevation),
                loadingParams = mutableStateOf(loadingParams),
                loadingParamsOnClick = loadingParamsOnClick,
                contentDescription = mutableStateOf(contentDescription),
                callback = mutableStateOf(callback)
            )
        }

        /** A button of [type] labelled [text], with every other setting at its default; a tap runs [onClick]. */
        fun createWithDefaults(
            type: CtaButtonType,
            text: NativeText = NativeText.EMPTY,
            onClick: () -> Unit = {}
        ): CtaButtonState = build(type = type, text = text, callback = onClick)
    }
}
