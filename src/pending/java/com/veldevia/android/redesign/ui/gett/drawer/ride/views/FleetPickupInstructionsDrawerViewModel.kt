package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.android.redesign.extentions.LinkTapSource
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.extractInstructionsLink
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.IconContent
import com.veldevia.gettdesign.R
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.Unit
import unnamed.AnalyticsEventTracker
import unnamed.BannerState
import unnamed.LinkClickEvent as LinkTapMetadata
import unnamed.UserSessionManager
import unnamed.ClipboardContent
import unnamed.ActivityEffect

/**
 * Drawer card that shows the fleet's pickup instructions for the current ride. Tapping it opens a
 * popup with the full text.
 */
class FleetPickupInstructionsDrawerViewModel(
    private val userManagementRepository: UserSessionManager
) :
    BaseDrawerViewModel() {

    override fun activate() {
        super.activate()

        // withLatestFrom drops ride emissions until user settings have emitted once. take(1) fills
        // the card only once per activation, so later ride updates do not refresh it.
        userManagementRepository.observeRide()
            .withLatestFrom(userManagementRepository.observeUserSettings())
            .take(1L)
            .doOnNext {
                val ride = it.first
                // Any order state other than "Confirmed" is reported as "driver_arrived".
                val status = if (ride.orderState.equals("Confirmed"))
                    "driver_on_the_way"
                else
                    "driver_arrived"
                AnalyticsEventTracker.getInstance().trackMeetGreetAppears(ride.fleetPickupInstructions, status)
            }
            .subscribe {
                val ride = it.first
                val userSettings = it.second
                val instructions = ride.fleetPickupInstructions
                // With null or empty instructions the sheet state is left as it was, not hidden.
                if (instructions != null && instructions.isNotEmpty()) {
                    val link = extractInstructionsLink(
                        instructions,
                        userSettings.pickupInstructionsTexts.linkText
                    )

                    sheetState.visible.value = true
                    // A null carClass counts as meet-and-greet off, so it gets the hail icon.
                    sheetState.iconContent.value =
                        IconContent.IconRes(if (ride.carClass?.isMeetAndGreetOn() == true) R.drawable.ic_human_person_sign else R.drawable.ic_human_person_hail)

                    sheetState.title.value =
                        NativeText.Simple(userSettings.pickupInstructionsTexts.title)
                    sheetState.linkInfo.value = link

                    // The subtitle shows the link text when a link is found in the instructions.
                    sheetState.subtitle.value = NativeText.Simple(
                        link?.text
                            ?: instructions // Fallback to showing raw instructions if no link is found
                    )
                }
            }
            .disposeByDeactivate()
        // Taps are throttled. Each one uses the latest ride and settings, not the values captured
        // above. Taps before both have emitted are dropped.
        val simpleTapsThrottle = clickSubject.throttleOnClick()
        simpleTapsThrottle
            .withLatestFrom(
                userManagementRepository.observeRide(),
                userManagementRepository.observeUserSettings()
            )
            .subscribe {
                val ride = it.second
                val userSettings = it.third
                composeState.performActivityAction { activity ->
                    showInstructionsPopUp(activity, ride, userSettings)
                }
            }
            .disposeByDeactivate()
    }


    /**
     * onPress reads clickSubject only when pressed, so it can be declared further down.
     */
    val sheetState = BannerState(
        linkAnalyticsMetadata = LinkTapMetadata.create(
            source = LinkTapSource.DRAWER_CARD
        ),
        linkOpenBehavior = LinkOpenTarget.EXTERNAL_BROWSER,
        highlightWithChip = true,
        onPress = { clickSubject.onNext(Unit) }
    )

    fun showInstructionsPopUp(activity: BaseActivity<*>, ride: Ride, userSettings: UserSettings) {
        // Null instructions show no popup and log no click. An empty string still opens one.
        if (ride.fleetPickupInstructions != null) {
            val status =
                if (ride.orderState == "Confirmed") "driver_on_the_way" else "driver_arrived"
            AnalyticsEventTracker.getInstance().trackMeetGreetClicked(status)

            val popUpData = PopUpData()
            popUpData.setTitle(userSettings.pickupInstructionsTexts.title)
            val link = extractInstructionsLink(
                ride.fleetPickupInstructions,
                userSettings.pickupInstructionsTexts.linkText
            )
            // Only the plain-text body dims the background.
            if (link != null) {
                popUpData.setStyledText(
                    link.openLink(
                        activity,
                        dismissPopUp = true,
                        showToastOnCopyLastDot = true,
                        showMessage = true,
                        metadata = LinkTapMetadata.create(source = LinkTapSource.BOTTOM_SHEET),
                        target = LinkOpenTarget.EXTERNAL_BROWSER
                    )
                )
            } else {
                popUpData.setBodyText(ride.fleetPickupInstructions)
                popUpData.setDimBackground(true)
            }
            // Long press copies the instructions and confirms with a toast
            popUpData.setLongClickListener { _ ->
                activity.showToast(
                    ActivityEffect(
                        message = NativeText.Simple(userSettings.pickupInstructionsTexts.copiedMessage),
                        payload = ClipboardContent(
                            label = "pickup instructions",
                            text = ride.fleetPickupInstructions
                        )
                    )
                )
                AnalyticsEventTracker.getInstance().trackMeetGreetCopyMessage()
                // Returning true consumes the long press.
                true
            }
            popUpData.setNegativeBtnText(userSettings.pickupInstructionsTexts.closeButtonText)

            (activity as? BaseActivity<*>)?.showPopUp(popUpData)
        }
    }


    private val clickSubject = PublishSubject.create<Unit>()

}
