/*
 * Builds the drawer and bottom-sheet views used by the order flow. One lookup takes a coarse order
 * state and the other takes a full OrderStates with its sub-state; each turns it into an ordered
 * list of DrawerViews keys, reading the account-switcher feature flag and LoaderConfig on every
 * call. createDrawerViews then turns such a key list into new view instances, each paired with its
 * key, for a given Context. createBottomSheetView maps a bottom-sheet sub-state to a new
 * PopUpHostView in the same way. Nothing is cached between calls, so the callers decide when views
 * are rebuilt.
 */
package com.veldevia.android.redesign.ui.orderflow.enums

import android.content.Context
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerViews
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.orderflow.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassHighlightsDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ConfirmationErrorsDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.EmptyDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.PaymentSwitcherDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.PricingDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.RouteDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.additionalfields.AdditionalFieldsDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment.OrderPaymentBottomView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.pricebreakdown.PriceBreakDownBottomView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.subfleets.ProvidersInfoDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.ActionBarDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.HomePickupMapDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.HomeScreenErrorDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.bottomsheet.FavouritesSubMenuView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview.LocationsDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview.WhereToDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.ChooseOnMapDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.PickupAddressDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.mandatorypickup.MandatoryPickupDrawerView
import com.veldevia.android.redesign.ui.orderflow.views.orderbutton.future.FutureOrderDateTimePickersView
import unnamed.DrawerViewItem as DrawerViewEntry
import unnamed.LoaderConfig
import gett.drawer_sheet.PopUpHostView

class OrderFactory{

