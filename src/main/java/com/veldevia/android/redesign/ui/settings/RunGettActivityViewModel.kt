/*
 * Lets the user choose the server base URL the app runs against, then saves it and relaunches the
 * app. Two behavior subjects hold the scrum number and the custom URL, seeded from AppProfile.
 * Their combined latest values rebuild the two Run buttons, so each button is enabled only while
 * its text is non-empty. Button and keyboard callbacks push a RunTarget into a publish subject.
 * The onCreate pipeline pairs that target with the latest texts, removes the active ride, resolves
 * a base URL and hands everything to onRunClicked.
 */
package com.veldevia.android.redesign.ui.settings

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.PermissionDeniedHandler as AppSettingsOpener
import unnamed.CombineHelper
import unnamed.IntentLauncher
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.PushRepository
import unnamed.RideStateManager
import unnamed.SessionUtils
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class RunGettActivityViewModel(
    application: Application,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager
) : BaseViewModelActivities<RunGettActivity.ScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Starts from the stored custom URL, or the fixed default when none is stored; initTextFields
     * applies the same fallback so the field and the subject begin with the same text.
     */
    private val urlSubject = BehaviorSubject.createDefault(AppProfile.instance.runGettCustomUrl.ifEmpty { "https://api.scrum.example/gl/" })
    /**
     * Starts from the stored scrum number, which may be empty, leaving the scrum Run button
     * disabled until text arrives.
     */
    private val scrumSubject = BehaviorSubject.createDefault(AppProfile.instance.runGettScrumNumber)
    /**
     * A publish subject replays nothing, so a target emitted before onCreate subscribes is lost.
     */
    private val runTargetEvents = PublishSubject.create<RunTarget>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shared so the button subscription and the run pipeline observe one combination of the
        // two subjects.
        val combined = CombineHelper
            .combine(scrumSubject, urlSubject)
            .shareInScope()

        addDisposable(
            combined
                .subscribe { (scrumData, urlData) ->
                    state.scrumCtaState.value = buildScrumButton(scrumData)
                    // Buttons are rebuilt on every keystroke in either field, since any change to
                    // either subject re-emits the pair.
                    state.customCtaState.value = buildCustomButton(urlData)
                }
        )

        // withLatestFrom drops a click that arrives before combined has emitted, and it never
        // re-emits when only the texts change.
        addDisposable(
            runTargetEvents
                .withLatestFrom(combined)
                .map { Triple(it.first, it.second.first, it.second.second) }
                .doOnNext {
                    // Runs for every target and before the URL is resolved, so the active ride is
                    // removed before any settings are rewritten.
                    userManagementRepository.onRideServiceInput(
                        RideStateManager.UserInput.ActiveRideAction(
                            RideStateManager.RideAction.RemoveRide
                        )
                    )
                }
                .map { (target, scrumText, urlText) ->
                    val baseUrl = when (target) {
                        is RunTarget.Production -> getProductionUrl()
                        is RunTarget.Scrum -> buildScrumUrl(scrumText)
                        is RunTarget.Custom -> urlText
                    }
                    // Both texts pass through unchanged, so onRunClicked can persist them
                    // whichever target was chosen.
                    Triple(baseUrl, scrumText, urlText)
                }
                .subscribe(
                    { (url, scrum, custom) ->
                        state.performActivityAction { activity ->
                            onRunClicked(activity, url, scrum, custom)
                        }
                    }
                )
        )
    }

    private fun buildToolbarState(): AppBarState =
        AppBarState(
            title = mutableStateOf(NativeText.Simple("Run Gett")),
            onBackAction = mutableStateOf({ state.closeScreen() })
        )

    private fun buildProductionButton(): CtaButtonState =
        CtaButtonState(
            type = mutableStateOf(CtaButtonType.Primary),
            text = mutableStateOf<NativeText>(NativeText.Simple("Run production")),
            callback = mutableStateOf({ onProductionRunClicked() })
        )

    private fun buildScrum391Button(): CtaButtonState =
        CtaButtonState(
            type = mutableStateOf(CtaButtonType.Primary),
            text = mutableStateOf<NativeText>(NativeText.Simple("Run Scrum 391")),
            callback = mutableStateOf({ onScrum391RunClicked() })
        )

    private fun buildScrumNumberInput(): TextFieldState =
        TextFieldState(
            hint = mutableStateOf<NativeText>(NativeText.Simple("Scrum Number")),
            keyboardType = mutableStateOf(KeyboardType.Number),
            imeAction = mutableStateOf(ImeAction.Done),
            onDoneClicked = mutableStateOf({ onScrumNumberClicked() }),
            onValueChanged = mutableStateOf({ text: String -> onScrumNumberChanged(text) }),
            autoFill = mutableStateOf(null)
        )

    /**
     * Enabled follows the latest scrum text; the Done action on the number field emits a Scrum
     * target without checking this flag.
     */
    private fun buildScrumButton(scrumNumber: String): CtaButtonState =
        CtaButtonState(
            type = mutableStateOf(CtaButtonType.Primary),
            text = mutableStateOf<NativeText>(NativeText.Simple("Run")),
            enabled = mutableStateOf(scrumNumber.isNotEmpty()),
            callback = mutableStateOf({ onScrumRunClicked() })
        )

    private fun buildCustomUrlInput(): TextFieldState =
        TextFieldState(
            hint = mutableStateOf<NativeText>(NativeText.Simple("Please Enter Custom URL")),
            keyboardType = mutableStateOf(KeyboardType.Text),
            imeAction = mutableStateOf(ImeAction.None),
            onValueChanged = mutableStateOf({ text: String -> onCustomUrlChanged(text) }),
            autoFill = mutableStateOf(null)
        )

    private fun buildCustomButton(customUrlText: String): CtaButtonState =
        CtaButtonState(
            type = mutableStateOf(CtaButtonType.Primary),
            text = mutableStateOf<NativeText>(NativeText.Simple("Run")),
            enabled = mutableStateOf(customUrlText.isNotEmpty()),
            callback = mutableStateOf({ onCustomRunClicked() })
        )

    // === VIEW MODEL ACTIONS == //

    private fun onProductionRunClicked() {
        // Production ignores both texts; the URL comes from ApplicationSettings.
        runTargetEvents.onNext(RunTarget.Production)
    }

    private fun onScrum391RunClicked() {
        // The number is pushed before the target so that withLatestFrom pairs Scrum with "391"
        // rather than the typed number; the subject keeps "391" afterwards, so it is also what
        // gets persisted.
        scrumSubject.onNext("391")
        runTargetEvents.onNext(RunTarget.Scrum)
    }

    private fun onScrumRunClicked() {
        runTargetEvents.onNext(RunTarget.Scrum)
    }

    private fun onScrumNumberClicked() {
        runTargetEvents.onNext(RunTarget.Scrum)
    }

    private fun onCustomRunClicked() {
        runTargetEvents.onNext(RunTarget.Custom)
    }

    private fun onScrumNumberChanged(text: String) {
        scrumSubject.onNext(text)
    }

    private fun onCustomUrlChanged(text: String) {
        urlSubject.onNext(text)
    }

    /**
     * The two Run buttons are not set here; the combined subscription in onCreate fills them.
     */
    override fun createViewState(): RunGettActivity.ScreenState =
        RunGettActivity.ScreenState(
            appBarState = mutableStateOf(buildToolbarState())
        ).apply {
            productionCtaState.value = buildProductionButton()
            scrum391CtaState.value = buildScrum391Button()
            scrumGettBaseTextFieldState.value = buildScrumNumberInput()
            customGettBaseTextFieldState.value = buildCustomUrlInput()
            // Runs after the text field states are assigned, because it writes into their
            // textValue.
            initTextFields(this)
        }

    private fun onRunClicked(
        activity: BaseActivity<*>,
        getGettBaseUrl: String,
        scrumNumber: String,
        customUrl: String
    ) {
        Logger.log("onGenericRunClicked $getGettBaseUrl")
        // Session and user data are cleared before the new run settings and server URL are
        // written, so the restarted app keeps only the new values.
        // The session ends (SessionUtils.setLoggedOut: account state cleared).
        SessionUtils.setLoggedOut(true)
        AppHelper.clearUserData(false)
        // Both texts are stored whatever the target, so the next visit repopulates both fields.
        AppProfile.instance.runGettScrumNumber = scrumNumber
        AppProfile.instance.runGettCustomUrl = customUrl
        // Writes the resolved base URL for the relaunched app.
        ApplicationSettings.getInstance().setEntryPointServerUrl(getGettBaseUrl, true)
        // Null when the package has no launch intent; in that case nothing is launched, but the
        // logout and the settings written above remain.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        val doKillSelf = true

        if (intent != null) {
            IntentLauncher.launch(
                activity,
                intent,
                doKillSelf
            )

            AppSettingsOpener.handle(activity)
        }
    }

    private fun getProductionUrl() = ApplicationSettings.productionServerUrl

    /**
     * Replaces every "391" in the scrum server URL, so scrum number "12" turns each "391" into
     * "12"; an empty number would delete them, though the disabled Run button only blocks the
     * button path.
     */
    private fun buildScrumUrl(scrumNumber: String) =
        ApplicationSettings.scrum391ServerUrl.replace("391", scrumNumber)


    /**
     * The scrum field stays blank when nothing is stored, while the custom field always receives
     * text, falling back to the default URL.
     */
    private fun initTextFields(state: RunGettActivity.ScreenState) {
        val scrum = AppProfile.instance.runGettScrumNumber
        if (scrum.isNotEmpty()) state.scrumGettBaseTextFieldState.value.textValue.value = TextFieldValue(scrum)

        val customUrl = AppProfile.instance.runGettCustomUrl.ifEmpty { "https://api.scrum.example/gl/" }
        state.customGettBaseTextFieldState.value.textValue.value = TextFieldValue(customUrl)
    }

    /**
     * Carries no data; it only picks which URL rule the run pipeline applies.
     */
    private sealed class RunTarget {
        data object Production : RunTarget()
        data object Scrum : RunTarget()
        data object Custom : RunTarget()
    }

    companion object
}
