package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import org.koin.java.KoinJavaComponent
import unnamed.AppProfile
import unnamed.DrawerSheetHandleListener
import unnamed.SpsSessionRepository
import unnamed.UiNotifier
import unnamed.UserLoadingChain

/*
 * The names this version's SplashManager reads, each over this tree's member that holds the same
 * data (the program's splash, unnamed.SplashManager, reads the same members).
 */

/** The app's one UiNotifier (registered as a single in the DI module). */
internal val GettActivityViewModel.uiNotifier: UiNotifier
    get() = KoinJavaComponent.get(UiNotifier::class.java)

/** The optional update a successful chain ended with; null when it ended without one. */
internal fun UserLoadingChain.LoadResult.LoadingChainSuccess.optionalUpdate(): UserLoadingChain.ChainState.OptionalUpdate? =
    reason as? UserLoadingChain.ChainState.OptionalUpdate

/**
 * The SPS session the app was opened for: the profile keeps it as a pending callback until the
 * loading chain succeeds (taken once, as the program's splash does); null when there is none.
 */
internal fun UserLoadingChain.LoadResult.LoadingChainSuccess.spsSessionId(): String? =
    (AppProfile.getInstance().takePendingCallback() as? unnamed.SplashManager.SpsViewState.SpsSessionViewState)?.spsSessionId

/** Why the chain failed; null for a successful result. */
internal fun UserLoadingChain.LoadResult.failureReason(): UserLoadingChain.FailureReason? =
    (this as? UserLoadingChain.LoadResult.LoadingChainError)?.reason

/**
 * A failure that is neither an API error, a logout nor a required update: the chain is simply run
 * again (the program's splash restarts it for the same results).
 */
internal fun UserLoadingChain.LoadResult.isRetryResult(): Boolean {
    val reason = failureReason() ?: return false
    return reason !is UserLoadingChain.FailureReason.ApiFailure &&
        reason !is UserLoadingChain.FailureReason.Logout &&
        reason !is UserLoadingChain.FailureReason.ResultDetails
}

/** The texts of an SPS error popup, read from the translations the server sent with the error. */
internal class SpsPopupTexts(private val data: com.veldevia.android.redesign.model.response.SPSSessionResponse.TranslatedData) {
    /** The translations carry no icon. */
    fun iconUrl(): String? = null
    fun title(): String = data.title
    fun message(): String = data.descriptionInitial
    fun buttonText(): String = data.primaryButtonInitial
    /** The button text while the new-link request runs. */
    fun disabledButtonText(): String = data.primaryButtonProgress
    fun linkSentMessage(): String = data.descriptionFinal
    fun linkSentButtonText(): String = data.primaryButtonFinal
}

internal fun SpsSessionRepository.SpsSessionResult.ResponseError.popupTexts(): SpsPopupTexts? =
    translatedData?.let { SpsPopupTexts(it) }

/** The positive button dismisses the dialog and runs [onRetry]; the negative one only dismisses it. */
internal fun GeneralFragmentDialog.setRetryListener(onRetry: () -> Unit) {
    setCallback(object : DrawerSheetHandleListener {
        override fun onDrawerSheetHandle(drawerSheet: RedesignDialogFragmentDrawerSheetHandle) {
            drawerSheet.dismissAllowingStateLoss()
            onRetry()
        }

        override fun onNegativeClick(drawerSheet: RedesignDialogFragmentDrawerSheetHandle) {
            drawerSheet.dismissAllowingStateLoss()
        }
    })
}
