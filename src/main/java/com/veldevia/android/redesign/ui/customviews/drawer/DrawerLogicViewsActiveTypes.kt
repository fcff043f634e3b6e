/*
 * Lists three modes that tie views to the drawer's expanded or peek state.
 */
package com.veldevia.android.redesign.ui.customviews.drawer

enum class DrawerLogicViewsActiveTypes {
    WITH_DRAWER,
    WHEN_DRAWER_IS_EXPANDED,
    WHEN_DRAWER_IS_PEEK
}
