/*
 * Shows the share-ride row in a ride drawer and handles its tap. A tap goes through shareTrigger
 * and is throttled. It is joined with the current ride and user settings and turned into a
 * tracking link, which is cached after the first success, or into an empty string. It is then
 * paired with the ride state as Open or Error params. The result goes to shareEvents when an XML
 * drawer observes it; otherwise composeState hands it to an activity that shows a dialog or a send
 * chooser. Nothing reacts to taps or sets the title until activate() subscribes.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AutoFillFeature
import unnamed.CombineHelper
import unnamed.DrawerItemState
import unnamed.GettFlow
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.RideAnalytics
import unnamed.RideOrderRepository
import unnamed.RideState
import unnamed.ShareRideResult as ShareLinkResult
import unnamed.UserSessionManager

class ShareRideDrawerViewModel(
    private val gettFlow: GettFlow,
    private val rideRepository: RideOrderRepository,
    private val userManagementRepository: UserSessionManager
) : BaseDrawerViewModel() {

    /**
     * The onClick lambda reads shareTrigger only when it is invoked, not while this property is
     * being initialised, so the later declaration of shareTrigger is not read here.
     */
    val viewState = DrawerItemState(
        leadingIconRes = mutableStateOf(R.drawable.ic_navigation_place_live),
        onClick = mutableStateOf({ shareTrigger.onNext(Unit) })
    )

    /**
     * A PublishSubject keeps no history, so taps made before activate() subscribes are lost.
     */
    private val shareTrigger = PublishSubject.create<Unit>()

    /**
     * Open always carries a non-empty link, because the mapping below chooses Error whenever the
     * link string is empty.
     */
    private sealed class ShareParams() {
        data class Open(
            val shareLink: String,
            val ride: Ride,
            val userSettings: UserSettings,
            val inRideState: RideState
        ) :
            ShareParams()

        data class Error(
            val ride: Ride,
            val userSettings: UserSettings,
            val inRideState: RideState
        ) :
            ShareParams()
    }

    /**
     * Set only when a non-empty link is produced; nothing in this class resets it, so after one
     * success every later tap skips the network request.
     */
    private var shareLink: String? = null

    /**
     * What the classic XML drawer (ShareRideDrawerView) does on a tap: open the share dialog when
     * no link could be fetched, or send the link. The XML drawer gets the event while it observes
     * shareEvents(); otherwise the Compose host shows the same dialog or chooser.
     */
    sealed class Event {
        /**
         * Shared by both events so an observer can read the ride, settings and state without
         * checking which event it got.
         */
        abstract val ride: Ride
        abstract val userSettings: UserSettings
        abstract val inRideState: RideState

        data class OpenShare(
            override val ride: Ride,
            override val userSettings: UserSettings,
            override val inRideState: RideState
        ) : Event()

        data class SendShare(
            val shareLink: String,
            override val ride: Ride,
            override val userSettings: UserSettings,
            override val inRideState: RideState
        ) : Event()
    }

    private val shareEvents = SingleTriggerLiveData<Event>()

    fun shareEvents(): LiveData<Event> = shareEvents

    /** The share row's state, which the XML drawer draws from its start. */
    fun initialState(): DrawerItemState = viewState

    override fun activate() {
        super.activate()

        // withLatestFrom drops any tap that arrives before both the ride and the settings streams
        // have emitted at least once.
        addDisposable(
            shareTrigger
                .throttleOnClick()
                .withLatestFrom(
                    CombineHelper.combineLatest(
                        userManagementRepository.rideEntityStream(),
                        userManagementRepository.userSettingsStream()
                    )
                )
                .map { it.second }
                .switchMap {
                    // Inside switchMap, a new tap that passes the throttle cancels a request still
                    // in flight for an earlier tap.
                    val ride = it.first
                    val userSetting = it.second
                    // Reuse a link that was already fetched, otherwise request a new one.
                    val link = shareLink
                    if (link != null) {
                        Observable.just(link)
                    } else {
                        // The loading flag turns on when the request is subscribed and off on its
                        // first result, whether that result is Success or Error.
                        rideRepository.requestLocationAddresses(
                            orderId = ride.id,
                            envId = ApplicationSettings.getInstance().regionCode
                        )
                            .doOnSubscribe { viewState.isLoading.value = true }
                            .doOnNext { viewState.isLoading.value = false }
                            .map { result ->
                                when (result) {
                                    is ShareLinkResult.Success -> {
                                        val url = result.shareLinkData.url
                                        // A Success with a null or empty url is treated like an
                                        // Error: both produce the empty string.
                                        if (!url.isNullOrEmpty()) {
                                            buildTrackingUrl(
                                                ride = ride,
                                                trackingUrl = url,
                                                userSettings = userSetting
                                            )
                                        } else {
                                            ""
                                        }
                                    }

                                    is ShareLinkResult.Error -> ""
                                }
                            }
                    }
                }
                .withLatestFrom(
                    CombineHelper.combineLatest3(
                        userManagementRepository.rideEntityStream(),
                        userManagementRepository.userSettingsStream(),
                        gettFlow.orderParams.rideDrawer.rideState
                    )
                )
                .map {
                    // The ride and settings are read again here, so they can be newer than the
                    // pair used to build the link. The Quadruple order is link, ride, settings,
                    // state.
                    Quadruple(it.first, it.second.first, it.second.second, it.second.third)
                }
                .map { data ->
                    val (link, ride, userSettings, rideStatus) = data
                    // The empty string is the failure marker, so an empty link makes Error and any
                    // other string makes Open.
                    if (link.isNotEmpty()) {
                        // Only successful links are cached, so a failed tap retries the request
                        // next time.
                        shareLink = link
                        ShareParams.Open(link, ride, userSettings, rideStatus)
                    } else {
                        ShareParams.Error(ride, userSettings, rideStatus)
                    }
                }
                .subscribe {
                    Logger.debug("onOpenShare shareUrl - $it")
                    // An active XML observer takes priority. The return stops the same tap from
                    // also being handled through the Compose path.
                    if (shareEvents.hasActiveObservers()) {
                        shareEvents.postValue(
                            when (it) {
                                is ShareParams.Error -> Event.OpenShare(it.ride, it.userSettings, it.inRideState)
                                is ShareParams.Open -> Event.SendShare(it.shareLink, it.ride, it.userSettings, it.inRideState)
                            }
                        )
                        return@subscribe
                    }
                    // With no active observer, the tap is handled through the activity supplied by
                    // composeState.
                    composeState.performActivityAction { activity ->
                        when (it) {
                            is ShareParams.Error -> showShareDialog(
                                context = activity,
                                openShareParams = it,
                            )

                            is ShareParams.Open -> startShareIntent(
                                context = activity,
                                openShareParams = it,
                            )
                        }
                    }
                }
        )

        // take(1) sets the title from the first ride only. If settings have not emitted by then,
        // withLatestFrom drops that ride and no title is set.
        addDisposable(
            userManagementRepository
                .rideEntityStream()
                .take(1)
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map {
                    val ride = it.first
                    val userSettings = it.second
                    // Private rides use their own title, and every other ride uses the title for
                    // others; a missing share media gives an empty title.
                    if (!ride.isBusiness) {
                        userSettings.shareRideMedia?.titleForRide ?: ""
                    } else {
                        userSettings.shareRideMedia?.titleForOther ?: ""
                    }
                }
                .subscribe { title ->
                    Logger.debug("onTitle title - $title")
                    viewState.title.value = NativeText.Simple(title)
                }
        )
    }

    /**
     * Used when no link is available. It reports the ride offer with the state's step index and
     * passes the share media's dialog title, text and subtitle to the chooser as its link, subject
     * and filler.
     */
    private fun showShareDialog(
        context: BaseActivity<*>,
        openShareParams: ShareParams.Error
    ) {
        RideAnalytics.reportRideOffer(openShareParams.inRideState.getStepIndex(), openShareParams.ride)

        AutoFillFeature.showShareChooser(
            fqManager = context.supportFragmentManager,
            handler = Handler(Looper.getMainLooper()),
            link = openShareParams.userSettings.shareRideMedia.shareDialogTitle,
            subject = openShareParams.userSettings.shareRideMedia.shareDialogText,
            spendable = null,
            filler = openShareParams.userSettings.shareRideMedia.shareDialogSubtitle,
            context = context
        )
    }

    /**
     * Reports the status change, then opens a system chooser for a plain-text ACTION_SEND. The
     * link is the body, and the share subject is used for the subject, the title and the chooser
     * heading.
     */
    private fun startShareIntent(
        context: BaseActivity<*>,
        openShareParams: ShareParams.Open
    ) {
        RideAnalytics.reportRideStatusChange(
            openShareParams.inRideState.getStepIndex(),
            openShareParams.ride
        )
        val intent = Intent(android.content.Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_SUBJECT,
                openShareParams.userSettings.shareRideMedia.shareSubject
            )
            putExtra(
                Intent.EXTRA_TITLE,
                openShareParams.userSettings.shareRideMedia.shareSubject
            )
            putExtra(Intent.EXTRA_TEXT, openShareParams.shareLink)
        }
        val chooser = Intent.createChooser(
            intent,
            openShareParams.userSettings.shareRideMedia.shareSubject
        )
        // The chooser is started from the activity passed in, because the view model holds no
        // context of its own.
        context.startActivity(chooser)
    }

    /**
     * Prefixes the fetched url with a base chosen by ride type: urlBaseForRide for non-business
     * rides, otherwise urlBaseForOther. For example, a base "A/" and url "xyz" on a private ride
     * give "A/xyz".
     */
    private fun buildTrackingUrl(
        ride: Ride,
        trackingUrl: String,
        userSettings: UserSettings
    ): String {
        return if (!ride.isBusiness) {
            userSettings.shareRideMedia.urlBaseForRide + trackingUrl
        } else {
            userSettings.shareRideMedia.urlBaseForOther + trackingUrl
        }
    }
}
