/*
 * Callback that, when executed, closes the given pop-up host view.
 */
package com.veldevia.android.redesign.ui.base

import gett.drawer_sheet.PopUpHostView

import unnamed.Callback

class DrawerSheetCloseCallback(private val host: PopUpHostView) : Callback {

    override fun execute() {
        host.closeHost()
    }
}
