/*
 * Builds the drawer contents for the states of a ride booking screen. It turns a screen state into
 * an ordered list of drawer view keys, turns those keys into new Android view instances, and does
 * the same for map logic views and bottom sheets. For an active ride, buildRideDrawerParams reads
 * the ride, its driver and the user settings, and runs the add* helpers in a fixed order; each
 * helper appends at most one entry carrying sticky and last-peek flags, and getDrawerViews can
 * reduce those entries to bare keys. Keys from drawerViewsForState or drawerViewsForSubState go
 * through createDrawerViews, which calls createDrawerView per key and drops keys with no mapping.
 * The companion holds no fields, so calls need no particular order, and every call builds new
 * lists and new views.
 */
package com.veldevia.android.redesign.ui.gett.enums

import android.content.Context

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.customviews.drawer.DrawerLogicViewsActiveTypes
import com.veldevia.android.redesign.ui.gett.bottomsheet.FavouritesSubMenuView
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassHighlightsDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassSelectorDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ConfirmationEmptyDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ConfirmationErrorsDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown.PriceBreakDownBottomView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProvidersInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicView
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.HomeScreenErrorDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.logic.RideMapLogicView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.DriverInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetPickupInstructionsDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LegalClarityNoteDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.MandatoryPickupInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.PaymentInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RatingBarDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideStatusDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RouteInfoDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.ShareRideDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.ChooseOnMapDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupDrawerView
import com.veldevia.android.redesign.ui.gett.views.orderbutton.future.FutureOrderDateTimePickersView

import unnamed.DrawerViewItem
import unnamed.DrawerLogicViewItem
import unnamed.RideState

/**
 * The class has only an empty constructor and no members of its own; every builder sits in the
 * companion object DrawerBuilder, so callers reach them through the class name without creating an
 * instance.
 */
class GettFactory() {

