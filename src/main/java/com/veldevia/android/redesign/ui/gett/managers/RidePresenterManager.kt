/*
 * Turns ride-state, ride-event, background, settings and rating streams from the view model's
 * GettFlow and UserManagementRepository into UI requests for GettActivity and into analytics and
 * ride-session updates. onCreate builds the Rx pipelines and hands each subscription to
 * addDisposable; most of them end by posting to one of the MutableLiveData fields. The companion's
 * connectUI observes those fields on the activity and turns each value into a dialog, popup, sound
 * or screen. The companion also holds lastRideId, which the scheduled and pending ride pipelines
 * write and their filters read, so events for the ride id that last went through are dropped.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.RidePreferencesImages
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleFor
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import com.squareup.picasso.Picasso
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.Pair
import kotlin.Triple
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BasePresenter
import io.reactivex.rxjava3.functions.Consumer
import unnamed.AutoFillFeature as DialogUtils
import io.reactivex.rxjava3.functions.Function
import unnamed.GettFlow
import unnamed.navigator
import unnamed.rideEvents
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.OrderFlowLauncher
import unnamed.PhoneDialer
import io.reactivex.rxjava3.core.Observable
import unnamed.RideState
import unnamed.UserManagementRepository
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity
import com.veldevia.android.redesign.ui.registration.UserRegistrationActivity
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import com.veldevia.android.legacy.activities.profile.FriendAcceptedOverlayActivity
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import unnamed.RatingReasonsHelper
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.RemoteByTypeNotification
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import unnamed.BadgeCounter
import unnamed.getBadgeCounter
import unnamed.showPushNotificationsAlert
import unnamed.BetaUtils
import unnamed.GeoUtils
import unnamed.DrawerSheetHandleListener as DrawerSheetDialogCallback
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator
import io.reactivex.rxjava3.functions.Predicate
import unnamed.RatingDialogListener as RatingDialogCallback
import unnamed.AppConfig as RideStateReporter
import unnamed.updateArrived
import unnamed.updateInTaxi
import unnamed.updateOnTheWay
import com.veldevia.android.redesign.managers.ride.RideEvents
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter as FunctionDelegate
import kotlin.Function as KotlinFunction

/**
 * Built from a GettActivityViewModel, whose gettFlow and userManagementRepository supply every
 * stream used below; the same view model is also passed up to BasePresenter.
 */
