package com.veldevia.android.redesign.ui.gett.managers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.activities.current.RideSummaryActivity
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity
import com.veldevia.android.legacy.activities.profile.FriendAcceptedOverlayActivity
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import com.veldevia.android.legacy.fragments.order.Rating.RatingPopupHelper
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.RemoteByTypeNotification
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.gett.GettActivity
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BadgeCounter
import unnamed.BetaUtils
import io.reactivex.rxjava3.functions.Consumer
import unnamed.DistanceUtils
import unnamed.DrawerSheetDialogCallback
import io.reactivex.rxjava3.functions.Function
import unnamed.ItemComparator
import io.reactivex.rxjava3.functions.Predicate
import unnamed.RatingDialogCallback
import unnamed.RideState
import unnamed.RideStateReporter

class RidePresenterManager {
    companion object {

        class RideFlagHandler(private val context: GettActivity) :
            (UserRatingUpdateParams) -> Unit {
            override fun invoke(params: UserRatingUpdateParams) {
                showDuringRideRating(context, params.rating, params.ride)
            }
        }

        class DismissDialogListener : DrawerSheetDialogCallback {
            override fun onPrimaryDismiss(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
            }

            override fun onSecondaryDismiss(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
            }
        }

        private class OnBoardDialogListener(val activity: GettActivity) : DrawerSheetDialogCallback {
            override fun onPrimaryDismiss(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                // dismissAllowingStateLoss avoids an exception if this runs after the activity has
                // saved its state.
                usedDialog.dismissAllowingStateLoss()
                // The registration place is stored before the screen is launched so it is already
                // set when the registration screen starts.
                AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD)
                val intent = Intent(activity, EmailRegistrationActivity::class.java)
                intent.putExtra(
                    "PARAM_EVENT_TRIGGER",
                    "On Board"
                )
                EmailRegistrationActivity.launchIntent(activity, intent)
            }

            override fun onSecondaryDismiss(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
            }
        }

        private class ResultDataHandler(val context: GettActivity) :
            (RejectedParams) -> Unit {
            override fun invoke(params: RejectedParams) {
                showRejectedPopup(context, params.division)
            }
        }

        private class RideUiStateHandler(private val context: GettActivity) :
            (InTaxiActionParams) -> Unit {
            override fun invoke(action: InTaxiActionParams) {
                // NoAction is listed so the when covers every subtype. It deliberately shows
                // nothing.
                when (action) {
                    is InTaxiActionParams.NoAction -> {

                    }

                    is InTaxiActionParams.EmailRegistration -> {
                        showEmailRegistrationDialog(context)
                    }

                    is InTaxiActionParams.AddCreditCard -> {
                        showAddCreditCardDialog(context)
                    }

                    is InTaxiActionParams.FriendAcceptedOverlay -> {
                        FriendAcceptedOverlayActivity.start(context, false)
                    }
                }
            }
        }

        private class MessageDataHandler(val context: GettActivity) :
            (AddDriverInRideSettingParams) -> Unit {
            override fun invoke(params: AddDriverInRideSettingParams) {
                context.updateDriverInRideSetting(params.isRemove, params.ride)
            }
        }

        private class RideSummaryOpener(val context: GettActivity) : (Ride) -> Unit {
            override fun invoke(ride: Ride) {
                RideSummaryActivity.start(context, ride)
            }
        }

        private class NotificationStateHandler(val context: GettActivity) :
            (EndOfRideDialogParams) -> Unit {
            override fun invoke(dialogParams: EndOfRideDialogParams) {
                // Open dialogs are dismissed first so an end-of-ride dialog never stacks on
                // another. Any other params type only dismisses.
                dismissDialogs(context)

                if (dialogParams is EndOfRideDialogParams.Rating) {
                    showRideRating(context, dialogParams.ride)
                } else if (dialogParams is EndOfRideDialogParams.ThanksDialog) {
                    showThanksDialog(context)
                }
            }
        }

