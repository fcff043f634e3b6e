package com.veldevia.android.redesign.ui.composeables

/** How a screen's header is drawn; the driver details screen has its own. */
enum class HeaderStyle {
    Driver,
}