    /**
     * No fields live here, so each result depends only on the arguments and on what is read from
     * the ride and settings objects passed in.
     */
    companion object DrawerBuilder {

        /**
         * Maps a sub state to its ordered drawer views. Sub states without a branch,
         * RideState and any other state type give an empty list. A new list is built on
         * every call, so callers may change it.
         */
        fun drawerViewsForSubState(state: GettStates): List<DrawerEnums.DrawerViews> {
            // Entries are appended in display order. A state or sub state that matches no branch
            // leaves the list empty, and it is returned as is.
            val drawerViewsParamsByBottomSheetSubState: MutableList<DrawerEnums.DrawerViews> = ArrayList<DrawerEnums.DrawerViews>()
            if (state is GettStates.HomeSearchState) {
                when (state.homeSearchSubStates) {
                    // SEARCH_SCREEN and HOME_SCREEN share the same pair: the search view first,
                    // then the home error view. Any other home search sub state adds nothing.
                    GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                        drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_SEARCH_SCREEN)
                        drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_HOME_ERROR_VIEW)
                    }

                    else -> Unit
                }
            } else if (state is GettStates.SearchOnMapState) {
                when (state.searchOnMapSubStates) {
                    // Choosing either the pickup or the destination on the map uses the same
                    // single address chooser view. Each search-on-map branch adds exactly one key,
                    // unlike drawerViewsForState, which adds all three at once.
                    GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP, GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> drawerViewsParamsByBottomSheetSubState.add(
                        DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS
                    )

                    GettStates.SearchOnMapSubStates.MANDATORY_PICKUP -> {
                        drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_ON_MANDATORY_PICKUP)
                    }

                    GettStates.SearchOnMapSubStates.RIDE_REQUEST -> drawerViewsParamsByBottomSheetSubState.add(
                        DrawerEnums.DrawerViews.VIEW_ON_RIDE_REQUEST
                    )

                    else -> Unit
                }
            } else if (state is GettStates.ConfirmationState) {
                // The confirmation sub state is not looked at. All nine views are added every
                // time, the same set as drawerViewsForState(CONFIRMATION) without the delivery
                // flag, but here UNSUPPORTED_AREA comes last instead of right after PRICING.
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_PRICING)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ROUTE)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_EMPTY)
                drawerViewsParamsByBottomSheetSubState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
            } else if (state is GettStates.RideState) {
                // No drawer views are added for an active ride state here
            }
            return drawerViewsParamsByBottomSheetSubState
        }

        /**
         * Appends one VIEW_ROUTE_INFO entry with the caller's sticky and last-peek flags, or
         * nothing when shouldHideRouteInfo says to hide it. buildRideDrawerParams calls it once
         * per ride phase, always with sticky false.
         */
        fun addRouteInfo(
            params: MutableList<RideDrawerModel.DrawerViewParams>,
            sticky: Boolean,
            rideState: RideState,
            ride: Ride,
            updateSetting: UpdateDestinationSetting?,
            isViewOnLastPeekMode: Boolean = false
        ) {
            // With no UpdateDestinationSetting, route info is never added, even for a ride whose
            // setup is complete, which shouldHideRouteInfo would otherwise show.
            if (updateSetting == null) return

            if (!shouldHideRouteInfo(rideState, ride, updateSetting)) {
                params.add(
                    RideDrawerModel.DrawerViewParams(
                        RideDrawerModel.DrawerViews.VIEW_ROUTE_INFO,
                        sticky,
                        isViewOnLastPeekMode
                    )
                )
            }
        }

        /**
         * Route info is shown whenever the ride setup is complete; the hiding rules below apply
         * only to a ride with a null or incomplete setup. For example, with an incomplete setup, a
         * division that supports updates, a non-business ride, and LookingForTaxi with
         * isRadarScreenEnabled() false, this returns true and route info is hidden.
         */
        fun shouldHideRouteInfo(
            rideState: RideState, ride: Ride,
            updateSetting: UpdateDestinationSetting
        ): Boolean {
            // A complete setup returns at once, so the car class, the business flag and the
            // per-screen switches are never read in that case.
            if (!isSetupIncomplete(ride)) return false
            // A car division that doesn't support destination updates hides the route info
            if (ride.getRideCarClass() != null) {
                // When the ride has no car class, this division check is skipped, and hiding then
                // depends only on the business rule and the per-screen switches below.
                val division: CarClass? = ride.getRideCarClass()
                // The comparison with true treats both false and null from
                // isUpdateDestinationEnable() as not supported. Either one hides route info before
                // the ride state is considered.
                if (division?.isUpdateDestinationEnable() != true) return true
            }
            // Example: an incomplete setup, a division that supports updates, a business ride and
            // isBusinessUserEnabled() false give true without checking the ride state. For a
            // non-business ride, the result comes only from the per-screen switch.
            return (ride.isBusiness() && !updateSetting.isBusinessUserEnabled()) ||
                    isSettingDisabledForState(rideState, updateSetting)
        }

        /**
         * Null details count as incomplete.
         */
        fun isSetupIncomplete(ride: Ride): Boolean {
            // A non-null details object decides on its own. For example, details whose
            // isIncomplete() is false make shouldHideRouteInfo return false straight away.
            return ride.getDetails()?.isIncomplete() ?: true
        }

        /**
         * DriverArriving and DriverOnTheWay share one switch, and DriverArrived and InTaxi share
         * another. For example, InTaxi with isOnBoardScreenEnabled() false gives true whatever the
         * radar and on-the-way switches are. A ride state outside the five checked always gives
         * false.
         */
        fun isSettingDisabledForState(
            rideState: RideState,
            settings: UpdateDestinationSetting
        ): Boolean {
            // Each of the five ride states can be disabled by its screen's setting.
            return (rideState is RideState.LookingForTaxi && !settings.isRadarScreenEnabled()) ||
                    ((rideState is RideState.DriverArriving || rideState is RideState.DriverOnTheWay) && !settings.isDriverIsOnTheWayScreenEnabled()) ||
                    ((rideState is RideState.DriverArrived || rideState is RideState.InTaxi) && !settings.isOnBoardScreenEnabled())
        }

        /**
         * Builds the ride drawer entries for one ride phase. List order follows the order of the
         * add* calls, and each helper appends zero or one entry. There are three groups:
         * LookingForTaxi, the three driver-assigned states, and InTaxi. Any other RideState gives
         * an empty list. The update destination setting is fetched from userSettings at each
         * addRouteInfo call.
         */
        fun buildRideDrawerParams(
            rideState: RideState,
            ride: Ride,
            userSettings: UserSettings
        ): List<RideDrawerModel.DrawerViewParams> {
            val params: MutableList<RideDrawerModel.DrawerViewParams> = ArrayList()

            // LookingForTaxi has no driver yet, so route info carries the last peek flag here.
            if (rideState is RideState.LookingForTaxi) {
                // Searching for a taxi yields at most four entries: status, the searching view,
                // route info and share. There is no driver, payment or ride information entry yet.
                addRideStatusInfo(params)
                addLookingForTaxi(params)
                addRouteInfo(
                    params,
                    false, rideState, ride, userSettings.getUpdateDestinationSetting(), true
                )
                addShareRide(params)
            } else if (rideState is RideState.DriverArrived || rideState is RideState.DriverOnTheWay || rideState is RideState.DriverArriving) {
                // Pickup instructions and the mandatory pickup note never both appear: the note is
                // tried only when addPickupInstructions returns false. Whichever one is added
                // comes first in the list, before the status entry.
                if (!addPickupInstructions(params, ride)) {
                    addMandatoryPickupInfo(params, ride)
                }
                addRideStatusInfo(params)
                // Here the driver or fleet entry is sticky but not last-peek; the route info entry
                // added next carries the last-peek flag instead.
                addDriverOrFleetInfo(params, true, ride, false)
                addRouteInfo(
                    params,
                    false, rideState, ride, userSettings.getUpdateDestinationSetting(), true
                )
                // Payment may be left out by the guards in addPaymentInfo, while share and ride
                // information are always appended after it.
                addPaymentInfo(params, ride, userSettings)
                addShareRide(params)
                addRideInfo(params)
            } else if (rideState is RideState.InTaxi) {
                addRideStatusInfo(params)
                // Rating and the legal note are added only while in the taxi. Rating is skipped
                // when payment and rating are hidden; the legal note has no condition.
                addRating(params, ride)
                addLegalClarityNote(params, ride)
                val driver: Driver? = ride.getDriver()
                // With a named and licensed driver, the driver or fleet entry is non-sticky and
                // takes the last-peek flag, and route info is added without it. Otherwise no
                // driver or fleet entry is added at all, not even for a null driver, and route
                // info takes the flag. If route info is then hidden, no entry in the list carries
                // last-peek.
                if (driver != null && driver.hasNameAndLicense()) {
                    addDriverOrFleetInfo(params, false, ride, true)
                    addRouteInfo(
                        params,
                        false, rideState, ride, userSettings.getUpdateDestinationSetting(), false
                    )
                } else {
                    addRouteInfo(
                        params,
                        false, rideState, ride, userSettings.getUpdateDestinationSetting(), true
                    )
                }
                addPaymentInfo(params, ride, userSettings)
                addShareRide(params)
                addRideInfo(params)
            }

            return params
        }

        /**
         * Adds a sticky VIEW_MANDATORY_PICKUP_INFO entry only when the pickup location exists and
         * is a mandatory pickup order; a null location counts as no. The returned flag reports
         * whether an entry went in. buildRideDrawerParams calls this only after pickup
         * instructions were not added.
         */
        fun addMandatoryPickupInfo(params: MutableList<RideDrawerModel.DrawerViewParams>, ride: Ride): Boolean {
            var added = false
            if (ride.getPickupLocation()?.isMandatoryPickupOrder() == true) {
                params.add(
                    RideDrawerModel.DrawerViewParams(
                        RideDrawerModel.DrawerViews.VIEW_MANDATORY_PICKUP_INFO, true
                    )
                )
                added = true
            }
            return added
        }

        /**
         * Always appends one sticky VIEW_LEGAL_CLARITY entry, with no condition on the ride.
         */
        fun addLegalClarityNote(
            params: MutableList<RideDrawerModel.DrawerViewParams>,
            ride: Ride
        ) {
            params.add(
                RideDrawerModel.DrawerViewParams(
                    RideDrawerModel.DrawerViews.VIEW_LEGAL_CLARITY, true
                )
            )
        }

        /**
         * Needs a car class with meet and greet on and instructions containing at least one
         * non-whitespace character. For example, instructions of only spaces count as blank, so
         * nothing is added, false is returned, and the caller falls back to the mandatory pickup
         * note.
         */
        fun addPickupInstructions(
            params: MutableList<RideDrawerModel.DrawerViewParams>, ride: Ride
        ): Boolean {
            var added = false
            if (ride.getRideCarClass()?.isMeetAndGreetOn() == true) {
                val pickupInstructions: String? = ride.getFleetPickupInstructions()
                if (pickupInstructions != null && !pickupInstructions.isBlank()) {
                    params.add(
                        RideDrawerModel.DrawerViewParams(
                            RideDrawerModel.DrawerViews.VIEW_INSTRUCTIONS, true
                        )
                    )
                    added = true
                }
            }
            return added
        }

        /**
         * The rating entry is sticky and depends on the same isPaymentAndRatingHidden flag that
         * addPaymentInfo checks first.
         */
        fun addRating(params: MutableList<RideDrawerModel.DrawerViewParams>, ride: Ride) {
            if (ride.isPaymentAndRatingHidden()) return
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_RATING, true))
        }

        /**
         * Share ride has no condition and is non-sticky. buildRideDrawerParams appends it in every
         * ride phase it handles.
         */
        fun addShareRide(params: MutableList<RideDrawerModel.DrawerViewParams>) {
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_SHARE_RIDE, false))
        }

        /**
         * The fleet entry is chosen only when a driver exists and isNameSameAsPartner() is true. A
         * null driver or a differing name gives the driver entry. Both entries use the caller's
         * sticky and last-peek flags unchanged.
         */
        fun addDriverOrFleetInfo(
            params: MutableList<RideDrawerModel.DrawerViewParams>, sticky: Boolean, ride: Ride,
            isViewOnLastPeekMode: Boolean
        ) {
            val driver: Driver? = ride.getDriver()

            if ((driver != null && driver.isNameSameAsPartner())) {
                params.add(
                    RideDrawerModel.DrawerViewParams(
                        RideDrawerModel.DrawerViews.VIEW_FLEET_INFO,
                        sticky,
                        isViewOnLastPeekMode
                    )
                )
            } else {
                params.add(
                    RideDrawerModel.DrawerViewParams(
                        RideDrawerModel.DrawerViews.VIEW_DRIVER_INFO,
                        sticky,
                        isViewOnLastPeekMode
                    )
                )
            }
        }

        /**
         * The searching entry is sticky and is added only for LookingForTaxi.
         */
        fun addLookingForTaxi(params: MutableList<RideDrawerModel.DrawerViewParams>) {
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_LOOKING_FOR_TAXI, true))
        }

        /**
         * The status entry is sticky, and every ride phase in buildRideDrawerParams adds it.
         */
        fun addRideStatusInfo(params: MutableList<RideDrawerModel.DrawerViewParams>) {
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_RIDE_STATUS_INFO, true))
        }

        /**
         * The three guards run in order, and any one of them leaves payment out. For example, a
         * business ride where the user pays by credit card and the ride has a car class gets no
         * entry. The same ride without a car class gets a non-sticky payment entry, provided the
         * first two guards passed.
         */
        fun addPaymentInfo(
            params: MutableList<RideDrawerModel.DrawerViewParams>,
            ride: Ride,
            userSettings: UserSettings
        ) {
            if (ride.isPaymentAndRatingHidden()) return
            if (userSettings.isPartnerActivated() && ride.isPrepaidApproved()) return
            if (ride.isBusiness() && userSettings.isPayingWithCreditCard() && ride.getRideCarClass() != null) return
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_PAYMENT_INFO, false))
        }

        /**
         * The ride information entry is non-sticky and has no condition.
         */
        fun addRideInfo(params: MutableList<RideDrawerModel.DrawerViewParams>) {
            params.add(RideDrawerModel.DrawerViewParams(RideDrawerModel.DrawerViews.VIEW_RIDE_INFORMATION, false))
        }

        /**
         * Lists every drawer view a top-level state may use, independent of sub state or ride
         * data. The delivery flag matters only for CONFIRMATION. States without a branch give an
         * empty list.
         */
        fun drawerViewsForState(
            state: GettStates.States,
            isConfirmDeliveryState: Boolean = false
        ):
                List<DrawerEnums.DrawerViews> {
            val drawerViewsForCurrentState: MutableList<DrawerEnums.DrawerViews> = ArrayList()
            when (state) {
                GettStates.States.HOME_SEARCH -> {
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_SEARCH_SCREEN)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_HOME_ERROR_VIEW)
                }

                GettStates.States.CONFIRMATION -> {
                    // The delivery variant has eight views instead of nine: it leaves out
                    // SUB_FLEETS_LOGOS and puts ROUTE before ADDITIONAL_FIELDS, the reverse of the
                    // non-delivery order.
                    if (isConfirmDeliveryState) {
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_PRICING)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ROUTE)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_EMPTY)
                    } else {
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_PRICING)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ROUTE)
                        drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_CONFIRMATION_EMPTY)
                    }
                }

                // All twelve ride views are listed whatever the ride's phase. Per-phase selection
                // happens in buildRideDrawerParams with RideDrawerModel.DrawerViews, a separate
                // type from these DrawerEnums keys.
                GettStates.States.RIDE -> {
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_LOOKING_FOR_TAXI)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_ROUTE_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_RIDE_STATUS_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_DRIVER_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_PAYMENT_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_RIDE_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_RATING)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_LEGAL_CLARITY)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_INSTRUCTIONS)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_SHARE_RIDE)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_FLEET_INFO)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_MANDATORY_PICKUP_INFO)
                }

                // All three search-on-map views are listed together, while drawerViewsForSubState
                // picks just one per sub state.
                GettStates.States.SEARCH_ON_MAP -> {
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_ON_MANDATORY_PICKUP)
                    drawerViewsForCurrentState.add(DrawerEnums.DrawerViews.VIEW_ON_RIDE_REQUEST)
                }

                else -> Unit
            }
            return drawerViewsForCurrentState
        }

        /**
         * Drops the sticky and last-peek flags and keeps only each entry's view key, with the same
         * order, the same length and any duplicates. Empty input gives an empty list.
         */
        fun getDrawerViews(drawerViewsParamsByRideState: List<RideDrawerModel.DrawerViewParams>): List<RideDrawerModel.DrawerViews> {
            val views: MutableList<RideDrawerModel.DrawerViews> = java.util.ArrayList()
            for (param: RideDrawerModel.DrawerViewParams in drawerViewsParamsByRideState) {
                views.add(param.drawerView)
            }
            return views
        }

        /**
         * Each call constructs a new view with the given context and wraps it together with the
         * same key it was asked for. A key with no branch gives null, which createDrawerViews
         * skips. Every key that drawerViewsForState and drawerViewsForSubState produce has a
         * branch here.
         */
        fun createDrawerView(
            view: DrawerEnums.DrawerViews,
            context: Context
        ): DrawerViewItem? {
            when (view) {
                DrawerEnums.DrawerViews.VIEW_SEARCH_SCREEN -> return DrawerViewItem(
                    SearchScreenDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_SEARCH_SCREEN
                )

                DrawerEnums.DrawerViews.VIEW_HOME_ERROR_VIEW -> return DrawerViewItem(
                    HomeScreenErrorDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_HOME_ERROR_VIEW
                )

                DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS -> return DrawerViewItem(
                    ChooseOnMapDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS
                )

                DrawerEnums.DrawerViews.VIEW_ON_RIDE_REQUEST -> return DrawerViewItem(
                    RideRequestDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_ON_RIDE_REQUEST
                )

                DrawerEnums.DrawerViews.VIEW_ON_MANDATORY_PICKUP -> return DrawerViewItem(
                    MandatoryPickupDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_ON_MANDATORY_PICKUP
                )

                // The ORDER_TYPE key is paired with PaymentSwitcherDrawerView, so the view class
                // and the key name differ.
                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE -> return DrawerViewItem(
                    PaymentSwitcherDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS -> return DrawerViewItem(
                    AdditionalFieldsDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR -> return DrawerViewItem(
                    ClassSelectorDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ROUTE -> return DrawerViewItem(
                    RouteDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_ROUTE
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_PRICING -> return DrawerViewItem(
                    PricingDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_PRICING
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_EMPTY -> return DrawerViewItem(
                    ConfirmationEmptyDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_EMPTY
                )

                // UNSUPPORTED_AREA is served by the general confirmation errors view.
                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA -> return DrawerViewItem(
                    ConfirmationErrorsDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA
                )

                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS -> return DrawerViewItem(
                    ClassHighlightsDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS
                )

                // SUB_FLEETS_LOGOS is served by the providers info view.
                DrawerEnums.DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS -> return DrawerViewItem(
                    ProvidersInfoDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS
                )

                // The ride phase keys start here, and each of the twelve RIDE keys from
                // drawerViewsForState has its own branch below.
                DrawerEnums.DrawerViews.VIEW_LOOKING_FOR_TAXI -> return DrawerViewItem(
                    LookingForTaxiDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_LOOKING_FOR_TAXI
                )

                DrawerEnums.DrawerViews.VIEW_ROUTE_INFO -> return DrawerViewItem(
                    RouteInfoDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_ROUTE_INFO
                )

                DrawerEnums.DrawerViews.VIEW_RIDE_STATUS_INFO -> return DrawerViewItem(
                    RideStatusDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_RIDE_STATUS_INFO
                )

                DrawerEnums.DrawerViews.VIEW_DRIVER_INFO -> return DrawerViewItem(
                    DriverInfoDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_DRIVER_INFO
                )

                DrawerEnums.DrawerViews.VIEW_PAYMENT_INFO -> return DrawerViewItem(
                    PaymentInfoDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_PAYMENT_INFO
                )

                DrawerEnums.DrawerViews.VIEW_RIDE_INFO -> return DrawerViewItem(
                    RideInfoDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_RIDE_INFO
                )

                DrawerEnums.DrawerViews.VIEW_RATING -> return DrawerViewItem(
                    RatingBarDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_RATING
                )

                DrawerEnums.DrawerViews.VIEW_INSTRUCTIONS -> return DrawerViewItem(
                    FleetPickupInstructionsDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_INSTRUCTIONS
                )

                DrawerEnums.DrawerViews.VIEW_SHARE_RIDE -> return DrawerViewItem(
                    ShareRideDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_SHARE_RIDE
                )

                DrawerEnums.DrawerViews.VIEW_FLEET_INFO -> return DrawerViewItem(
                    FleetInfoDrawerView(
                        context
                    ), DrawerEnums.DrawerViews.VIEW_FLEET_INFO
                )

                DrawerEnums.DrawerViews.VIEW_MANDATORY_PICKUP_INFO -> return DrawerViewItem(
                    MandatoryPickupInfoDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_MANDATORY_PICKUP_INFO
                )

                DrawerEnums.DrawerViews.VIEW_LEGAL_CLARITY -> return DrawerViewItem(
                    LegalClarityNoteDrawerView(context),
                    DrawerEnums.DrawerViews.VIEW_LEGAL_CLARITY
                )

                else -> return null
            }
        }

        /**
         * Keeps the input order and any duplicates, each duplicate getting its own view instance,
         * and skips nulls. For example, three keys where one has no mapping give two items.
         */
        fun createDrawerViews(
            drawerViews: List<DrawerEnums.DrawerViews>,
            context: Context
        ): List<DrawerViewItem> {
            val drawerParams: MutableList<DrawerViewItem> = ArrayList()
            for (currentView: DrawerEnums.DrawerViews in drawerViews) {
                val drawerParam: DrawerViewItem? = createDrawerView(currentView, context)
                if (drawerParam != null) {
                    drawerParams.add(drawerParam)
                }
            }
            return drawerParams
        }

        /**
         * Works the same way as createDrawerViews: logic views are built in input order, and any
         * null from createLogicView is skipped.
         */
        fun createLogicViews(
            logicViews: List<DrawerEnums.LogicViews>,
            context: Context
        ): List<DrawerLogicViewItem> {
            val baseLogicViews: MutableList<DrawerLogicViewItem> = ArrayList<DrawerLogicViewItem>()
            for (viewsParams: DrawerEnums.LogicViews in logicViews) {
                val baseLogicDrawerView = createLogicView(viewsParams, context)
                if (baseLogicDrawerView != null) baseLogicViews.add(baseLogicDrawerView)
            }
            return baseLogicViews
        }

        /**
         * Each state gets at most one logic view. SEARCH_ON_MAP falls into the else branch, so it
         * gets an empty list and no map logic view from here.
         */
        fun logicViewsForState(state: GettStates.States): List<DrawerEnums.LogicViews> {
            val logicViewsForCurrentState: MutableList<DrawerEnums.LogicViews> = ArrayList()
            when (state) {
                GettStates.States.HOME_SEARCH -> logicViewsForCurrentState.add(DrawerEnums.LogicViews.HOME_MAP_LOGIC_VIEW)
                GettStates.States.CONFIRMATION -> logicViewsForCurrentState.add(DrawerEnums.LogicViews.CONFIRMATION_MAP_LOGIC_VIEW)
                GettStates.States.RIDE -> logicViewsForCurrentState.add(DrawerEnums.LogicViews.RIDE_MAP_LOGIC_VIEW)
                else -> Unit
            }
            return logicViewsForCurrentState
        }

        /**
         * One branch per GenericBottomSheetSubStates value, and each call builds a new view. The
         * cast lets all four return one declared type; because of generic erasure, only the class
         * is checked at runtime, not the model type argument.
         */
        fun createBottomSheetView(
            genericBottomSheetSubStates: GenericBottomSheetSubStates,
            context: Context
        ): BaseBottomSheetView<BaseCustomViewModel> {
            when (genericBottomSheetSubStates) {
                GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION -> return PaymentAccountSwitcherBottomView(
                    context
                ) as BaseBottomSheetView<BaseCustomViewModel>

                GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER -> return FutureOrderDateTimePickersView(
                    context
                ) as BaseBottomSheetView<BaseCustomViewModel>

                GenericBottomSheetSubStates.SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU -> return FavouritesSubMenuView(
                    context
                ) as BaseBottomSheetView<BaseCustomViewModel>

                GenericBottomSheetSubStates.ORDER_CONFIRMATION_PRICE_BREAK_DOWN -> return PriceBreakDownBottomView(
                    context
                ) as BaseBottomSheetView<BaseCustomViewModel>
            }
        }

        /**
         * All three logic views are built with WITH_DRAWER, and each call constructs a new logic
         * view for the given context.
         */
        fun createLogicView(
            view: DrawerEnums.LogicViews,
            context: Context
        ): DrawerLogicViewItem? {
            when (view) {
                DrawerEnums.LogicViews.HOME_MAP_LOGIC_VIEW -> return DrawerLogicViewItem(
                    HomeMapLogicView(context),
                    DrawerEnums.LogicViews.HOME_MAP_LOGIC_VIEW,
                    DrawerLogicViewsActiveTypes.WITH_DRAWER
                )

                DrawerEnums.LogicViews.RIDE_MAP_LOGIC_VIEW -> return DrawerLogicViewItem(
                    RideMapLogicView(context),
                    DrawerEnums.LogicViews.RIDE_MAP_LOGIC_VIEW,
                    DrawerLogicViewsActiveTypes.WITH_DRAWER
                )

                DrawerEnums.LogicViews.CONFIRMATION_MAP_LOGIC_VIEW -> return DrawerLogicViewItem(
                    ConfirmationMapLogicView(context),
                    DrawerEnums.LogicViews.CONFIRMATION_MAP_LOGIC_VIEW,
                    DrawerLogicViewsActiveTypes.WITH_DRAWER
                )
            }
        }
    }

    /**
     * Each of the four values has exactly one branch in createBottomSheetView. That function
     * returns only from inside its branches, so a new value needs a matching branch there.
     */
    enum class GenericBottomSheetSubStates {
        ORDER_PAYMENT_TYPE_SELECTION,
        ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
        ORDER_CONFIRMATION_PRICE_BREAK_DOWN,
        SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU
    }
}
