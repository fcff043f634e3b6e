package com.veldevia.android.redesign.ui.customviews.drawer

internal object DrawerEnums {
    enum class DrawerUiModes {
        GONE, ANIMATING, PEEK, EXPENDED;

        /**
         * PEEK and EXPENDED are active; ANIMATING counts as visible but not active.
         */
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
