package com.veldevia.android.redesign.ui.gett.enums

class DrawerEnums {
    enum class DrawerUiModes{
        GONE,ANIMATING,PEEK,EXPENDED;
        /**
         * Mutable field on an enum constant: one value per constant, shared by every user.
         */
        var isDraggedByUser:Boolean = false
        /**
         * ANIMATING counts as visible but not active.
         */
        fun isActive() = this!= GONE && this!= ANIMATING
        fun isExpanded() = this == EXPENDED
        fun isPeek() = this == PEEK
        fun isVisible() = this != GONE
    }

    /**
     * The keys a GettDrawer registers its views under (GettFactory.createDrawerView) and shows
     * them by (DrawerShowParams.activeDrawerViews).
     */
    enum class DrawerViews {
        VIEW_SEARCH_SCREEN,
        VIEW_HOME_ERROR_VIEW,
        VIEW_ON_MAP_CHOOSE_ADDRESS,
        VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE,
        VIEW_ON_MANDATORY_PICKUP,
        VIEW_ON_RIDE_REQUEST,
        VIEW_CONFIRMATION_ORDER_TYPE,
        VIEW_CONFIRMATION_ROUTE,
        VIEW_CONFIRMATION_CLASS_SELECTOR,
        VIEW_CONFIRMATION_CLASS_HIGHLIGHTS,
        VIEW_CONFIRMATION_PRICING,
        VIEW_CONFIRMATION_UNSUPPORTED_AREA,
        VIEW_CONFIRMATION_ADDITIONAL_FIELDS,
        VIEW_CONFIRMATION_SUB_FLEETS_LOGOS,
        VIEW_CONFIRMATION_EMPTY,
        VIEW_LOOKING_FOR_TAXI,
        VIEW_ROUTE_INFO,
        VIEW_RIDE_STATUS_INFO,
        VIEW_DRIVER_INFO,
        VIEW_PAYMENT_INFO,
        VIEW_RIDE_INFO,
        VIEW_RATING,
        VIEW_INSTRUCTIONS,
        VIEW_SHARE_RIDE,
        VIEW_FLEET_INFO,
        VIEW_MANDATORY_PICKUP_INFO,
        VIEW_LEGAL_CLARITY,
        // The order-flow drawers' own views (orderflow OrderFactory), which the gett drawers do not show.
        VIEW_HOME_PICKUP_MAP_VIEW,
        VIEW_ACTION_BAR,
        VIEW_SEARCH_WHERE_TO,
        VIEW_SEARCH_SUGGESTION,
        VIEW_ON_MAP_PICKUP_ADDRESS,
        VIEW_EMPTY_STUB
    }

    /**
     * The map logic views a drawer attaches next to its content (GettFactory.createLogicView).
     */
    enum class LogicViews {
        HOME_MAP_LOGIC_VIEW,
        CONFIRMATION_MAP_LOGIC_VIEW,
        RIDE_MAP_LOGIC_VIEW
    }
}
