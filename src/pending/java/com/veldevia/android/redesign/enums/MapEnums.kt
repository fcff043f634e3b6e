package com.veldevia.android.redesign.enums

object MapEnums {
    enum class ToolTipSubTypes {
        MY_LOCATION, SUGGESTED, NO_MARKER
    }
}
