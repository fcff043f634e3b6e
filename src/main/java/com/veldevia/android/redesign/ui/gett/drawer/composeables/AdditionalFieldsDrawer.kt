/*
 * Compose entry point for the additional-fields bottom drawer. It takes or resolves an
 * AdditionalFieldsDrawerModel, pushes a peek-height rule into the model's drawerStateHolder and
 * renders GettDrawerContent with the current active views. A LaunchedEffect watches the model's
 * drawerState and turns each change into a SheetVisibility value on the same holder, filling
 * activeViews when the drawer is shown.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.pxToDp
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.GettDrawerContent
import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.AdditionalFieldsDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.AdditionalFieldsDrawerModel.DrawerState
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.DrawerViewParams

/**
 * The default model is evaluated on every call that omits it, so ConnectLifeCycle and
 * attachHost run again on each recomposition.
 */
@Composable
fun AdditionalFieldsDrawer(
    context: BaseActivity<*>,
    // When no model is passed, it is resolved from the activity's Koin scope and bound to it
    model: AdditionalFieldsDrawerModel? = run {
        val scope = context.scope
        // Throws when composed outside any ViewModelStoreOwner, because the model is kept in that
        // owner's ViewModelStore.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val extras = defaultExtras(owner)
        // Resolved from the activity's Koin scope with no key, qualifier or parameters.
        val drawerModel = resolveViewModel(
            AdditionalFieldsDrawerModel::class,
            owner.viewModelStore,
            null,
            extras,
            null,
            scope,
            null
        )
        ConnectLifeCycle(drawerModel)
        drawerModel.attachHost(context.composeHost)
        drawerModel
    },
) {
    // Fails with a NullPointerException only when a caller passes null explicitly, because the
    // default block never yields null.
    val viewModel = model!!
    // Built on every recomposition, but only the instance captured when a ShowState arrives is put
    // into activeViews.
    val additionalFieldsView = additionalFieldsView(
        context = context,
    )
    // Remembers the last drawer state applied to the sheet. It starts hidden, so an initial model
    // state equal to HideState(false) triggers no sheet update.
    var currentState by remember { mutableStateOf<DrawerState>(DrawerState.HideState(false)) }
    // Empty until the first ShowState. The code here never clears it on HideState, so the view
    // stays in the list while the sheet hides.
    var activeViews by remember { mutableStateOf<List<DrawerViewParams>>(emptyList()) }
    with(viewModel) {
        // The peek height is capped at the item height in dp times the model's peekHeight (5.5
        // items). For example, a 48dp item gives 264dp. It is rewritten on every recomposition.
        drawerStateHolder.collapseCalculationType.value =
            DrawerState3.PeekHeightState(
                maxPeekHeight = context.resources.getDimension(R.dimen.additional_item_height).pxToDp(context) * peekHeight
            )
        GettDrawerContent(
            state = drawerStateHolder,
            drawerType = ContentTopPadding.TopPaddingWithLazy(66.dp),
            source = "AdditionalFieldsDrawer",
            activeViews = activeViews,
        )
    }

    // Restarts whenever drawerState's value changes. The comparison below skips any value that
    // matches the state already applied.
    LaunchedEffect(key1 = viewModel.drawerState.value) {
        val measuredStateFromView = viewModel.drawerState.value
        if(currentState != measuredStateFromView) {
            currentState = measuredStateFromView
            when(measuredStateFromView){
                is DrawerState.HideState -> {
                    viewModel.drawerStateHolder.drawerAnimationState.value = SheetVisibility.HideState()
                }
                is DrawerState.ShowState -> {
                    activeViews = listOf(additionalFieldsView)
                    // activeViews is set before the animation state, so the content list is filled
                    // by the time the show is requested. isPeek is passed through unchanged.
                    viewModel.drawerStateHolder.drawerAnimationState.value = SheetVisibility.ShowState(measuredStateFromView.isPeek)
                }
            }
        }
    }
}



@SuppressLint("ContextCastToActivity")
@Preview
@Composable
private fun AdditionalFieldsDrawerPreview() {
    // The preview renders only an empty theme wrapper with no drawer content.
    GettThemePreview {
    }
}
