package com.veldevia.android.redesign.extentions

import android.view.View

/** Whether the view is shown; false makes it GONE (it gives up its layout space). */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
