package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage

/**
 * The profile edit screen (ProfileActivityViewModel): the photo with its click, the name, email and
 * phone fields, and the save action with its text, click, enabled flag and loading flag.
 */
class ProfileState(
    val photoState: MutableState<ProfileImage> = mutableStateOf(ProfileImage.ResourceImage()),
    val onPhotoClick: MutableState<() -> Unit> = mutableStateOf({}),
    val actionButtonText: MutableState<String> = mutableStateOf(""),
    val onActionButtonClick: MutableState<() -> Unit> = mutableStateOf({}),
    val nameField: MutableState<TitledTextFieldState> = mutableStateOf(TitledTextFieldState()),
    val emailField: MutableState<TitledTextFieldState> = mutableStateOf(TitledTextFieldState()),
    val phoneField: MutableState<TitledTextFieldState> = mutableStateOf(TitledTextFieldState()),
    val isActionButtonEnabled: MutableState<Boolean> = mutableStateOf(false),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
) : UiStateManager() {

    fun enableActionButton() {
        isActionButtonEnabled.value = true
    }

    fun disableActionButton() {
        isActionButtonEnabled.value = false
    }

    fun showLoading() {
        isLoading.value = true
    }

    fun hideLoading() {
        isLoading.value = false
    }

    /** The hosting activity drops the keyboard (BaseActivity.hideKeyboard). */
    fun hideKeyboard() {
        performActivityAction { it.hideKeyboard() }
    }

    /** A notice dialog with the given message and an OK button. */
    fun showErrorDialog(message: NativeText) {
        showBasicDialog(
            BasicDialogState(
                title = R.string.general_pop_up_dialog_title_notice.toNativeText(),
                subTitle = message,
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    onDialogAction = {}
                )
            )
        )
    }

    /** The marketing consent answer goes out as a subscription update for the screen to apply. */
    fun sendEvent(event: UserEvent.MarketingConsentChanged) {
        performGeneralAction(ScreenAction.UpdateMarketingSubscription(event.isAccepted))
    }
}
