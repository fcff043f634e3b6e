/*
 * Groups two enums, one naming drawer content views and one giving the drawer's display mode with
 * predicates over it. Only PEEK and EXPENDED count as active, EXPENDED alone counts as expanded,
 * and everything but GONE counts as visible, so ANIMATING is visible but not active.
 */
package com.veldevia.android.redesign.ui.customviews.drawer

/**
 * This class has no members of its own and only namespaces DrawerViews and DrawerUiModes.
 */
class DrawerEnums {

    enum class DrawerViews {
        VIEW_HOME_ERROR_VIEW,
        VIEW_HOME_PICKUP_MAP_VIEW,
        VIEW_ACTION_BAR,
        VIEW_SEARCH_WHERE_TO,
        VIEW_SEARCH_SUGGESTION,
        VIEW_ON_MAP_CHOOSE_ADDRESS,
        VIEW_ON_MAP_PICKUP_ADDRESS,
        VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE,
        VIEW_ON_MANDATORY_PICKUP,
        VIEW_CONFIRMATION_ORDER_TYPE,
        VIEW_CONFIRMATION_ROUTE,
        VIEW_CONFIRMATION_CLASS_SELECTOR,
        VIEW_CONFIRMATION_CLASS_HIGHLIGHTS,
        VIEW_CONFIRMATION_PRICING,
        VIEW_CONFIRMATION_UNSUPPORTED_AREA,
        VIEW_CONFIRMATION_ADDITIONAL_FIELDS,
        VIEW_CONFIRMATION_SUB_FLEETS_LOGOS,
        VIEW_CONFIRMATION_EMPTY,
        VIEW_EMPTY_STUB
    }

    enum class DrawerUiModes {
        /**
         * The predicates compare by identity, not ordinal, so reordering these constants does not
         * change them.
         */
        GONE, ANIMATING, PEEK, EXPENDED;

        fun isActive(): Boolean {
            return this != GONE && this != ANIMATING
        }

        fun isExpanded(): Boolean {
            return this == EXPENDED
        }

        fun isVisible(): Boolean {
            return this != GONE
        }
    }
}
