/*
 * Holds the enums that describe order-flow UI states, search focus and start-delay modes. The
 * state enums carry boolean helpers that group their constants for callers. CountryCode maps a
 * string to a constant through a lookup table that is built once from values() when its companion
 * object initialises.
 */
package com.veldevia.android.redesign.ui.orderflow.enums

import java.util.HashMap

object OrderEnums {
  enum class ConfirmationErrorUiMode {
    ERROR_NETWORK,
    ERROR_UNAVAILABLE_BUSINESS_RIDE,
    ERROR_UNSUPPORTED_AREA,
    ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
  }

  enum class ConfirmationUiMode {
    ERROR,
    SHIMMER,
    SHIMMER_ROAMING,
    CONFIRMATION,
    ;

    /**
     * Every constant except ERROR counts as valid.
     */
    fun isValid() = this == SHIMMER || this == SHIMMER_ROAMING || this == CONFIRMATION
    fun isConfirmation() = this == CONFIRMATION
    fun isError() = this == ERROR
  }

  enum class SearchFocusTypes {
    PICKUP,
    DESTINATION
  }

  enum class SearchFocusReasonsTypes {
    INITIALIZE,
    SWITCH_ADDRESS,
    USER_INTERACTION,
    LOGIC_MOVE
  }

  enum class StartDelayModes {
    DEFAULT,
    ROAMING
  }

  enum class CountryCode(code: String) {
    IS("IS"),
    RU("RU"),
    GB("GB"),
    OTHER("");

    /**
     * fromCode uses the codes captured when the companion initialised, so a later change made
     * through the internal setter is not seen by fromCode.
     */
    var code: String = code
      internal set

    companion object {
      private val lookup: HashMap<String, CountryCode> = HashMap()

      init {
        for (s in values()) {
          lookup[s.code] = s
        }
      }

      /**
       * Matching is exact and case-sensitive: "GB" gives GB, while "gb" or any unknown string
       * gives OTHER.
       */
      fun fromCode(str: String): CountryCode {
        return if (lookup.containsKey(str)) {
          lookup[str] ?: OTHER
        } else OTHER
      }
    }
  }

    /**
     * The flags overlap rather than partition the constants. HOME_SCREEN_PICKUP_INVALID and
     * HOME_SCREEN_PERMISSION_DENIED count as both valid and on-error. HOME_SCREEN_BLOCKED is true
     * for none of the flags.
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

        val isHomeScreenCategoriesApiModes: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED || this == SHIMMER || this == HOME_SCREEN

        val isHomeScreenOnError: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID ||
                    this == HOME_SCREEN_PERMISSION_DENIED ||
                    this == HOME_SCREEN_CATEGORIES_ERROR

        val isPromotionRawMode: Boolean
            get() = this == HOME_SCREEN

        /* The flags above in the call form the order-flow view models use. */
        @JvmName("isHomeScreenValidModeCall")
        fun isHomeScreenValidMode(): Boolean = isHomeScreenValidMode

        /**
         * The JvmName annotations are required because the getter of an is-prefixed Kotlin
         * property compiles to the same name with no arguments, which would clash with these
         * functions on the JVM.
         */
        @JvmName("isHomeScreenOnErrorCall")
        fun isHomeScreenOnError(): Boolean = isHomeScreenOnError

        @JvmName("isPromotionRawModeCall")
        fun isPromotionRawMode(): Boolean = isPromotionRawMode

        /**
         * True only for the two modes that are also valid and on-error, so the locations are
         * disabled while the home screen still counts as valid.
         */
        val isLocationsOnHomeScreenDisabled: Boolean
            get() = this == HOME_SCREEN_PICKUP_INVALID || this == HOME_SCREEN_PERMISSION_DENIED
    }
}