class RidePresenterManager(
    private val viewModel: GettActivityViewModel
) : BasePresenter(viewModel) {

    /**
     * Holds the UI side: connectUI and the dialog helpers act on a GettActivity, and the function
     * objects here are steps of the onCreate pipelines.
     */
    companion object {
        /**
         * Id of the last scheduled or pending ride that went through its pipeline, written by
         * RideFlagConsumer and RideIdConsumer2 and read by PendingRideFilter and
         * ScheduledRideFilter. It starts at 0 and, being in the companion, is one value shared by
         * every instance.
         */
        var lastRideId: Long = 0L

        /**
         * Observes each LiveData field with the activity as lifecycle owner, so callbacks run on
         * the main thread only while the activity is at least started, and stop when it is
         * destroyed. Because the pipelines use postValue, only the last of several values posted
         * before the main thread runs is delivered.
         */
        fun connectUI(context: GettActivity, viewModel: RidePresenterManager) {
            viewModel.playSoundId.observe(context, Observer<Int> { context.playSound(it) })
            // A removal (isRemove true, posted by the busy pipeline in onCreate) reaches this
            // observer but shows nothing.
            viewModel.addDriverParams.observe(context, Observer<AddDriverInRideSettingParams> { if (!it.isRemove) context.showDriverInRideSettingsAlert(it.ride) })
            viewModel.summaryRide.observe(context, Observer<Ride> { RideSummaryActivity.start(context, it) })
            viewModel.rejectedParams.observe(context, Observer<RejectedParams> { showRejectedDialog(context, it.division) })
            viewModel.cancelledRide.observe(context, Observer<Pair<Ride, String>> { showCancellationPopupDialog(context, it.first, it.second) })
            viewModel.userSettings.observe(context, Observer<UserSettings> { context.showPushNotificationsAlert(it) })
            viewModel.userRatingUpdate.observe(context, Observer<UserRatingUpdateParams> { showRatingForRide(context, it.rating, it.ride) })
            viewModel.endOfRideDialog.observe(context, Observer<EndOfRideDialogParams> {
                when (it) {
                    is EndOfRideDialogParams.Rating -> showRatingDialog(context, it.ride)
                    is EndOfRideDialogParams.ThanksDialog -> showThanksPopup(context)
                }
            })
            // A new RemoteNotificationShower is built for each value; it casts the notification to
            // RemoteByTypeNotification.
            viewModel.remoteNotification.observe(context, Observer<RemoteNotification> { RemoteNotificationShower(context).invoke(it) })
            viewModel.inTaxiAction.observe(context, Observer<InTaxiActionParams> {
                when (it) {
                    is InTaxiActionParams.EmailRegistration -> showEmailRegistrationPopup(context)
                    is InTaxiActionParams.AddCreditCard -> showAddCreditCardPopup(context)
                    is InTaxiActionParams.FriendAcceptedOverlay -> FriendAcceptedOverlayActivity.start(context, false)
                    is InTaxiActionParams.None -> {}
                }
            })
        }

        private fun showAddCreditCardPopup(context: GettActivity) {
            context.showMissingCreditDialog(
                context.getString(R.string.AddCrediCard_Dialog_Message),
                "Onboard Credit Dialog",
                false
            )
        }

        private fun showEmailRegistrationPopup(context: GettActivity) {
            // Records the message-box entry point before the dialog shows; OnBoardDialogListener
            // replaces it with ON_BOARD if the user accepts.
            AppHolder.getInstance()
            .setEmailRegistrationPlace(EmailRegistrationPlace.ON_BOARD_MSG_BOX)
            // A non-cancelable dialog with no title and yes and no buttons; the callback set just
            // after it handles both answers.
            val dialog = DialogUtils.fragmentDialogNoCancelable(
                context.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                null,
                context.getString(R.string.email_registration_screen_dialog_message),
                context.getString(R.string.general_pop_up_dialog_btn_yes),
                context.getString(R.string.general_pop_up_dialog_btn_no),
                context
            )
            dialog.setCallback(OnBoardDialogListener(context))
        }

        /**
         * Shows an OK-only thanks dialog that cannot be cancelled; DismissDialogListener closes it
         * from either callback.
         */
        private fun showThanksPopup(context: GettActivity) {
            val handler = Handler(Looper.getMainLooper())
            val dialog = DialogUtils.fragmentDialogNoCancelable(
                context.supportFragmentManager,
                handler,
                null,
                context.getString(R.string.Dialog_ThanksMessage),
                context.getString(R.string.general_pop_up_dialog_btn_ok),
                null,
                context
            )
            dialog.setCallback(DismissDialogListener())
        }

        private fun showRatingForRide(
            context: GettActivity,
            rating: Int,
            ride: Ride
        ) {
            // Tracks the rating first, then opens the rating screen with source "during_the_ride"
            // and flag true, where RatingDialogListener passes "cash_popup" and false.
            AnalyticsTracker.getInstance().trackRatingDuringRide(ride, rating)
            RatingReasonsHelper.showRatingScreen(context.getComposeHost(), rating, "during_the_ride", true, ride, Settings.getUserSettings(), context.viewModel.userManagementRepository)
        }

        private fun showRatingDialog(context: GettActivity, ride: Ride) {
            // When this AppHolder switch is off, the Rating case of the end-of-ride dialog shows
            // nothing at all.
            if (AppHolder.getInstance().isRatingDialogEnabled) {
                val ratingDialog = RatingFragmentDialog(context)
                val args = Bundle()
                args.putString("source", "SOURCE_ORDER_FLOW")
                // The dialog starts at rating 0. The title falls back to an empty string when the
                // ride has no division or messages, and is_delivery falls back to false.
                args.putInt("rating", 0)
                args.putString(
                    "title",
                    ride.division?.messages?.driverRatingText ?: ""
                )
                args.putBoolean("is_delivery", ride.division?.isDelivery ?: false)
                ratingDialog.setArguments(args)
                ratingDialog.show(context.supportFragmentManager, "FRAGMENT_TAG")
                // The listener is bound to this ride and activity and is set after show(); it
                // decides whether the rating screen follows.
                ratingDialog.setRatingListener(RatingDialogListener(ride, context))
            }
        }

        private fun showRejectedDialog(
            context: GettActivity,
            rideDivision: CarClass
        ) {
            val messages = rideDivision.messages
            val data = PopUpData()
            data.title = messages.rejectedBottomSheetHeader
            data.bodyText = messages.rejectedBottomSheetBody
            data.positiveBtnText = messages.rejectedBottomSheetEditOrder
            // An open drawer sheet (drawerPopupData set) is dismissed before the rejection popup
            // replaces it, so only one sheet is shown.
            if (context.drawerPopupData != null) {
                context.dismissDrawerSheet()
            }
            context.showPopUp(data)
        }

        /**
         * Builds a popup with the cancel reason as its body, a policy link and an OK button.
         */
        private fun showCancellationPopupDialog(
            context: GettActivity,
            ride: Ride,
            cancellationFeePolicyUrl: String
        ) {
            // TextUtils.isEmpty is true for both null and "", so a ride without a cancel reason
            // gets no popup.
            if (TextUtils.isEmpty(ride.cancelReason)) {
                return
            }
            val data = PopUpData()
            data.titleRes = R.string.cancellation_reason_title_no_fee
            data.bodyText = ride.cancelReason
            // The sheet shows the link whenever it has a link text (linkTextRes below).
            // In Israel the policy link uses its own text; every other country uses the general
            // one.
            data.linkTextRes = (
                if (ApplicationSettings.getInstance()
                    .isIsrael
                )
                    R.string.cancel_ride_popup_policy_IL
                else R.string.cancel_ride_popup_policy
            )
            data.positiveBtnTextRes = R.string.general_pop_up_dialog_btn_ok
            // The URL captured here is "" when the settings have no cancellation fee; the policy
            // screen then gets an empty PARAM_URL.
            data.linkClickListener = (View.OnClickListener {
                openCancellationPolicy(context, cancellationFeePolicyUrl, it)
            })
            // OK restarts the order flow only for rides flagged isReorderNeeded; for other rides
            // the click does nothing further here.
            data.positiveButtonClickListener = (View.OnClickListener {
                onCancellationFeeConfirmed(ride, context, it)
            })
            context.showPopUp(data)
        }

        private fun onCancellationFeeConfirmed(ride: Ride, context: GettActivity, v: View) {
            if (ride.isReorderNeeded) {
                OrderFlowLauncher.getInstance().restart(false, context)
            }
        }

        /**
         * Logs the click, then opens the legacy policy screen with the URL passed under PARAM_URL.
         */
        private fun openCancellationPolicy(context: GettActivity, cancellationFeePolicyUrl: String, view: View) {
            AnalyticsTracker.getInstance().trackCancellationPolicyClicked()
            val intent = Intent(context, CancellationPolicyActivityLegacy::class.java)
            intent.putExtra("PARAM_URL", cancellationFeePolicyUrl)
            context.startActivity(intent)
        }

        private fun dismissAllDialogs(context: GettActivity) {
            // This tree's overlays are screens of their own (FriendAcceptedOverlayActivity), so
            // closing the dialogs clears the fragments on top of the screen.
            BetaUtils.dismissDialogs(context.supportFragmentManager)
        }


        /**
         * Forwards rating updates to showRatingForRide, the same work the userRatingUpdate
         * observer in connectUI does, packaged as a function type.
         */
        class RideFlagHandler(private val context: GettActivity) :
            (UserRatingUpdateParams) -> Unit {
            override fun invoke(params: UserRatingUpdateParams) {
                showRatingForRide(context, params.rating, params.ride)
            }
        }

        /**
         * The handle and the negative button both just dismiss the dialog.
         */
        class DismissDialogListener : DrawerSheetDialogCallback {
            override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
            }

            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
            }
        }

        /**
         * Accepting through the handle sets the registration place to ON_BOARD and opens
         * registration; declining only dismisses. dismissAllowingStateLoss does not throw when the
         * activity's state has already been saved.
         */
        private class OnBoardDialogListener(val activity: GettActivity) : DrawerSheetDialogCallback {
            override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
                AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD)
                // The registration screen (as the program's ride presenter opens it) takes the flow
                // source where the old email screen took its "On Board" event trigger.
                val hasUserName = !TextUtils.isEmpty(Settings.getUserSettings()?.getUser()?.getFullName())
                // hasUserName is true when the stored user has a non-empty full name; null
                // settings or a null user count as having no name.
                UserRegistrationActivity.start(activity, hasUserName, UserRegistrationFlowSource.NON_REGISTRATION)
            }

            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
            }
        }

        /**
         * Does the same as the rejectedParams observer in connectUI, packaged as a function type.
         */
        private class ResultDataHandler(val context: GettActivity) :
            (RejectedParams) -> Unit {
            override fun invoke(params: RejectedParams) {
                showRejectedDialog(context, params.division)
            }
        }

        /**
         * Does the same dispatch as the inTaxiAction observer in connectUI.
         */
        private class RideUiStateHandler(private val context: GettActivity) :
            (InTaxiActionParams) -> Unit {
            override fun invoke(action: InTaxiActionParams) {
                // None is listed so the when covers every subtype. It deliberately shows
                // nothing.
                when (action) {
                    is InTaxiActionParams.None -> {

                    }

                    is InTaxiActionParams.EmailRegistration -> {
                        showEmailRegistrationPopup(context)
                    }

                    is InTaxiActionParams.AddCreditCard -> {
                        showAddCreditCardPopup(context)
                    }

                    is InTaxiActionParams.FriendAcceptedOverlay -> {
                        FriendAcceptedOverlayActivity.start(context, false)
                    }
                }
            }
        }

        /**
         * Follows the same rule as the addDriverParams observer in connectUI.
         */
        private class MessageDataHandler(val context: GettActivity) :
            (AddDriverInRideSettingParams) -> Unit {
            override fun invoke(params: AddDriverInRideSettingParams) {
                // A removal (isRemove) has no dialog to show.
                if (!params.isRemove) context.showDriverInRideSettingsAlert(params.ride)
            }
        }

        /**
         * Opens the ride summary for the given ride, like the summaryRide observer in connectUI.
         */
        private class RideSummaryOpener(val context: GettActivity) : (Ride) -> Unit {
            override fun invoke(ride: Ride) {
                RideSummaryActivity.start(context, ride)
            }
        }

        /**
         * Unlike the endOfRideDialog observer in connectUI, this first dismisses every fragment
         * dialog and only then shows the rating or thanks dialog.
         */
        private class NotificationStateHandler(val context: GettActivity) :
            (EndOfRideDialogParams) -> Unit {
            override fun invoke(dialogParams: EndOfRideDialogParams) {
                dismissAllDialogs(context)

                if (dialogParams is EndOfRideDialogParams.Rating) {
                    showRatingDialog(context, dialogParams.ride)
                } else if (dialogParams is EndOfRideDialogParams.ThanksDialog) {
                    showThanksPopup(context)
                }
            }
        }

        /**
         * Shows a notice dialog with the notification's message and an OK button. The cast means
         * any RemoteNotification that is not a RemoteByTypeNotification throws ClassCastException.
         */
        private class RemoteNotificationShower(val context: GettActivity) :
            (RemoteNotification) -> Unit {
            override fun invoke(notification: RemoteNotification) {
                DialogUtils.showDialog(
                    context.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    context.getString(R.string.general_pop_up_dialog_title_notice_positive),
                    (notification as RemoteByTypeNotification).getMessage(),
                    context.getString(R.string.general_pop_up_dialog_btn_ok),
                    null,
                    context
                )
            }
        }

        private class RidePairHandler(val context: GettActivity) :
            (Pair<Ride, String?>) -> Unit {
            override fun invoke(pair: Pair<Ride, String?>) {
                // A null policy URL becomes "" here because showCancellationPopupDialog takes a
                // non-null String.
                showCancellationPopupDialog(context, pair.first, pair.second ?: "")
            }
        }

        private class SettingsApplier(private val context: GettActivity) :
            (UserSettings?) -> Unit {
            override fun invoke(p1: UserSettings?) {
                // p1 must not be null, since !! throws NullPointerException otherwise.
                context.showPushNotificationsAlert(p1!!)


            }
        }
        private class BadgeUpdater(private val context: GettActivity) : (Int?) -> Unit {
            override fun invoke(p1: Int?) {
                // When getBadgeCounter returns null, the safe call skips the whole call, p1!!
                // included, so a null count only throws when a counter exists.
                context.getBadgeCounter()?.setCount(p1!!)
            }
        }
        /**
         * Records the id of each scheduled ride that passed the id and duplicate checks;
         * lastRideId then gates both ride-event filters.
         */
        object RideFlagConsumer : Consumer<Pair<Ride, Boolean>> {
            override fun accept(t: Pair<Ride, Boolean>) {
                val ride = t.first

                lastRideId = ride.getId()
            }
        }
        /**
         * Ties the rating dialog's events to one ride. Every path that closes the dialog uses
         * dismissAllowingStateLoss.
         */
        private class RatingDialogListener(private val ride: Ride, private val activity: GettActivity) : RatingDialogCallback {
            /**
             * Submitting opens the rating screen at once, with the submitted rating and source
             * "cash_popup".
             */
            override fun onRatingSubmitted(usedDialog: RatingFragmentDialog, rating: Int) {
                usedDialog.dismissAllowingStateLoss()
                RatingReasonsHelper.showRatingScreen(activity.getComposeHost(), rating, "cash_popup", false, ride, Settings.getUserSettings(), activity.viewModel.userManagementRepository)
            }

            /**
             * The rating cached for this ride id, its cached reasons and the new rating go to
             * hasReasonsToShow. When it returns true, the dialog closes and the rating screen
             * opens after a delay; otherwise the dialog stays open.
             */
            override fun onRatingChanged(usedDialog: RatingFragmentDialog, rating: Int) {
                val cachedRating: Int = AppHolder.getInstance().getCachedRating(ride.getId())
                val ratingReasons: ArrayList<RatingReason> = AppHolder.getInstance().getCachedReasons(ride.getId())

                if (RatingReasonsHelper.hasReasonsToShow(rating, cachedRating, ratingReasons)) {
                    usedDialog.dismissAllowingStateLoss()
                    // postDelayed counts milliseconds, so the screen opens once the
                    // gett_generic_bottom_sheet_animation_duration integer's worth of milliseconds
                    // has passed since the dismissal.
                    Handler(Looper.getMainLooper()).postDelayed({
                        showCashPopupDelayed(rating, ride, activity)
                    }, activity.resources.getInteger(R.integer.gett_generic_bottom_sheet_animation_duration).toLong())
                }
            }

            /**
             * Cancelling only closes the dialog; no rating screen follows.
             */
            override fun onRatingCancelled(usedDialog: RatingFragmentDialog) {
                usedDialog.dismissAllowingStateLoss()
            }

            companion object {
                /**
                 * Makes the same call as onRatingSubmitted, with the rating chosen in the dialog.
                 */
                private fun showCashPopupDelayed(i: Int, ride: Ride, activity: GettActivity) {
                    RatingReasonsHelper.showRatingScreen(
                        activity.getComposeHost(),
                        i,
                        "cash_popup",
                        false,
                        ride,
                        Settings.getUserSettings(),
                        activity.viewModel.userManagementRepository
                    )
                }
            }
        }
        /**
         * Passes only pairs whose flag is true, which after RideFlagMapper means rides with no
         * vote.
         */
        object FlagSetPredicate : Predicate<Pair<Ride, Boolean>> {
            override fun test(t: Pair<Ride, Boolean>): Boolean {
                return t.second
            }
        }
        /**
         * Keeps the ride next to its flag (true while the ride has no vote, NotVotedMapper) so later
         * steps can filter on the flag and still use the
         * ride.
         */
        object RideFlagMapper : Function<Ride, Pair<Ride, Boolean>> {
            override fun apply(t: Ride): Pair<Ride, Boolean> {
                return Pair(t, NotVotedMapper.apply(t))
            }
        }
        /**
         * Two rides with the same id count as equal, so distinctUntilChanged lets rides with ids
         * 7, 7, 8, 7 through as 7, 8, 7.
         */
        object RideSameIdComparator : ItemComparator<Ride, Ride> {
            override fun test(old: Ride, new: Ride): Boolean {
                return old.getId() == new.getId()
            }
        }
        object RideAllowedPredicate : Predicate<Pair<Ride, UserSettings>> {
            override fun test(t: Pair<Ride, UserSettings>): Boolean {
                val ride = t.first
                val settings = t.second

                // The history is cleaned when the settings hold active orders that count neither as
                // active nor as future rides (the program's ride presenter checks the same); the
                // ride only starts the check.
                return settings.hasHiddenActiveOrders()
            }
        }
        /**
         * Rides with an id of 0 or below, for example 0 or -1, never reach the scheduled pipeline.
         */
        object RideValidPredicate : Predicate<Ride> {
            override fun test(t: Ride): Boolean {
                return t.getId() > 0
            }
        }
        /**
         * Reports each combined state to analytics, and the on-the-way, arrived and in-taxi states
         * also to RideStateReporter. States not listed here report nothing.
         */
        object RideStateConsumer : Consumer<Triple<RideState, Ride, UserSettings>> {
            override fun accept(t: Triple<RideState, Ride, UserSettings>) {
                val rideState = t.first

                val ride = t.second

                // Looking for a taxi is reported as pending.
                if (rideState == RideState.LookingForTaxi) {
                    AnalyticsTracker.getInstance().trackRidePending(ride)
                } else if (rideState == RideState.DriverOnTheWay) {
                    AnalyticsTracker.getInstance().trackRideConfirmed(ride)
                    RideStateReporter.getInstance().updateOnTheWay(GettApplication.getAppContext(), ride)
                } else if (rideState == RideState.DriverArrived) {
                    // Distance from the driver's location to the ride's geocode, 0 when either is missing
                    val m: Int? = ride.getDriver()?.getDriverLastLocation()?.let { location ->
                        ride.getPickupLocation()?.let { geocode ->
                            GeoUtils.distance(geocode.getLatLng(), location.toLatLng()).toInt()
                        }
                    }

                    // toInt truncates the GeoUtils distance, so 12.9 is reported as 12.
                    AnalyticsTracker.getInstance().trackRideFree(ride, m ?: 0)
                    RideStateReporter.getInstance().updateArrived(GettApplication.getAppContext(), ride)
                } else if (rideState == RideState.InTaxi) {
                    RideStateReporter.getInstance().updateInTaxi(GettApplication.getAppContext(), ride)
                    AnalyticsTracker.getInstance().trackRidePassenger(
                        ride,
                        // The ride holds no discount, so none is reported.
                        false,
                        FeatureFlags.isEasterEggGameEnabled,
                        AppHolder.getInstance().getAccountState()
                    )
                }
            }
        }

    }

    /**
     * isRemove true asks for no dialog. The default empty Ride() lets the busy pipeline post a
     * removal without a ride at hand.
     */
    data class AddDriverInRideSettingParams(
        val isRemove: Boolean,
        val ride: Ride = Ride()
    )

    data class RejectedParams(
        val division: CarClass
    )

    data class UserRatingUpdateParams(
        val rating: Int,
        val ride: Ride
    )

    /**
     * Sealed, so the when in connectUI covers both cases without an else branch.
     */
    sealed class EndOfRideDialogParams {
        data object ThanksDialog: EndOfRideDialogParams()
        data class Rating(val ride: Ride): EndOfRideDialogParams()
    }

    /**
     * Sealed, so the whens in connectUI and RideUiStateHandler cover all four cases without an
     * else branch; None leads to no UI.
     */
    sealed class InTaxiActionParams {
        data object AddCreditCard: InTaxiActionParams()
        data object EmailRegistration: InTaxiActionParams()
        data object FriendAcceptedOverlay : InTaxiActionParams()
        data object None : InTaxiActionParams()
    }

    /**
     * activityState supplies ride states, navigation results and the ride session.
     */
    private val activityState: GettFlow = viewModel.gettFlow
    /**
     * rideRepository supplies the ride entity, user settings, ride-event and background streams,
     * and takes settings back through onUserSettings.
     */
    private val rideRepository: UserManagementRepository = viewModel.userManagementRepository

    /**
     * Carries ratings from activity results (DispatchActivityResult) into the UI Rating pipeline.
     * A PublishSubject keeps nothing, so a rating emitted while nothing is subscribed is lost.
     */
    private val ratingSubject: PublishSubject<Float> = PublishSubject.create()

    /**
     * These are the outputs for connectUI. The pipelines write them with postValue, so they can be
     * set from any thread.
     */
    val addDriverParams = MutableLiveData<AddDriverInRideSettingParams>()
    val rejectedParams = MutableLiveData<RejectedParams>()
    val cancelledRide = MutableLiveData<Pair<Ride, String>>()
    val summaryRide = MutableLiveData<Ride>()
    val userSettings = MutableLiveData<UserSettings>()
    val playSoundId = MutableLiveData<Int>()
    val userRatingUpdate = MutableLiveData<UserRatingUpdateParams>()
    val endOfRideDialog = MutableLiveData<EndOfRideDialogParams>()
    val remoteNotification = MutableLiveData<RemoteNotification>()
    val inTaxiAction = MutableLiveData<InTaxiActionParams>()

    /**
     * Order matters for state only: its first subscriber below connects it, and later subscribers
     * get its last triple replayed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // State: the current ride and user settings for every ride state, shared between subscribers
        val state = activityState.observeRideState()
            .distinctUntilChanged(FareStatusComparator)
            .switchMap(object : Function<RideState, Observable<Triple<RideState, Ride, UserSettings>>> {
                // For each new ride state, pairs the first ride entity with every settings value
                // and tags the pair with that state. switchMap drops the previous state's inner
                // stream, and takeUntil also ends it once observeRideState emits a value that
                // DifferentStatusFilter accepts. Because of take(1), a later ride change does not
                // reach this inner stream, while a settings change re-emits with that first ride.
                override fun apply(value: RideState): Observable<Triple<RideState, Ride, UserSettings>> {
                    return ObservableCombineLatest.combineLatest(
                        rideRepository.rideEntityStream()
                            .take(1L),
                        rideRepository.userSettingsStream()
                    )
                        .map(
                            SettingsTripleMapper(
                                value
                            )
                        )
                        .takeUntil(
                            activityState.observeRideState()
                                .filter(
                                    DifferentStatusFilter(
                                        value
                                    )
                                )
                        )
                }
            })
            .map(RideStatusTripleMapper)
            .replay(1)
            .refCount()

        // replay(1).refCount() shares one upstream among the subscribers below and disconnects it
        // when all of them are disposed. RatingRequestConsumer sees each triple before
        // RideStateConsumer does.
        addDisposable(state
            .doOnNext(
                RatingRequestConsumer
            )
            .subscribe(
                RideStateConsumer
            )
        )

        // Sound
        addDisposable(state
            .map(
                HornSoundMapper
            )
            .filter(
                NonZeroFilter
            )
            .subscribe(object : Consumer<Int> {
                // Each value that passes NonZeroFilter is posted as a sound id, and connectUI
                // plays it.
                override fun accept(value: Int) {
                    Logger.debug("onPlaySound sound - $value")
                    playSoundId.postValue(value)
                }
            }))

        // Add driver
        addDisposable(state
            .filter(
                DivisionSupportFilter
            )
            .map(
                RideStateMapper
            )
            .subscribe(object : Consumer<AddDriverInRideSettingParams> {
                // Posts whatever RideStateMapper built, which always carries the ride and isRemove
                // false.
                override fun accept(value: AddDriverInRideSettingParams) {
                    Logger.debug("addDriverInRideSetting params - $value")
                    addDriverParams.postValue(value)
                }
            }))

        //Push Not
        addDisposable(state
            .map(object : Function<Triple<RideState, Ride, UserSettings>, Pair<Boolean, UserSettings>> {
                // Example: in InTaxi, with no division (counted as no ride preferences),
                // notification mode 2 and 1 of 3 alerts shown, the flag is true; in any other
                // state the pair carries false.
                override fun apply(value: Triple<RideState, Ride, UserSettings>): Pair<Boolean, UserSettings> {
                    val rideState = value.first
                    val deliveryRide = value.second
                    val userSettings: UserSettings = value.third
                    val isPushAlertAllowed = rideState is RideState.InTaxi &&
                            !(deliveryRide.division?.isRidePreferencesEnabled ?: false) &&
                            isEligibleForPushAlert(
                                userSettings
                            )
                    return Pair<Boolean, UserSettings>(isPushAlertAllowed, userSettings)
                }
            }).filter(
                FlagTruePredicate
            )
            .map(
                SettingsExtractor
            )
            .subscribe(object : Consumer<UserSettings> {
                // connectUI turns the posted settings into the push-notifications alert.
                override fun accept(value: UserSettings) {
                    Logger.debug("showPushNotificationsAlert")
                    userSettings.postValue(value)
                }
            }))

        // Ride events that pass StatusChangeFilter, mapped by StatusRideMapper and deduplicated by
        // RideIdComparator; the shared copy feeds the busy and rejection pipelines.
        val rideSourceRidePersonalOfficial: Observable<Ride> = rideRepository
            .rideEvents()
            .filter(
                StatusChangeFilter
            )
            .map(
                StatusRideMapper
            )
            .distinctUntilChanged(
                RideIdComparator
            )
            .doOnNext(
                RideSyncConsumer
            )
        val rideSourceRideReplay: Observable<Ride> = rideSourceRidePersonalOfficial.shareInScope()

        // Only active-status events whose ride is not handled and whose id differs from lastRideId
        // pass, and RideIdConsumer2 then stores the id. Ride ids 5, 5, 6, 5 therefore yield 5, 6,
        // 5.
        val rideSourcePending: Observable<Ride> = rideRepository
            .rideEvents()
            .filter(
                PendingRideFilter
            )
            .map(
                PendingRideMapper
            )
            .distinctUntilChanged(
                RideItemCallback
            )
            .doOnNext(
                RideIdConsumer2
            )
        val rideSourcePendingReplay: Observable<Ride> = rideSourcePending.shareInScope()

        // Scheduled-status events go through the same lastRideId check, then the id check, id
        // deduplication and pairing with the not-voted flag, and RideFlagConsumer stores the id.
        // The shared result feeds both the summary branch and the end-of-ride branch.
        val rideSourceNtoficationReplay = rideRepository
            .rideEvents()
            .filter(
                ScheduledRideFilter
            )
            .map(
                ScheduledRideMapper
            )
            .filter(
                RideValidPredicate
            )
            .distinctUntilChanged(
                RideSameIdComparator
            )
            .map(
                RideFlagMapper
            )
            .doOnNext(
                RideFlagConsumer
            ).shareInScope()

        // Keeps only rides that have not been voted on, and passes each pair to RideExtractor.
        val rideSourceFlaged = rideSourceNtoficationReplay
            .filter(
                FlagSetPredicate
            )
            .map(
                RideExtractor
            )
        val rideSourceFlagedReplay = rideSourceFlaged.shareInScope()

        // End of ride
        val rideSourceCanceled = rideSourceNtoficationReplay
            .filter(
                UnassignedRidePredicate
            )
            .map(
                RideSelector
            )
            .map(
                RideStatusMapper
            )
        val rideSourceCanceledReplay = rideSourceCanceled.shareInScope()

        // Emits true each time backgroundStream emits false; emissions where isBackground is true
        // are dropped.
        val userSettingsSource: Observable<Boolean> = rideRepository
            .backgroundStream()
            .map { isBackground -> !isBackground }
            .filter(
                BooleanFilter
            )
        val userSettingsReplay: Observable<Boolean> = userSettingsSource.shareInScope()

        // SummaryRide
        addDisposable(userSettingsReplay.switchMap(RideSourceSupplier(rideSourceFlagedReplay))
            .subscribe(object : Consumer<Ride> {
                // Each foreground signal re-subscribes through RideSourceSupplier to the flagged
                // scheduled rides, and each ride it yields opens the ride summary.
                override fun accept(value: Ride) {
                    Logger.info("showRideSummery")
                    summaryRide.postValue(value)
                }
            }))

        //EndOfRideDialog
        addDisposable(userSettingsReplay.switchMap(RatingSourceMapper(rideSourceCanceledReplay)).subscribe(object : Consumer<EndOfRideDialogParams> {
            // Each value RatingSourceMapper yields from the cancelled branch is posted, and
            // connectUI shows either the rating dialog or the thanks popup.
            override fun accept(value: EndOfRideDialogParams) {
                Logger.info("onEndOfRideDialog endOfRideDialogParams - $value")
                endOfRideDialog.postValue(value)
            }
        }))

        //BuysyDialog
        addDisposable(userSettingsReplay.switchMap(RideSourceMapper(rideSourceRideReplay)).subscribe(object : Consumer<Ride> {
            // Any ride reached through RideSourceMapper posts a removal with the default ride, for
            // which connectUI shows nothing.
            override fun accept(value: Ride) {
                Logger.info("applyWeAreBusy")
                addDriverParams.postValue(AddDriverInRideSettingParams(isRemove = true))
            }
        }))

        //rejection
        addDisposable(userSettingsReplay.switchMap(RideSourceProvider(rideSourceRideReplay))
            .doOnNext(
                RideIdConsumer
            )
            .filter(
                HasDivisionFilter
            )
            .map(
                CarDivisionMapper
            )
            .subscribe(object : Consumer<CarClass> {
                // HasDivisionFilter ensures the car class is non-null before CarDivisionMapper
                // casts it.
                override fun accept(value: CarClass) {
                    Logger.info("rejectedPopup")
                    rejectedParams.postValue(RejectedParams(division = value))
                }
            }))

        //Cancel
        addDisposable(ObservableCombineLatest.combineLatest(
            userSettingsReplay
                .switchMap(
                    RideSourceSwitch(rideSourcePendingReplay)
                ),
            rideRepository
                .userSettingsStream())
            .subscribe(
                object : Consumer<Pair<Ride, UserSettings>> {
                    // combineLatest posts the last ride again whenever the settings stream emits
                    // again. The URL falls back to "" when the settings have no cancellation fee.
                    override fun accept(data: Pair<Ride, UserSettings>) {
                        val ride = data.first
                        val settings = data.second
                        Logger.info("rideCancelled")
                        cancelledRide.postValue(
                            Pair<Ride, String>(
                                ride,
                                settings.cancellationFee?.policyUrl ?: ""
                            )
                        )
                    }
                }))

        //UserRating
        addDisposable(ObservableCombineLatest.combineLatest(activityState
            .getRideSession()
            .userRating,
            rideRepository
                .rideEntityStream())
            .map(IndexedRideMapper)
            .subscribe(object : Consumer<UserRatingUpdateParams> {
                // Emits for each new session rating and each new ride entity once both have a
                // value. IndexedRideMapper throws if the ride is null.
                override fun accept(value: UserRatingUpdateParams) {
                    Logger.debug("onUserRatingUpdate userRatingUpdateParams - $value")
                    userRatingUpdate.postValue(value)
                }
            }))

        //LockUserRating
        addDisposable(activityState.observeRideState()
            .switchMap(object : Function<RideState, Observable<Boolean>> {
                // Each ride state re-subscribes to the ride stream. shouldLock is true while
                // AppHolder has no vote for the ride id, so unvoted ride 42 gives true and voted
                // ride 42 gives false.
                override fun apply(value: RideState): Observable<Boolean> {
                    return rideRepository
                        .rideEntityStream()
                        .map(
                            NotVotedMapper
                        )
                }
            })
            .subscribe(object : Consumer<Boolean> {
                override fun accept(shouldLock: Boolean) {
                    Logger.debug("onUserRatingLock shouldLock - $shouldLock")
                    activityState
                        .getRideSession()
                        .onUserRatingLock(shouldLock)
                }
            }))

        //Clear
        addDisposable(ObservableCombineLatest.combineLatest(
            rideRepository
                .rideEntityStream()
                .take(1L),
            rideRepository
                .userSettingsStream())
            .filter(
                RideAllowedPredicate
            )
            .subscribe(object : Consumer<Pair<Ride, UserSettings>> {
                // Runs for the first ride with each settings value that holds hidden active
                // orders.
                override fun accept(data: Pair<Ride, UserSettings>) {
                    val settings = data.second
                    Logger.info("removeRideFromHistory happened")
                    // Handing the settings back to the session persists them without the hidden
                    // orders, as the program's ride presenter does.
                    rideRepository.onUserSettings(
                        settings
                    )
                }
            }))

        // Ride preferences images
        addDisposable(ObservableCombineLatest.combineLatest(
            rideRepository
                .rideEntityStream(),
            rideRepository
                .userSettingsStream())
            .take(1L)
            .subscribe(object : Consumer<Pair<Ride, UserSettings>> {
                // take(1) after combineLatest means this runs once, on the first ride and settings
                // pair.
                override fun accept(data: Pair<Ride, UserSettings>) {
                    val ride = data.first
                    val userSetting = data.second
                    Logger.debug("loadRidePreferencesImages")
                    loadRidePreferencesImages(
                        ride,
                        userSetting
                    )
                }
            }))

        //UI Rating
        addDisposable(ObservableCombineLatest.combineLatest(
            ratingSubject,
            rideRepository
                .rideEntityStream())
            .subscribe(object : Consumer<Pair<Float, Ride>> {
                override fun accept(data: Pair<Float, Ride>) {
                    // Each new rating, and each new ride once a rating exists, is applied to the
                    // latest ride. Example: 4.5f is set on the ride and passed to the session as
                    // 4, because toInt truncates.
                    val rating = data.first;
                    val ride = data.second;
                    // The check raises a
                    // count of 0 to 1 and leaves any other count alone, so a driver with no
                    // ratings shows one after the user rates. It changes the driver object in
                    // place.
                    val driverOptional = ride.driver
                    if (driverOptional != null) {
                        val driver = driverOptional
                        if (driver.ratingsCount == 0) {
                            driver.ratingsCount = driver.ratingsCount + 1
                        }
                    }
                    ride.setRating(rating)
                    Logger.debug("onUserRatingUI rating - $rating")
                    activityState
                        .getRideSession()
                        .onUserRating(rating.toInt())
                }
            }))

        //DispatchActivityResult
        addDisposable(activityState
            .navigator()
            .getActivityResults()
            .subscribe(object : Consumer<GettNavigator.ActivityResultParams> {
                override fun accept(activityResultParams: GettNavigator.ActivityResultParams) {
                    // Only a RESULT_OK result with request code 6 carries a rating. A missing
                    // PARAM_ORDER_RATING extra yields 0.0f, and a null intent emits nothing.
                    if (activityResultParams.resultCode == Activity.RESULT_OK && activityResultParams.requestCode == 6) {
                        val intent = activityResultParams.data
                        if (intent != null) {
                            ratingSubject.onNext(
                                intent.getFloatExtra(
                                    "PARAM_ORDER_RATING",
                                    0.0f
                                )
                            )
                        }
                    }
                }
            }))

        //orderWentToCcDialog
        addDisposable(ObservableCombineLatest.combineLatest(
            throttleFor(viewModel.remoteNotifications),
            activityState.observeRideState())
            .filter(
                ActiveNotificationPredicate
            )
            .subscribe(object : Consumer<Pair<RemoteNotification, RideState>> {
                // Pairs each throttled remote notification with the latest ride state, so a
                // ride-state change also re-pairs the last notification;
                // ActiveNotificationPredicate decides which pairs are posted.
                override fun accept(value: Pair<RemoteNotification, RideState>) {
                    val notification = value.first
                    Logger.debug("orderWentToCcDialog")
                    remoteNotification.postValue(notification)
                }
            }))

        // in Taxi
        addDisposable(ObservableCombineLatest.combineLatest3(activityState
            .observeRideState()
            .distinctUntilChanged(StatusItemComparator),
            rideRepository
                .userSettingsStream(),
            rideRepository
                .rideEntityStream())
            .filter(
                CompletedRideFilter
            )
            .map(
                NextActionMapper
            )
            .subscribe(object : Consumer<InTaxiActionParams> {
                // A ride state counts only when StatusItemComparator treats it as new, but
                // settings and ride changes still re-run CompletedRideFilter and NextActionMapper
                // on the latest triple.
                override fun accept(inTaxiActionParams: InTaxiActionParams) {
                    Logger.debug("onInTaxiAction inTaxiActionParams - $inTaxiActionParams")
                    inTaxiAction.postValue(inTaxiActionParams)
                }
            }))
    }

    // Preloads the ride preference images into the Picasso cache
    private fun loadRidePreferencesImages(ride: Ride, userSettings: UserSettings) {
        // Runs only for divisions with ride preferences enabled and settings that hold the image
        // set. Each of the eight URLs is fetched only when non-empty, and fetch() loads it with no
        // target.
        if (ride.division != null && ride.division!!.isRidePreferencesEnabled) {
            val images: RidePreferencesImages? = userSettings.ridePreferencesImages
            if (images != null) {
                if (!TextUtils.isEmpty(images.driverTalkImg)) {
                    Picasso.get().load(images.driverTalkImg).fetch()
                }
                if (!TextUtils.isEmpty(images.driverNoTalkImg)) {
                    Picasso.get().load(images.driverNoTalkImg).fetch()
                }
                if (!TextUtils.isEmpty(images.drivingFastImg)) {
                    Picasso.get().load(images.drivingFastImg).fetch()
                }
                if (!TextUtils.isEmpty(images.drivingSlowImg)) {
                    Picasso.get().load(images.drivingSlowImg).fetch()
                }
                if (!TextUtils.isEmpty(images.radioUPImg)) {
                    Picasso.get().load(images.radioUPImg).fetch()
                }
                if (!TextUtils.isEmpty(images.radioNoImg)) {
                    Picasso.get().load(images.radioNoImg).fetch()
                }
                if (!TextUtils.isEmpty(images.temperatureHotImg)) {
                    Picasso.get().load(images.temperatureHotImg).fetch()
                }
                if (!TextUtils.isEmpty(images.temperatureColdImg)) {
                    Picasso.get().load(images.temperatureColdImg).fetch()
                }
            }
        }
    }

    /**
     * Maps two inputs to 0 through 3: status 4 with the dialer enabled gives 0, status 4 without
     * it gives 2, any other status with it gives 1, and any other status without it gives 3.
     */
    fun getNotificationMode(): Int {
        return if (AppHolder.getInstance()
                .notificationsStatus == 4 && PhoneDialer.isEnabled()
        ) 0
        else if (AppHolder.getInstance()
                .notificationsStatus == 4 && !PhoneDialer.isEnabled()
        ) 2
        else if (AppHolder.getInstance()
                .notificationsStatus != 4 && PhoneDialer.isEnabled()
        ) 1
        else if (AppHolder.getInstance()
                .notificationsStatus != 4 && !PhoneDialer.isEnabled()
        ) 3
        else
            0
    }

    /**
     * Example: mode 1 with 2 alerts shown and a maximum of 3 gives true, while mode 0, or a count
     * that has reached the maximum, gives false.
     */
    private fun isEligibleForPushAlert(userSettings: UserSettings): Boolean {
        return getNotificationMode() != 0 &&
                (AppHolder.getInstance().pushAlertShowCount < userSettings
                    .pushAlertMaxShowCount)
    }

    /// region Data classes



    /// endregion

    /// region Observers

    class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionDelegate {

        /**
         * Wraps a Kotlin function as a LiveData Observer and exposes that function as its
         * FunctionAdapter delegate.
         */
        override fun getFunctionDelegate(): KotlinFunction<*> = function

        /**
         * Two wrappers around the same function compare equal. Anything that is not both an
         * Observer and a FunctionAdapter never compares equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionDelegate) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        /**
         * Hashes like the wrapped function, so it stays consistent with equals.
         */
        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        /**
         * Passes the value, null included, straight to the wrapped function.
         */
        override fun onChanged(t: Any?) {
            function.invoke(t)
        }
    }

    //endregion

    /// region Function expressions

    object RideStateMapper : Function<Triple<RideState, Ride?, UserSettings>, AddDriverInRideSettingParams> {
        override fun apply(t: Triple<RideState, Ride?, UserSettings>): AddDriverInRideSettingParams {
            return t.run {
                // Every state of this tree's ride-state stream belongs to a ride (it has no idle
                // state), so addDriver is always set. Throws if the ride is null.
                val addDriver = true
                val ride = second!!
                AddDriverInRideSettingParams(!addDriver, ride)
            }
        }
    }

    /**
     * The cast throws ClassCastException if getRideCarClass returns a different type; the
     * rejection pipeline runs HasDivisionFilter first, so null never reaches it.
     */
    object CarDivisionMapper : Function<Ride, CarClass> {
        override fun apply(t: Ride): CarClass {
            return t.getRideCarClass() as CarClass
        }
    }

    /**
     * Keeps true values only; userSettingsSource uses it to keep the foreground signals.
     */
    object BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }

    /**
     * Any status other than ActiveStatus fails, which is what lets the cast in PendingRideMapper
     * succeed.
     */
    object PendingRideFilter : Predicate<RideEvents.Status> {
        override fun test(t: RideEvents.Status): Boolean {
            return when (t) {
                is RideEvents.Status.ActiveStatus -> {
                    !t.ride.isHandled() && lastRideId != t.ride.getId()
                }
                else -> {
                    false
                }
            }
        }
    }

    object PendingRideMapper : Function<RideEvents.Status, Ride> {
        override fun apply(t: RideEvents.Status): Ride {
            return (t as RideEvents.Status.ActiveStatus).ride
        }
    }

    /**
     * Counterpart of PendingRideFilter for ScheduledStatus. Both filters compare against the same
     * lastRideId, so an id recorded by either pipeline blocks the other as well.
     */
    object ScheduledRideFilter : Predicate<RideEvents.Status> {
        override fun test(t: RideEvents.Status): Boolean {
            return when (t) {
                is RideEvents.Status.ScheduledStatus -> {
                    !t.ride.isHandled() && lastRideId != t.ride.getId()
                }
                else -> {
                    false
                }
            }
        }
    }

    object ScheduledRideMapper : Function<RideEvents.Status, Ride> {
        override fun apply(t: RideEvents.Status): Ride {
            return (t as RideEvents.Status.ScheduledStatus).ride
        }
    }

    /**
     * Pairs a session rating with the ride it applies to and passes the rating on unchanged.
     */
    object IndexedRideMapper : Function<Pair<Int, Ride?>, UserRatingUpdateParams> {
        override fun apply(t: Pair<Int, Ride?>): UserRatingUpdateParams {
            return t.run {
                UserRatingUpdateParams(first, second!!)
            }
        }
    }

    /**
     * Applies the same id rule as RideSameIdComparator, here for the pending pipeline.
     */
    object RideItemCallback : ItemComparator<Ride, Ride> {
        override fun test(old: Ride, new: Ride): Boolean {
            return old.getId() == new.getId()
        }
    }

    object HasDivisionFilter : Predicate<Ride> {
        override fun test(t: Ride): Boolean {
            return t.getRideCarClass() != null
        }
    }

    /**
     * Returns the same source whatever the Boolean is, so each foreground signal restarts the
     * Cancel pipeline's subscription to the pending rides.
     */
    class RideSourceSwitch(val source: Observable<Ride>) : Function<Boolean, Observable<out Ride>> {

        override fun apply(isLimited: Boolean): Observable<out Ride> {
            return source
        }
    }

    /**
     * Example: hasVoted returning false for ride 42 gives true.
     */
    object NotVotedMapper : Function<Ride, Boolean> {
        override fun apply(t: Ride): Boolean {
            return !AppHolder.getInstance().hasVoted(t.getId())
        }
    }

    /**
     * Stores the pending ride's id, which lastRideId then uses to gate both ride-event filters.
     */
    object RideIdConsumer2 : Consumer<Ride> {
        override fun accept(t: Ride) {
            lastRideId = t.getId()
        }
    }

    //endregion
}
