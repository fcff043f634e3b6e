package com.veldevia.android.redesign.ui.orderflow.enums

object OrderEnums {
    /**
     * Display states of the home screen. The flags below group them. Each flag is an explicit
     * list, so a new mode is excluded from every group until it is added.
     */
    enum class HomeScreenUiMode {
        HOME_SCREEN_BLOCKED,
        SHIMMER,
        HOME_SCREEN_CATEGORIES_ERROR,
        HOME_SCREEN_PERMISSION_DENIED,
        HOME_SCREEN_PICKUP_INVALID,
        HOME_SCREEN;

        val isHomeScreenValidMode: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED || this == HOME_SCREEN

        /**
         * Every mode except HOME_SCREEN_BLOCKED and HOME_SCREEN_CATEGORIES_ERROR, including
         * SHIMMER.
         */
        val isHomeScreenCategoriesApiModes: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED || this == SHIMMER || this == HOME_SCREEN

        val isHomeScreenOnError: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID ||
                    this == HOME_SCREEN_PERMISSION_DENIED ||
                    this == HOME_SCREEN_CATEGORIES_ERROR

        val isPromotionRawMode: Boolean
            get() = this == HOME_SCREEN

        /**
         * The two error modes that still count as valid home screen modes.
         */
        val isLocationsOnHomeScreenDisabled: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED
    }
}
