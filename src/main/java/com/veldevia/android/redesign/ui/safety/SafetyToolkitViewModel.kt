/*
 * Runs the safety toolkit screen. On creation it fills contentState with texts from the user
 * settings' safety-toolkit media, points each of three buttons at a PublishSubject, and shows a
 * promotional popup at most once. Each subject feeds an RxJava chain in onCreate that reads the
 * latest ride and settings, calls repositories and ends in a composeState effect: a share chooser
 * or error dialog, the report sheet or a blocked-report dialog, or an emergency confirmation
 * dialog. That dialog's positive button feeds callClicks, which dials the emergency number and may
 * post a local push. A final chain closes the dialog and sheet when an active ride ends.
 */
package com.veldevia.android.redesign.ui.safety

import unnamed.OptionalLong
import android.content.Intent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showPromotionalPopup
import com.veldevia.android.redesign.extentions.showReportSafetyIssue
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.CircleActionButtonHolder
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.DrawerContent as PromotionalPopupState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.BasicDialogState
import unnamed.ClickableNativeText
import unnamed.DialogCtaButtonsState
import unnamed.GettFlow
import unnamed.ImageParams
import unnamed.ReportIssueState
import unnamed.SafetyToolkitContentState
import unnamed.UserManagementRepository
import unnamed.RideOrderRepository
import unnamed.UserRepository
import unnamed.AppDialogCancelableParams
import unnamed.ScreenAction
import unnamed.AnalyticsEventTracker
import unnamed.DateFormatUtils
import unnamed.ObservableCombiner
import unnamed.RideState
import unnamed.PushNotificationHelper
import unnamed.AppProfile
import unnamed.SafetyToolkitMedia as MediaSettings
import unnamed.ShareRideResult
import java.util.Date
import org.json.JSONObject

/**
 * gettFlow supplies ride activity, ride state and the destination ETA. The three repositories
 * supply the ride and settings streams and the network calls for sharing, emergency notification
 * and the tracking link.
 */
class SafetyToolkitViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    private val rideRepository: RideOrderRepository,
    private val userRepository: UserRepository
) : BaseCustomViewModel() {

    /**
     * Outcome of one share click. Open carries the finished message with the tracking URL
     * appended. Error is chosen when the message came back empty.
     */
    sealed class ShareAction {

        data class Open(
            val shareLink: String,
            val ride: Ride,
            val userSettings: UserSettings,
            val inRideState: RideState
        ) :
            ShareAction()

        data class Error(
            val ride: Ride,
            val userSettings: UserSettings,
            val inRideState: RideState
        ) :
            ShareAction()
    }

    /**
     * Changed in place by updateMediaState and by the report-blocked subscription. The UI reads
     * its Compose state fields.
     */
    val contentState = SafetyToolkitContentState()

    /**
     * These are public so the button lambdas can push clicks into them, and the emergency dialog
     * pushes into callClicks. A PublishSubject does not replay, so clicks sent before onCreate
     * subscribes are lost.
     */
    val shareClicks = PublishSubject.create<Unit>()
    val chatClicks = PublishSubject.create<Unit>()
    val alarmClicks = PublishSubject.create<Unit>()
    val callClicks = PublishSubject.create<Unit>()

    /**
     * Each onClick only pushes Unit into its subject, and everything that follows happens in the
     * onCreate chains. This is called once, from the first settings emission, and it builds fresh
     * ReportIssueState objects each time.
     */
    private fun updateMediaState(media: MediaSettings) {

        contentState.title.value = media.title.toNativeText()
        contentState.sendTrackingLinkState.value =
            ReportIssueState(
                iconRes = mutableIntStateOf(R.drawable.ic_vehicle_taxi_location),
                label = mutableStateOf(media.shareTrackingLinkTitle.toNativeText()),
                onClick = mutableStateOf<() -> Unit>({
                    shareClicks.onNext(Unit)
                })
            )

        contentState.reportIssueState.value = ReportIssueState(
            iconRes = mutableIntStateOf(R.drawable.ic_object_chat_bubble),
            label = mutableStateOf(media.reportIssueTitle.toNativeText()),
            onClick = mutableStateOf<() -> Unit>({
                chatClicks.onNext(Unit)
            })
        )
        // Only this button gets the negative icon tint. Its click opens a confirmation dialog
        // rather than dialling at once.
        contentState.contactPoliceState.value = ReportIssueState(
            iconRes = mutableIntStateOf(R.drawable.ic_object_alarm),
            iconTint = mutableStateOf(GettColorAsState.IconNegative),
            label = mutableStateOf(media.contactPoliceTitle.toNativeText()),
            onClick = mutableStateOf<() -> Unit>({
                alarmClicks.onNext(Unit)
            })
        )
    }

    /**
     * Fills the template's placeholders, then appends the URL after a space. For example, template
     * "To %{destination} by %{ETA}" with destination "Airport", no ETA and URL u gives "To Airport
     * by  u".
     */
    fun buildShareMessage(
        ride: Ride,
        trackingUrl: String,
        userSettings: UserSettings,
        destinationEta: OptionalLong
    ): String {

        val timeZone = ride.orderTimeZone
        // A null order time zone reaches the formatter as a null id.
        val destinationTime = formatEtaTime(destinationEta,timeZone?.id)
        val shareText = userSettings.safetyToolkitMedia.shareTrackingLinkMessage
        var shareLinkMessage = shareText.replace(
            "%{destination}",
            ride.destinationLocation?.title ?: ""
        )
        shareLinkMessage = shareLinkMessage.replace(
            "%{car model}",
            ride.driver?.carModel ?: ""
        )
        shareLinkMessage = shareLinkMessage.replace(
            "%{driver name}",
            ride.driver?.name ?: ""
        )
        shareLinkMessage = shareLinkMessage.replace(
            "%{car plate number}",
            ride.driver?.licenseNumber ?: ""
        )
        // String.replace swaps every occurrence of a placeholder and leaves the text unchanged
        // when the placeholder is absent. A missing ride field becomes an empty string.
        shareLinkMessage = shareLinkMessage.replace("%{ETA}", destinationTime)

        return "$shareLinkMessage $trackingUrl"
    }

    /**
     * Texts come from shareTrackingMedia, not safetyToolkitMedia. The dialog has only a negative
     * button, and AppDialogCancelableParams(false) is passed with it.
     */
    fun showShareDialog(openShareParams: ShareAction.Error) {

        val props = BasicDialogState(
            title = openShareParams.userSettings.shareTrackingMedia.errorTitle.toNativeText(),
            subTitle = openShareParams.userSettings.shareTrackingMedia.errorMessage.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                negativeButton = openShareParams.userSettings.shareTrackingMedia.errorButton
                    .toNativeText(),
            )
        )

        composeState.showBasicDialog(props, AppDialogCancelableParams(false))
    }

    /**
     * Subject, title and chooser title all use the same shareTitle, and EXTRA_TEXT carries the
     * whole message. The chooser lets the user pick the target app on each share.
     */
    fun launchShareIntent(context: BaseActivity<*>, openShareParams: ShareAction.Open) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_SUBJECT,
                openShareParams.userSettings.shareTrackingMedia.shareTitle
            )
            putExtra(
                Intent.EXTRA_TITLE,
                openShareParams.userSettings.shareTrackingMedia.shareTitle
            )
            putExtra(Intent.EXTRA_TEXT, openShareParams.shareLink)
        }
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                openShareParams.userSettings.shareTrackingMedia.shareTitle
            )
        )
    }

    fun formatEtaTime(destinationEta: OptionalLong, timeZoneId: String?) : String {

        val etaValue =  if (destinationEta is OptionalLong.Data) {
            destinationEta.value
        } else {
            0L
        }

        // Anything but Data counts as 0, and 0 or below gives "", so the %{ETA} placeholder
        // just disappears. A positive value is read by Date as epoch milliseconds.
        return if (etaValue <=0) {
            ""
        } else {
            // The time zone id is passed straight through, so the time is formatted in the ride's
            // order zone when one exists.
            DateFormatUtils.formatShortTimeZone(
                Date(etaValue),
                timeZoneId
            )
        }
    }

    /**
     * This does not handle a share error. It shows the promotional popup once, guarded by an
     * AppProfile flag that persists beyond this view model.
     */
    fun dispatchShareError(media: MediaSettings) {

        // The popup is shown only once
        if (AppProfile.getInstance().isSafetyToolkitPopupShown()) {
            return
        }

        // The flag is set before the popup is built, so a later call returns early even if showing
        // it does not complete.
        AppProfile.getInstance().markSafetyToolkitPopupShown()

        // Arguments are positional: icon, title, a description whose link taps are ignored, null,
        // a primary button, null and a close button. Both buttons close all sheets.
        val props = PromotionalPopupState.FullScreen(
            media.popupIcon,
            media.popupTitle.toNativeText(),
            ClickableNativeText(
                nativeText = media.popupDescription.toNativeText(),
                onLinkClick = ::ignoreText,
            ),
            null,
            CtaButtonState(
                type = CtaButtonType.Primary.toMutableState(),
                text = media.popupButtonText.toNativeText().toMutableState(),
                callback = mutableStateOf(value = ::dismissReportPopup),
            ),
            null,
            CircleActionButtonHolder(
                mutableStateOf(
                    value = CircleActionButton.Close(
                        click = ::dismissPromoPopup
                    )
                )
            )
        )
        composeState.showPromotionalPopup(props)
    }

    /**
     * Link taps inside the popup description do nothing.
     */
    private fun ignoreText(text: String) {

    }

    /**
     * Both popup buttons close the popup, the sheet shown last.
     */
    private fun dismissReportPopup() {
        composeState.closeAllSheets()
    }

    private fun dismissPromoPopup() {
        composeState.closeAllSheets()
    }

    /**
     * Every subject subscription is made here. Until this runs, button clicks have no effect.
     */
    override fun onCreate() {
        super.onCreate()

        // The ride stream must already hold a value when the first settings arrive. withLatestFrom
        // drops an item that has no latest ride, and take(1) lets through only one settings item.
        addDisposable(
            userManagementRepository.userSettingsStream().take(1)
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .doOnNext { (_, ride) ->
                    AnalyticsEventTracker.getInstance().trackSafetyToolkitOpened(ride.id)
                }
                .map { (settings, _) -> settings.safetyToolkitMedia }
                .shareInScope()
                .subscribe { media ->
                    updateMediaState(media)
                    dispatchShareError(media)
                }
        )

        // Throttled clicks are tracked, then paired with the latest ride and settings. Next comes
        // the notify call, then the current destination ETA, then the tracking-link request. The
        // message is built or "" is returned, and the result is joined with fresh ride, settings
        // and ride state to become a ShareAction. A withLatestFrom stage emits nothing until its
        // other stream has emitted once.
        val shareActions = shareClicks.throttleOnClick()
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (_, ride) ->
                AnalyticsEventTracker.getInstance().trackShareTrackingLinkClicked(ride.id)
            }
            .withLatestFrom(
                ObservableCombiner.combineLatest(
                    userManagementRepository.rideEntityStream(),
                    userManagementRepository.userSettingsStream()
                )
            )
            .map { it.second }
            .switchMap { (ride, settings) ->
                // Sharing goes on even when the notification request fails
                userRepository.notifyTrackingLinkShared(ride.id)
                    .map { Pair(ride, settings) }
                    .onErrorReturnItem(Pair(ride, settings))
            }
            .withLatestFrom(gettFlow.getRideSession().destinationEta)
            .switchMap { (rideAndSettings, destinationEta) ->
                val (ride, settings) = rideAndSettings
                // With switchMap, a new click while a request is pending discards the older
                // result. The region code is read at click time.
                rideRepository.requestLocationAddresses(ride.id, ApplicationSettings.getInstance().regionCode)
                    .map { response ->
                        when (response) {
                            is ShareRideResult.Success -> {
                                val trackingUrl = response.shareLinkData.url
                                // A null or empty URL yields "", which later becomes
                                // ShareAction.Error.
                                if (!trackingUrl.isNullOrEmpty()) {
                                    buildShareMessage(ride, trackingUrl, settings, destinationEta)
                                } else {
                                    ""
                                }
                            }
                            is ShareRideResult.Error -> {
                                // The failure message is tracked, and "" is returned so this case
                                // also ends as ShareAction.Error.
                                AnalyticsEventTracker.getInstance()
                                    .trackShareTrackingLinkFailed(response.message, ride.id)
                                ""
                            }
                        }
                    }
            }
            .withLatestFrom(
                ObservableCombiner.combineLatest(
                    userManagementRepository.rideEntityStream(),
                    userManagementRepository.userSettingsStream(),
                    gettFlow.observeRideState()
                )
            )
            .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
            .map { (shareLink, ride, settings, inRideState) ->
                // An empty message means the tracking link could not be created
                if (shareLink.isNotEmpty()) {
                    // Ride, settings and ride state here come from the latest combined values, not
                    // from the ride the link was requested for.
                    ShareAction.Open(shareLink, ride, settings, inRideState)
                } else {
                    ShareAction.Error(ride, settings, inRideState)
                }
            }
            .shareInScope()

        // distinctUntilChanged means only changes of the blocked flag touch the report button's
        // enabled state.
        addDisposable(
            userManagementRepository.rideEntityStream()
                .map { it.isSafetyToolkitReportBlocked }
                .distinctUntilChanged()
                .shareInScope()
                .subscribe { isReportBlocked ->
                    contentState.reportIssueState.value.enabled.value = !isReportBlocked
                }
        )

        // The second withLatestFrom gives a pair of (Unit, ride) and ride, so the filters below
        // test the ride read in that later step.
        val reportClicks = chatClicks.throttleOnClick()
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (_, ride) ->
                AnalyticsEventTracker.getInstance().trackReportIssueClicked(ride.id)
            }
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .shareInScope()
        // When reporting is not blocked, the click opens the report sheet.
        val reportIssueClicks = reportClicks
            .filter { (_, ride) -> !ride.isSafetyToolkitReportBlocked }
            .shareInScope()
        // When reporting is blocked, the click shows an explanatory dialog instead.
        val reportBlockedDialogs = reportClicks
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { Pair(it.first.second, it.second) }
            .filter { (ride, _) -> ride.isSafetyToolkitReportBlocked }
            .map { (_, settings) ->
                val media = settings.safetyToolkitMedia
                // The dialog has only a positive, outlined button and no action callback.
                BasicDialogState(
                    title = media.reportBlockedTitle.toNativeText(),
                    subTitle = media.reportBlockedMessage.toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = media.reportBlockedButton.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline
                    )
                )
            }
            .shareInScope()

        // Throttled alarm clicks are tracked, then turned into a confirmation dialog built from
        // the latest media texts.
        val emergencyCallDialogs = alarmClicks.throttleOnClick()
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (_, ride) ->
                AnalyticsEventTracker.getInstance().trackContactPoliceClicked(ride.id)
            }
            .withLatestFrom(userManagementRepository.userSettingsStream().map { it.safetyToolkitMedia })
            .map { (_, media) ->
                BasicDialogState(
                    title = media.emergencyCallTitle.toNativeText(),
                    subTitle = media.emergencyCallMessage.toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = media.emergencyCallButton.toNativeText(),
                        negativeButton = media.emergencyCallCancelButton.toNativeText(),
                        positiveButtonStyle = CtaButtonType.Negative,
                        positiveButtonIcon = ImageParams(R.drawable.ic_object_telephone),
                        onDialogAction = { isPrimary ->
                            if (isPrimary) {
                                // Only the positive button continues, by feeding callClicks, which
                                // is throttled again. The negative button just closes the dialog.
                                callClicks.onNext(Unit)
                            }
                        }
                    )
                )
            }
            .shareInScope()

        // Emits true when the emergency call was reported, false when the request failed
        val emergencyCalls = callClicks.throttleOnClick()
            .withLatestFrom(userManagementRepository.rideEntityStream())
            .doOnNext { (_, ride) ->
                AnalyticsEventTracker.getInstance().trackEmergencyCallClicked(ride.id)
            }
            .switchMap { (_, ride) ->
                userRepository.notifyEmergencyCall(ride.id)
                    .map { true }
                    .onErrorReturnItem(false)
            }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .shareInScope()

        // The dialer opens whether the notify call succeeded or failed. A null emergency number
        // becomes an empty string.
        addDisposable(
            emergencyCalls.subscribe { (_, settings) ->
                composeState.performGeneralAction(ScreenAction.PhoneDial(settings.countrySettings.customerCare.emergencyNumber.orEmpty()))
            }
        )

        // Only a successful notification is followed by a local push.
        addDisposable(
            emergencyCalls
                .filter { (isNotified, _) -> isNotified }
                .map { (_, settings) ->
                    val media = settings.safetyToolkitMedia
                    // The payload is a JSON object with a type and a body, serialised into the
                    // "payload" entry, while the message travels separately under "message".
                    val payload = JSONObject()
                    payload.put("type", "emergency_call_initiated")
                    payload.put("body", media.emergencyPushBody)
                    val pushData = HashMap<String, String>()
                    pushData["message"] = media.emergencyPushMessage
                    pushData["payload"] = payload.toString()
                    pushData
                }
                .shareInScope()
                .subscribe { pushData ->
                    PushNotificationHelper.handlePushData(pushData)
                }
        )

        // The handling runs inside performActivityAction because the share chooser needs an
        // activity. The Error branch shows a dialog and does not use the activity.
        addDisposable(
            shareActions.subscribe { shareAction ->
                composeState.performActivityAction { activity ->
                    when (shareAction) {
                        is ShareAction.Error -> showShareDialog(shareAction)
                        is ShareAction.Open -> launchShareIntent(activity, shareAction)
                    }
                }
            }
        )

        addDisposable(
            reportIssueClicks.subscribe {
                // The sheet opens only for clicks that pass the not-blocked filter.
                composeState.showReportSafetyIssue()
            }
        )

        addDisposable(
            reportBlockedDialogs.subscribe { dialogState ->
                composeState.showBasicDialog(dialogState)
            }
        )

        addDisposable(
            emergencyCallDialogs.subscribe { dialogState ->
                composeState.showBasicDialog(dialogState)
            }
        )

        // Closes the toolkit once the ride that was in progress has ended
        addDisposable(
            gettFlow.observeRideActive().take(1)
                .filter { inRide -> inRide }
                .switchMap {
                    // Only the first ride-active value decides. If no ride is active when the
                    // toolkit opens, the filter drops it and this never closes anything. Otherwise
                    // it waits for the first false.
                    gettFlow.observeRideActive().filter { inRide -> !inRide }.take(1)
                }
                .shareInScope()
                .subscribe {
                    // The open dialog is hidden first, then the sheet tagged "safety_toolkit" is
                    // dismissed.
                    composeState.hideDialog()
                    composeState.dismissSheet("safety_toolkit")
                }
        )
    }
}
