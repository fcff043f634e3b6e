/*
 * Groups the display modes of the confirmation and home screens, and which search field (pickup or
 * destination) has focus; the mode enums carry checks that sort their values into error, valid and
 * loading groups.
 */
package com.veldevia.android.redesign.ui.gett.enums

class OrderEnums {

    enum class ConfirmationErrorUiMode {
        ERROR_NETWORK,
        ERROR_UNAVAILABLE_BUSINESS_RIDE,
        ERROR_UNAVAILABLE_PRIVATE_RIDE,
        ERROR_UNSUPPORTED_AREA,
        ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
        ERROR_PWG_UNAVAILABLE,
        ERROR_PWG_UNAVAILABLE_BUSINESS
    }
    enum class HomeScreenUiMode {
        SHIMMER, HOME_SCREEN_CATEGORIES_ERROR, HOME_SCREEN_PERMISSION_DENIED, HOME_SCREEN_PICKUP_INVALID, HOME_SCREEN;

        /**
         * PICKUP_INVALID and PERMISSION_DENIED count as both an error and a valid mode,
         * CATEGORIES_ERROR only as an error, and SHIMMER as neither.
         */
        fun isHomeScreenOnError() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED || this == HOME_SCREEN_CATEGORIES_ERROR
        fun isHomeScreenValidMode() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED || this == HOME_SCREEN
        fun isLocationsOnHomeScreenDisabled() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED
        fun isPromotionRawApi() = this == HOME_SCREEN
        fun isPromotionRawVisible() = this == HOME_SCREEN || this == SHIMMER
        fun isShimmer() = this == SHIMMER
    }

    enum class ConfirmationUiMode {
        ERROR, SHIMMER, CONFIRMATION;

        /**
         * Only ERROR is invalid; the loading SHIMMER still counts as valid.
         */
        fun isValid() = this == SHIMMER || this == CONFIRMATION
        fun isError() = this == ERROR
        fun isConfirmation() = this == CONFIRMATION
        fun isShimmer() = this == SHIMMER
    }

    enum class SearchFocusTypes {
        PICKUP, DESTINATION
    }
}