    /**
     * Every member is called on the class itself and keeps no fields, so each call returns a new
     * list and, for the builders, new view objects that the caller owns.
     */
    companion object{
        /**
         * Walks the keys in input order and pairs each supported key with a newly built view, so
         * the output keeps that order. Keys with no branch fall into the empty else and are
         * dropped without error, so the result can be shorter than the input. An empty input gives
         * an empty list. A key listed twice yields two separate view instances.
         */
        fun createDrawerViews(drawerViews: List<DrawerViews>, context: Context): List<DrawerViewEntry> {
            val list = ArrayList<DrawerViewEntry>()
            for (view in drawerViews) {
                when (view) {
                    DrawerViews.VIEW_SEARCH_WHERE_TO -> list.add(DrawerViewEntry(WhereToDrawerView(context), view))
                    DrawerViews.VIEW_SEARCH_SUGGESTION -> list.add(DrawerViewEntry(LocationsDrawerView(context), view))
                    DrawerViews.VIEW_HOME_ERROR_VIEW -> list.add(DrawerViewEntry(HomeScreenErrorDrawerView(context), view))
                    DrawerViews.VIEW_HOME_PICKUP_MAP_VIEW -> list.add(DrawerViewEntry(HomePickupMapDrawerView(context), view))
                    DrawerViews.VIEW_ACTION_BAR -> list.add(DrawerViewEntry(ActionBarDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_ROUTE -> list.add(DrawerViewEntry(RouteDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR -> list.add(DrawerViewEntry(ClassSelectorDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS -> list.add(DrawerViewEntry(AdditionalFieldsDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE -> list.add(DrawerViewEntry(PaymentSwitcherDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_PRICING -> list.add(DrawerViewEntry(PricingDrawerView(context), view))
                    DrawerViews.VIEW_ON_MAP_PICKUP_ADDRESS -> list.add(DrawerViewEntry(PickupAddressDrawerView(context), view))
                    DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS -> list.add(DrawerViewEntry(ChooseOnMapDrawerView(context), view))
                    DrawerViews.VIEW_ON_MANDATORY_PICKUP -> list.add(DrawerViewEntry(MandatoryPickupDrawerView(context), view))
                    // The same EmptyDrawerView class backs two keys, told apart only by the
                    // boolean: false for VIEW_CONFIRMATION_EMPTY and true for VIEW_EMPTY_STUB.
                    DrawerViews.VIEW_CONFIRMATION_EMPTY -> list.add(DrawerViewEntry(EmptyDrawerView(context, false), view))
                    DrawerViews.VIEW_EMPTY_STUB -> list.add(DrawerViewEntry(EmptyDrawerView(context, true), view))
                    DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA -> list.add(DrawerViewEntry(ConfirmationErrorsDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS -> list.add(DrawerViewEntry(ClassHighlightsDrawerView(context), view))
                    DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS -> list.add(DrawerViewEntry(
                        ProvidersInfoDrawerView(context), view))
                    else -> {
                    }
                }
            }
            return list
        }

        /**
         * Returns the keys for a top-level state in the order they are added, which is the order
         * createDrawerViews keeps. isDelivery is read only for CONFIRMATION, and any other state
         * gives an empty list. Both flags are read at call time, so the result can change between
         * calls for the same arguments.
         */
        fun getDrawerViewsForState(state: OrderStates.States, isDelivery: Boolean = false) : List<DrawerViews> {
            val list = ArrayList<DrawerViews>()
            when (state) {
                OrderStates.States.SEARCH -> {
                    list.add(DrawerViews.VIEW_ACTION_BAR)
                    list.add(DrawerViews.VIEW_SEARCH_WHERE_TO)
                    list.add(DrawerViews.VIEW_SEARCH_SUGGESTION)
                    list.add(DrawerViews.VIEW_HOME_ERROR_VIEW)
                    list.add(DrawerViews.VIEW_HOME_PICKUP_MAP_VIEW)
                }

                OrderStates.States.SEARCH_ON_MAP -> {
                    list.add(DrawerViews.VIEW_ON_MAP_PICKUP_ADDRESS)
                    list.add(DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS)
                    list.add(DrawerViews.VIEW_ON_MANDATORY_PICKUP)
                    // Only with isDecisionLoader set does the list grow from three to four, the
                    // extra key being VIEW_EMPTY_STUB.
                    if (LoaderConfig.isDecisionLoader) {
                        list.add(DrawerViews.VIEW_EMPTY_STUB)
                    }
                }

                OrderStates.States.CONFIRMATION -> {
                    // The delivery branch leaves out VIEW_CONFIRMATION_SUB_FLEETS_LOGOS and puts
                    // ROUTE before ADDITIONAL_FIELDS, whereas the other branch has them the other
                    // way round. With the account switcher enabled, delivery yields 7 keys
                    // starting at CLASS_SELECTOR. With the switcher disabled, it yields 8 keys
                    // starting at ORDER_TYPE.
                    if (isDelivery) {
                        // The order-type view is only listed when the account switcher is not
                        // enabled from the order flow. It is always placed first in the
                        // confirmation list.
                        if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                            list.add(DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                        }
                        list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                        list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                        list.add(DrawerViews.VIEW_CONFIRMATION_PRICING)
                        list.add(DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
                        list.add(DrawerViews.VIEW_CONFIRMATION_ROUTE)
                        list.add(DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                        list.add(DrawerViews.VIEW_CONFIRMATION_EMPTY)
                    } else {
                        // For non-delivery this gives 9 keys when the switcher is off and 8 when
                        // it is on, always ending with VIEW_CONFIRMATION_EMPTY.
                        if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                            list.add(DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                        }
                        list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                        list.add(DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS)
                        list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                        list.add(DrawerViews.VIEW_CONFIRMATION_PRICING)
                        list.add(DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
                        list.add(DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                        list.add(DrawerViews.VIEW_CONFIRMATION_ROUTE)
                        list.add(DrawerViews.VIEW_CONFIRMATION_EMPTY)
                    }
                }

                else -> {
                }
            }
            return list
        }

        /**
         * Like getDrawerViewsForState, but narrows the list using the sub-state field that matches
         * state.state. There is no delivery switch here: CONFIRMATION always gets the non-delivery
         * set.
         */
        fun getDrawerViewsForSubState(state: OrderStates) : List<DrawerViews> {
            val list = ArrayList<DrawerViews>()
            when (state.state) {
                OrderStates.States.SEARCH -> {
                    when (state.searchSubState) {
                        // Both home and search sub-states share the same five keys as the SEARCH
                        // case of getDrawerViewsForState. Any other search sub-state yields an
                        // empty list.
                        OrderStates.SearchSubStates.HOME_SCREEN,
                        OrderStates.SearchSubStates.SEARCH_SCREEN -> {
                            list.add(DrawerViews.VIEW_ACTION_BAR)
                            list.add(DrawerViews.VIEW_SEARCH_WHERE_TO)
                            list.add(DrawerViews.VIEW_SEARCH_SUGGESTION)
                            list.add(DrawerViews.VIEW_HOME_ERROR_VIEW)
                            list.add(DrawerViews.VIEW_HOME_PICKUP_MAP_VIEW)
                        }
                        else -> {
                        }
                    }
                }

                OrderStates.States.SEARCH_ON_MAP -> {
                    // Each map sub-state selects a single key instead of all three. For example,
                    // PICKUP returns just [VIEW_ON_MAP_PICKUP_ADDRESS]. Sub-states not matched
                    // here return an empty list.
                    when (state.searchOnMapSubState) {
                        OrderStates.SearchOnMapSubStates.PICKUP -> {
                            list.add(DrawerViews.VIEW_ON_MAP_PICKUP_ADDRESS)
                        }
                        OrderStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP,
                        OrderStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                            list.add(DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS)
                            // The stub is added only for the two choose-on-map sub-states, giving
                            // two keys when isDecisionLoader is set and one otherwise.
                            if (LoaderConfig.isDecisionLoader) {
                                list.add(DrawerViews.VIEW_EMPTY_STUB)
                            }
                        }
                        OrderStates.SearchOnMapSubStates.MANDATORY_PICKUP -> {
                            list.add(DrawerViews.VIEW_ON_MANDATORY_PICKUP)
                        }
                        else -> {
                        }
                    }
                }

                // The same keys as the non-delivery branch of getDrawerViewsForState, except that
                // VIEW_CONFIRMATION_UNSUPPORTED_AREA comes last instead of after PRICING. With the
                // switcher off, this gives 9 keys from ORDER_TYPE to UNSUPPORTED_AREA.
                OrderStates.States.CONFIRMATION -> {
                    if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                        list.add(DrawerViews.VIEW_CONFIRMATION_ORDER_TYPE)
                    }
                    list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_SELECTOR)
                    list.add(DrawerViews.VIEW_CONFIRMATION_SUB_FLEETS_LOGOS)
                    list.add(DrawerViews.VIEW_CONFIRMATION_CLASS_HIGHLIGHTS)
                    list.add(DrawerViews.VIEW_CONFIRMATION_PRICING)
                    list.add(DrawerViews.VIEW_CONFIRMATION_ADDITIONAL_FIELDS)
                    list.add(DrawerViews.VIEW_CONFIRMATION_ROUTE)
                    list.add(DrawerViews.VIEW_CONFIRMATION_EMPTY)
                    list.add(DrawerViews.VIEW_CONFIRMATION_UNSUPPORTED_AREA)
                }

                else -> {
                }
            }
            return list
        }

        /**
         * Builds one new bottom-sheet view for the given sub-state. The Context is passed straight
         * to the chosen view's constructor.
         */
        fun createBottomSheetView(subState: GettFactory.GenericBottomSheetSubStates, context: Context): PopUpHostView {
            var view: PopUpHostView
            // view is returned with no default value, so Kotlin only compiles this when the when
            // covers every constant of GettFactory.GenericBottomSheetSubStates. Adding a constant
            // to that enum therefore forces a new branch here.
            when (subState) {
                GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION -> view = OrderPaymentBottomView(context )
                GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER -> view = FutureOrderDateTimePickersView(context)
                GettFactory.GenericBottomSheetSubStates.SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU -> view = FavouritesSubMenuView(context)
                GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_PRICE_BREAK_DOWN -> view = PriceBreakDownBottomView(context)
            }
            return view
        }
    }

    enum class GenericBottomSheetSubStates{
        ORDER_PAYMENT_TYPE_SELECTION,
        ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
        ORDER_CONFIRMATION_PRICE_BREAK_DOWN,
        SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU
    }

}
