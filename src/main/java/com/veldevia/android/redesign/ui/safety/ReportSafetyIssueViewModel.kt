/*
 * Drives a safety-report sheet: once the first user settings value and a ride are available, it
 * fills the compose-backed reportState with texts from the settings' safetyReport model, then
 * reacts to user actions through Rx subjects. The CTA callback pushes the typed text into
 * descriptionSubject, which is validated, sent with the ride id via userRepository.reportRide and
 * answered with an info dialog on success or a basic dialog on error. The app bar back action
 * pushes into submitClicks, which either closes all sheets when the field is blank or shows a
 * discard dialog. bindMedia must run before any edit or submit, since the callbacks it builds are
 * what feed the subjects.
 */
package com.veldevia.android.redesign.ui.safety

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.VisibilityState2
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.ErrorMessageState
import unnamed.InfoDialogParams
import unnamed.ReportRideResult
import unnamed.ReportMedia
import unnamed.ReportSafetyIssueState as ReportState
import unnamed.TextFieldStateHolder
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.TextFieldState as ValidatedFieldState

/**
 * Reads settings and ride streams from userManagementRepository and uses userRepository only to
 * send the report.
 */
class ReportSafetyIssueViewModel(
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository
) : BaseCustomViewModel() {

    /**
     * bindMedia assigns its appBar, title, subtitle, input and cta values, and later code reads
     * input and cta through them, so they must be set before any callback fires.
     */
    val reportState = ReportState()

    /**
     * Carries the field text as it is at the moment the CTA is pressed; onStart validates it
     * before anything is sent.
     */
    private val descriptionSubject = PublishSubject.create<String>()
    /**
     * Emits on each app bar back action; onStart splits this into an immediate close or the
     * discard dialog, depending on whether the field is blank.
     */
    private val submitClicks = PublishSubject.create<Unit>()
    private val textChanges = PublishSubject.create<String>()

    /**
     * Builds every screen element from the settings media; the lambdas created here are this
     * class's producers for the subjects, so nothing reaches the submit or discard pipelines
     * before this runs.
     */
    private fun bindMedia(media: ReportMedia) {
        with(reportState) {
            appBar.value = AppBarState(
                title = mutableStateOf(media.title.toNativeText()),
                onBackAction = mutableStateOf<() -> Unit>({
                    // The back action goes through submitClicks rather than closing directly, so
                    // typed text can trigger the discard prompt first.
                    submitClicks.onNext(Unit)
                })
            )

            title.value = media.note.toNativeText()
            subtitle.value = media.link.toNativeText()

            input.value = TextFieldStateHolder(
                state = ValidatedFieldState(
                    field = TextFieldState(
                        hint = mutableStateOf(media.hint.toNativeText()),
                        maxLines = mutableIntStateOf(Int.MAX_VALUE),
                        isEditable = mutableStateOf(true),
                        keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Sentences),
                        maxLength = mutableIntStateOf(500),
                        onValueChanged = mutableStateOf<(String) -> Unit>({ newText ->
                            textChanges.onNext(newText)
                            // Re-applies the current validation message with false, the
                            // counterpart of the true passed after a rejected submit in onStart,
                            // so every edit resets that error state.
                            reportState.input.value.state.value.let { it.setError(it.validationMessage.value.text.value, false) }
                            // Recomputes the CTA enabled flag on every keystroke, so the button
                            // tracks the text as it changes.
                            updateSubmitEnabled(newText)
                        }),
                        autoFill = mutableStateOf(null),
                    ).toMutableState(),
                    validationMessage = ErrorMessageState(
                        text = mutableStateOf(media.errorMessage.toNativeText()),
                        isVisible = mutableStateOf(false)
                    ).toMutableState()
                ).toMutableState()
            )

            // The CTA starts disabled, and its callback reads the field text at press time instead
            // of capturing it, so it sends whatever is typed when pressed.
            reportState.cta.value = CtaButtonState.build(
                type = CtaButtonType.Primary,
                text = media.ctaText.toNativeText(),
                enabled = false,
                callback = {
                    descriptionSubject.onNext(
                        reportState.input.value.state.value.field.value.textValue.value.text
                    )
                }
            )
        }
    }

    /**
     * Example: "hi" fails on length, five spaces pass the length test but fail the blank check,
     * and "hello" passes.
     */
    private fun checkReportTextValid(reportText: String): Boolean {
        // The same rule that enables the submit button (updateSubmitEnabled): at least 5 characters
        // with some non-blank content.
        return reportText.isNotNullOrBlank() && reportText.length >= 5
    }

    /**
     * Writes through reportState.cta.value, so it relies on bindMedia having already set the CTA.
     */
    private fun updateSubmitEnabled(newText: String) {
        val isValid = newText.length >= 5 && newText.isNotNullOrBlank()
        reportState.cta.value.enabled.value = isValid
    }

    override fun onStart() {
        super.onStart()


        // Only the first settings emission builds the screen; later settings changes do not rebind
        // it.
        val mediaSourceStream =
            userManagementRepository.userSettingsStream()
                .take(1)
                .map { it.safetyReport }


        // withLatestFrom drops items that arrive before the other source has emitted, so bindMedia
        // runs only if the ride stream already has a value when that single settings item arrives.
        mediaSourceStream.withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (_, ride) ->
                AnalyticsEventTracker.getInstance().trackSafetyReportScreenOpened(ride.id)
            }
            .subscribe { (media, _) ->
                bindMedia(media)
            }
            .addTo()

        // Back clicks while the field holds non-blank text, which lead to the discard prompt
        // instead of an immediate close.
        val discardDialog = submitClicks
            .throttleOnClick()
            .filter { reportState.input.value.state.value.field.value.textValue.value.text.isNotNullOrBlank() }

        // Turns each such click into a discard dialog built from the latest settings and ride;
        // both streams must have emitted, or the click is dropped.
        val s =
            discardDialog.withLatestFrom(userManagementRepository.userSettingsStream(), userManagementRepository.rideEntityStream())
                .doOnNext { (_, _, ride) ->
                    AnalyticsEventTracker.getInstance().trackSafetyReportScreenAppears(ride.id)
                }
                .map { (_, settings, ride) ->
                    val discardModel = settings.safetyReport
                    BasicDialogState(
                        title = discardModel.discardTitle.toNativeText(),
                        subTitle = discardModel.discardSubtitle.toNativeText(),
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = discardModel.discardPositive.toNativeText(),
                            negativeButton = discardModel.discardNegative.toNativeText(),
                            positiveButtonStyle = CtaButtonType.Secondary,
                            onDialogAction = { isContinue ->
                                if (isContinue) {
                                    // The positive button only records analytics here.
                                    AnalyticsEventTracker.getInstance().trackSafetyReportDiscardContinue(ride.id)
                                } else {
                                    // The negative button abandons the report: it is tracked and
                                    // then all sheets are closed.
                                    AnalyticsEventTracker.getInstance().trackSafetyReportDiscardClicked(ride.id)
                                    composeState.closeAllSheets()
                                }
                            }
                        )
                    )
                }
                .shareInScope()


        // Nothing typed yet: close right away without asking
        submitClicks
            .throttleOnClick()
            .filter { reportState.input.value.state.value.field.value.textValue.value.text.isBlank() }
            .shareInScope()
            .subscribe { composeState.closeAllSheets() }
            .addTo()

        // Shows the discard dialog with false as its cancelable parameter.
        s.subscribe { discardState ->
            composeState.showBasicDialog(discardState, AppDialogCancelableParams(false))
        }.addTo()

        // Each CTA press paired with the latest ride and tracked with the raw text before
        // validation, so rejected submissions are tracked too; the valid and invalid branches
        // below both start from it.
        val reportStream = descriptionSubject
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (s, ride) ->
                AnalyticsEventTracker.getInstance().trackSafetyReportSubmitted(s, ride.id)
            }
            .shareInScope()


        // Starts loading before the request; switchMap drops the result stream of an earlier
        // request when a newer valid submit arrives, and loading stops on each result. The latest
        // settings are then attached for dialog texts, giving Triple(result, ride, settings).
        val validReport = reportStream
            .filter { checkReportTextValid(it.first) }
            .doOnNext {
                // Loading starts only for text that passed validation, so a rejected submit never
                // shows the spinner.
                reportState.cta.value.startLoading()
            }
            .switchMap { (reportText, ride) ->
                userRepository.reportRide(
                    ride.id,
                    reportText
                ).map { it to ride }
                    .doOnNext {
                        // Stopping here on each emitted result means the CTA leaves its loading
                        // state whether the result is Success or Error.
                        reportState.cta.value.stopLoading()
                    }
            }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (result, settings) ->
                Triple(result.first, result.second, settings)
            }
            .shareInScope()


        // Text such as "abc" lands here: it is tracked as a validation error and marks the field
        // with true.
        val invalid = reportStream.filter { !checkReportTextValid(it.first) }

        invalid.shareInScope().doOnNext { (text, ride) ->
            AnalyticsEventTracker.getInstance().trackSafetyReportValidationError(text, ride.id)

        }
            .subscribe {
                // Passes true where the field callback passes false, so this error state is reset
                // by the next edit.
                reportState.input.value.state.value.let { it.setError(it.validationMessage.value.text.value, true) }
            }.addTo()



        // A Success leads to the info dialog, whose positive action closes all sheets.
        val InfoDialogState = validReport
            .filter { it.first is ReportRideResult.Success }
            .doOnNext { (_, ride, _) ->
                AnalyticsEventTracker.getInstance().trackSafetyReportScreenShown(ride.id)
            }
            .map { (_, _, settings) ->
                val infoModel = settings.safetyReport
                // Success dialog with a single positive button and start-aligned text, built from
                // the info texts of the latest settings.
                InfoDialogParams(
                    imageRes = R.drawable.v_in_circle_image,
                    title = infoModel.infoTitle.toNativeText(),
                    subTitle = infoModel.infoSubtitle.toNativeText(),
                    buttons = DialogCtaButtonsState(
                        positiveButton = infoModel.infoPositive.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline,
                        onDialogAction = { isContinue ->
                            if (isContinue) {
                                // Only the positive action closes the sheets; any other action
                                // leaves them open.
                                composeState.closeAllSheets()
                            }
                        }
                    ),
                    textAlign = TextAlign.Start
                )
            }
            .shareInScope()

        // On Error, tracks the error message (null if the cast fails) with the current field text,
        // then shows a dialog with a single positive button built from the media dialog texts.
        validReport.filter { it.first is ReportRideResult.Error }
            .doOnNext { (mediaSource, ride, _) ->
                AnalyticsEventTracker.getInstance().trackSafetyReportError(
                    (mediaSource as? ReportRideResult.Error)?.errorMessage,
                    reportState.input.value.state.value.field.value.textValue.value.text,
                    ride.id
                )
            }
            .map { (_, _, settings) ->
                val attachedModel = settings.safetyReport

                BasicDialogState(
                    title = attachedModel.mediaDialogTitle.toNativeText(),
                    subTitle = attachedModel.mediaDialogSubtitle.toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = attachedModel.mediaDialogPositive.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline
                    )
                )
            }
            .shareInScope()
            .subscribe { btnState ->
                composeState.showBasicDialog(btnState)
            }.addTo()

        // Shows the success dialog through setDialog as an InfoDialog with false as its cancelable
        // parameter.
        InfoDialogState.subscribe { infoState ->
            composeState.setDialog(
                DialogState.Dialog(
                    DialogType.InfoDialog(infoState),
                    AppDialogCancelableParams(false)
                )
            )
        }.addTo()

        // TextFieldStateHolder.isLimitExceeded flags the limit itself (500 characters, the maxLength).
    }
}
