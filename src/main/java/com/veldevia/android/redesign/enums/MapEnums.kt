package com.veldevia.android.redesign.enums

object MapEnums {
    /** Where on the map a tooltip points: the pickup, the user's location, or one of the confirmation screen's pins. */
    enum class ToolTipTypes {
        PICKUP, USER_LOCATION, CONFIRMATION_PICKUP, CONFIRMATION_DESTINATION, CONFIRMATION_SUGGESTED_PICKUP_DRAWER
    }

    enum class ToolTipSubTypes {
        MY_LOCATION, SUGGESTED, NO_MARKER
    }
}
