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
}
