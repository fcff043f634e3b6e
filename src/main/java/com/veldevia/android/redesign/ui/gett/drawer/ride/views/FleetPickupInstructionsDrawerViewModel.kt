/*
 * Drives the meet-and-greet pickup-instructions card in the ride drawer from two repository
 * streams, the ride and the user settings. On activation it fills the shared sheetState and
 * screenParams once, from the first ride that arrives after settings are known, and logs an
 * appearance event. Taps from the Compose card or the XML drawer go into clickSubject, are
 * throttled and paired with the latest ride and settings. That pair goes to
 * openFleetPickupInstructions when something observes it; otherwise showInstructionsPopUp builds
 * the popup on the host activity.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData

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
import unnamed.SpannableLinkMedia
import unnamed.LinkClickEvent as LinkTapMetadata
import unnamed.UserSessionManager
import unnamed.ClipboardContent
import unnamed.ActivityEffect

class FleetPickupInstructionsDrawerViewModel(
    private val userManagementRepository: UserSessionManager
) :
    BaseDrawerViewModel() {

    /**
     * The streams of the classic XML drawer (FleetPickupInstructionsDrawerView): the card's title
     * and instructions, and the ride and settings of the popup a tap opens. While the XML drawer
     * observes, it shows that popup itself; otherwise the Compose host does, as before.
     */
    private val screenParams = MutableLiveData<Pair<String, String>>()
    /**
     * Whether this has an active observer decides, on each tap, which side shows the popup.
     */
    private val openFleetPickupInstructions = SingleTriggerLiveData<Pair<Ride, UserSettings>>()

    fun screenParams(): LiveData<Pair<String, String>> = screenParams

    fun openFleetPickupInstructions(): LiveData<Pair<Ride, UserSettings>> = openFleetPickupInstructions

    /** The card's tap (the Compose card's click goes into the same subject). */
    fun actionClick(): PublishSubject<Unit> = clickSubject

    /**
     * Sets up two subscriptions, both registered through addDisposable: a one-shot fill of the
     * card and the tap handler.
     */
    override fun activate() {
        super.activate()

        // withLatestFrom drops rides emitted before the first settings value, and take(1) then
        // keeps only the first paired ride, so later ride changes do not update the card.
        userManagementRepository.rideEntityStream()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .take(1L)
            .doOnNext {
                val ride = it.first
                // Only the exact string Confirmed maps to driver_on_the_way; any other status,
                // including an unknown one, is logged as driver_arrived, and the popup's click
                // event uses the same mapping.
                val status = if (ride.statusOrUnknown.equals("Confirmed"))
                    "driver_on_the_way"
                else
                    "driver_arrived"
                AnalyticsEventTracker.getInstance().trackMeetGreetAppears(ride.fleetPickupInstructions, status)
            }
            .subscribe {
                val ride = it.first
                val userSettings = it.second
                val instructions = ride.fleetPickupInstructions
                // Null or empty instructions leave sheetState untouched, so this subscription does
                // not make the card visible and screenParams gets no value.
                if (instructions != null && instructions.isNotEmpty()) {
                    val link = instructions.extractInstructionsLink(
                        userSettings.meetAndGreetMedia.linkText
                    )

                    sheetState.isVisible.value = true
                    // A car class with meet-and-greet on gets the person-sign icon; meet-and-greet
                    // off or a null car class gets the hail icon.
                    sheetState.icon.value =
                        IconContent.IconRes(if (ride.rideCarClass?.isMeetAndGreetOn() == true) R.drawable.ic_human_person_sign else R.drawable.ic_human_person_hail)

                    sheetState.header.value =
                        NativeText.Simple(userSettings.meetAndGreetMedia.title)
                    // A link found in the instructions replaces the title with its clickable text.
                    sheetState.clickableTitle.value =
                        link?.let { SpannableLinkMedia(it.fullText, it.secondPart, it.link) }

                    sheetState.title.value = NativeText.Simple(
                        link?.fullText
                            ?: instructions // Fallback to showing raw instructions if no link is found
                    )
                    // postValue hands the pair to the main thread, so the XML drawer receives the
                    // same header and text that sheetState shows.
                    screenParams.postValue(Pair(userSettings.meetAndGreetMedia.title, link?.fullText ?: instructions))
                }
            }
            .also { addDisposable(it) }
        val simpleTapsThrottle = clickSubject.throttleOnClick()
        // Taps that arrive before both the ride and the settings streams have emitted are dropped
        // by withLatestFrom.
        simpleTapsThrottle
            .withLatestFrom(
                userManagementRepository.rideEntityStream(),
                userManagementRepository.userSettingsStream()
            )
            .subscribe {
                val ride = it.second
                val userSettings = it.third
                // hasActiveObservers is checked on every tap, so the route switches as soon as the
                // XML drawer starts or stops observing.
                if (openFleetPickupInstructions.hasActiveObservers()) {
                    openFleetPickupInstructions.postValue(Pair(ride, userSettings))
                } else {
                    composeState.performActivityAction { activity ->
                        showInstructionsPopUp(activity, ride, userSettings)
                    }
                }
            }
            .also { addDisposable(it) }
    }


    /**
     * onClick reads clickSubject only when pressed, so it can be declared further down.
     */
    val sheetState = BannerState(
        linkClickEvent = LinkTapMetadata.create(
            source = LinkTapSource.DRAWER_CARD
        ),
        linkOpenTarget = LinkOpenTarget.EXTERNAL_BROWSER,
        onClick = { clickSubject.onNext(Unit) }
    )

    /**
     * Does nothing when the ride has no instructions, while empty instructions still open a popup.
     * Instructions containing a link become styled text whose taps are tagged as bottom-sheet
     * taps; instructions without one become plain body text over a dimmed background.
     */
    fun showInstructionsPopUp(activity: BaseActivity<*>, ride: Ride, userSettings: UserSettings) {
        if (ride.fleetPickupInstructions != null) {
            val status =
                if (ride.statusOrUnknown == "Confirmed") "driver_on_the_way" else "driver_arrived"
            AnalyticsEventTracker.getInstance().trackMeetGreetClicked(status)

            val popUpData = PopUpData()
            popUpData.title = userSettings.meetAndGreetMedia.title
            val link = ride.fleetPickupInstructions.extractInstructionsLink(
                userSettings.meetAndGreetMedia.linkText
            )
            if (link != null) {
                popUpData.styledText = (
                    link.toSpannableString(
                        activity,
                        linkClickEvent = LinkTapMetadata.create(source = LinkTapSource.BOTTOM_SHEET),
                        openTarget = LinkOpenTarget.EXTERNAL_BROWSER
                    )
                )
            } else {
                popUpData.bodyText = ride.fleetPickupInstructions
                popUpData.dimBackground = true
            }
            // Long press copies the instructions and confirms with a toast
            popUpData.longClickListener = View.OnLongClickListener { _ ->
                activity.showToast(
                    ActivityEffect(
                        message = NativeText.Simple(userSettings.meetAndGreetMedia.copiedMessage),
                        payload = ClipboardContent(
                            label = "pickup instructions",
                            text = ride.fleetPickupInstructions
                        )
                    )
                )
                // Returning true marks the long press as handled by this listener.
                AnalyticsEventTracker.getInstance().trackMeetGreetCopyMessage()
                true
            }
            popUpData.negativeBtnText = userSettings.meetAndGreetMedia.closeButtonText

            activity?.showPopUp(popUpData)
        }
    }


    /**
     * Shared by actionClick, sheetState's onClick and the tap subscription; as a PublishSubject it
     * delivers a tap only to subscribers present at that moment, so taps before activate
     * subscribes are lost.
     */
    private val clickSubject = PublishSubject.create<Unit>()

}
