/*
 * Shows a small dialog with two actions on a saved favourite, edit and delete, plus a cancel
 * button, and can close the surrounding bottom sheet. FavouritesMenuDialog builds the dialog from
 * a FavouritesMenuDialogState, and a change in its dismissRequest sets hideBottomSheet to true.
 * FavouritesMenuDialogViewModel first resolves FavouritesSubMenuViewModel from the activity's Koin
 * scope and the current ViewModelStoreOwner, then ties it to the lifecycle and compose host. It
 * then passes in the chosen geocode and draws the dialog from the view model's menuActions. The
 * preview only applies the theme.
 */
package com.veldevia.android.redesign.ui.search.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.BasicDialog
import com.veldevia.android.redesign.ui.composeables.ChooserOption
import com.veldevia.android.redesign.ui.composeables.ChooserOptionIconColorState
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.gett.bottomsheet.FavouritesSubMenuViewModel
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.BasicDialogState
import unnamed.ChooserOptionState
import unnamed.DialogCtaButtonsState
import unnamed.FavouritesMenuDialogState
import org.koin.core.scope.Scope as KoinScope

@Composable
fun FavouritesMenuDialog(dialogState: FavouritesMenuDialogState, hideBottomSheet: MutableState<Boolean>?) {

    // Edit comes first and delete second, with delete using the negative icon colour; labels are
    // read from the state values on each composition.
    val options = arrayListOf(
        ChooserOptionState(icon = R.drawable.ic_object_pencil,
            text = dialogState.editText.value,
            onAction = dialogState.onEditAction),
        ChooserOptionState(icon = R.drawable.ic_object_trash,
            iconColor = ChooserOptionIconColorState.IconNegative,
            text = dialogState.deletedText.value,
            onAction = dialogState.onDeletedAction),
    )

    BasicDialog(
        BasicDialogState(title = NativeText.empty(),
            customContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    // The same hideBottomSheet reference goes to every option row and to the
                    // dialog itself.
                    options.forEach { option ->
                        ChooserOption(state = option, hideBottomSheet = hideBottomSheet)
                    }

                    // Leaves 16dp of space below the last option, above the cancel button.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            },
            ctaButtonsState = DialogCtaButtonsState(negativeButton = dialogState.cancelBtnText.value)), hideBottomSheet)

    // The effect is keyed on the request value, so it runs again each time that value changes.
    LaunchedEffect(key1 = dialogState.dismissRequest.value, block = {
        if(dialogState.dismissRequest.value != null) {
            // A null hideBottomSheet makes this a no-op, but the request is still cleared.
            hideBottomSheet?.value = true
            // Clearing to null changes the key and reruns the effect, which then does nothing. A
            // later non-null request differs from null, so it fires again.
            dialogState.dismissRequest.value = null
        }
    })
}

@Composable
fun FavouritesMenuDialogViewModel(
    activity: BaseActivity<*>?,
    geocode: FavoriteGeocode,
    hideBottomSheet: MutableState<Boolean>?
) {

    // With a null activity nothing is composed and no view model is resolved.
    activity?.let {
        val scope: KoinScope = activity.scope

        // Throws IllegalStateException with this message when no owner is in the composition.
        val viewModelStoreOwner =
            checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val defaultExtras = defaultExtras(viewModelStoreOwner)
        // Get the view model and cast as base custom view model
        val viewModel = resolveViewModel<FavouritesSubMenuViewModel>(
            FavouritesSubMenuViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = defaultExtras,
            qualifier = null,
            key = null,
            scope = scope,
            parameters = null,
        ) as BaseCustomViewModel

        // observe the screen lifecycle
        ConnectLifeCycle(viewModel)

        // Set the compose host for the view model
        viewModel.composeState = activity.composeHost

        (viewModel as FavouritesSubMenuViewModel).apply {
            // This runs on every recomposition, so the geocode is pushed again each time.
            selectedFavourite.onNext(FavouritesSubMenuViewModel.FavouritesMenuParams(geocode))
            FavouritesMenuDialog(menuActions, hideBottomSheet)
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun PreviewFavouritesMenuDialog() {
    // The content is empty, so the preview shows only the theme and none of the dialog.
    GettThemePreview(content = {

    })
}
