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
     * True for every mode except ERROR.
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
     * The lookup is built once from the initial codes, so changing code later does not update
     * fromCode.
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
       * Matching is exact and case-sensitive. For example, "gb" and any unlisted code return
       * OTHER.
       */
      fun fromCode(str: String): CountryCode {
        return if (lookup.containsKey(str)) {
          lookup[str] ?: OTHER
        } else OTHER
      }
    }
  }
}