        private class RemoteNotificationShower(val context: GettActivity) :
            (RemoteNotification) -> Unit {
            override fun invoke(notification: RemoteNotification) {
                BetaUtils.showPopup(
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
                showCancellationPopup(context, pair.first, pair.second)
            }
        }

        private class SettingsApplier(private val context: GettActivity) :
            (UserSettings?) -> Unit {
            override fun invoke(p1: UserSettings?) {
                // Null settings throw here, so callers must deliver a non-null value despite the
                // nullable type.
                context.applyUserSettings(p1!!)


            }
        }
        private class BadgeUpdater(private val context: GettActivity) : (Int?) -> Unit {
            override fun invoke(p1: Int?) {
                // The argument is evaluated only when a badge counter exists. A null count throws
                // only if there is a counter to update.
                context.getBadgeCounter()?.setCount(p1!!)
            }
        }
        object RideFlagConsumer : Consumer<Pair<Ride, Boolean>> {
            override fun accept(t: Pair<Ride, Boolean>) {
                val ride = t.first

                // Only the id is recorded. The flag in the pair is ignored here.
                setLastRideId(ride.getId())
            }
        }
        private class RatingDialogListener(private val ride: Ride, private val activity: GettActivity) : RatingDialogCallback {
            override fun onRatingSubmitted(usedDialog: RatingFragmentDialog, rating: Int) {
                usedDialog.dismissAllowingStateLoss()
                RatingPopupHelper.showCashPopup(rating, ride, activity.supportFragmentManager, activity, R.id.root_layout, activity, R.id.root_layout, "cash_popup")
            }

            override fun onRatingSelected(usedDialog: RatingFragmentDialog, rating: Int) {
                // Both the cached rating and the cached reasons are looked up by ride id, so they
                // must have been stored under the same id as this ride.
                val cachedRating: Int = AppHolder.getInstance().getCachedRating(ride.getId())
                val ratingReasons: ArrayList<RatingReason> = AppHolder.getInstance().getCachedReasons(ride.getId())

                // The rating dialog is dismissed only when the cash popup will follow. Otherwise
                // it stays open and the user can keep changing the rating.
                if (RatingPopupHelper.shouldShowCashPopup(rating, cachedRating, ratingReasons)) {
                    usedDialog.dismissAllowingStateLoss()
                    // Waits one bottom sheet animation length so the cash popup opens after the
                    // rating dialog has finished its dismiss animation rather than on top of it.
                    Handler(Looper.getMainLooper()).postDelayed({
                        showCashPopupDelayed(rating, ride, activity)
                    }, activity.resources.getInteger(R.integer.gett_generic_bottom_sheet_animation_duration).toLong())
                }
            }

            override fun onRatingCancelled(usedDialog: RatingFragmentDialog) {
                usedDialog.dismissAllowingStateLoss()
            }

            companion object {
                private fun showCashPopupDelayed(i: Int, ride: Ride, activity: GettActivity) {
                    RatingPopupHelper.showCashPopup(
                        i,
                        ride,
                        activity.supportFragmentManager,
                        activity,
                        R.id.root_layout,
                        activity,
                        R.id.root_layout,
                        "cash_popup"
                    )
                }
            }
        }
        /**
         * Lets through only the pairs whose flag is true, as built by RideFlagMapper.
         */
        object FlagSetPredicate : Predicate<Pair<Ride, Boolean>> {
            override fun test(t: Pair<Ride, Boolean>): Boolean {
                return t.second
            }
        }
        /**
         * Keeps the ride next to its flag so later steps can filter on the flag and still use the
         * ride.
         */
        object RideFlagMapper : Function<Ride, Pair<Ride, Boolean>> {
            override fun apply(t: Ride): Pair<Ride, Boolean> {
                return Pair(t, t.isFlagged())
            }
        }
        /**
         * Rides are matched by id only, so an update with changed fields still counts as the same
         * item.
         */
        object RideSameIdComparator : ItemComparator<Ride> {
            override fun areItemsTheSame(old: Ride, new: Ride): Boolean {
                return old.getId() == new.getId()
            }
        }
        object RideAllowedPredicate : Predicate<Pair<Ride, UserSettings>> {
            override fun test(t: Pair<Ride, UserSettings>): Boolean {
                val ride = t.first
                val settings = t.second

                // Whether a ride is allowed comes from the settings, keyed by ride id.
                return settings.isRideAllowed(ride.getId())
            }
        }
        object RideValidPredicate : Predicate<Ride> {
            override fun test(t: Ride): Boolean {
                // Ids of zero or below count as no ride and are filtered out.
                return t.getId() > 0
            }
        }
        /**
         * Only the state and the ride are used. The UserSettings in the triple is ignored.
         */
        object RideStateConsumer : Consumer<Triple<RideState, Ride, UserSettings>> {
            override fun accept(t: Triple<RideState, Ride, UserSettings>) {
                val rideState = t.first

                val ride = t.second

                // SEARCHING is reported as pending, the same as PENDING.
                if (rideState == RideState.PENDING || rideState == RideState.SEARCHING) {
                    AnalyticsTracker.getInstance().trackRidePending(ride)
                } else if (rideState == RideState.CONFIRMED) {
                    AnalyticsTracker.getInstance().trackRideConfirmed(ride)
                    RideStateReporter.getInstance().onRideConfirmed(GettApplication.getAppContext(), ride)
                } else if (rideState == RideState.FREE) {
                    // Distance from the driver's location to the ride's geocode, 0 when either is missing
                    val m: Int? = ride.getDriver()?.getLocation()?.let { location ->
                        ride.getGeocode()?.let { geocode ->
                            DistanceUtils.distanceBetween(geocode.toLatLng(), location.toLocationLatLng()).toInt()
                        }
                    }

                    // If the driver location or the geocode is missing, m is null and 0 is
                    // reported. For example, a ride with no driver yet reports 0.
                    AnalyticsTracker.getInstance().trackRideFree(ride, m ?: 0)
                    RideStateReporter.getInstance().onRideFree(GettApplication.getAppContext(), ride)
                } else if (rideState == RideState.PASSENGER) {
                    RideStateReporter.getInstance().onRidePassenger(GettApplication.getAppContext(), ride)
                    AnalyticsTracker.getInstance().trackRidePassenger(
                        ride,
                        ride.getDiscount() != null,
                        FeatureFlags.isEasterEggGameEnabled(),
                        AppHolder.getInstance().getAccountState()
                    )
                }
            }
        }

    }
}
