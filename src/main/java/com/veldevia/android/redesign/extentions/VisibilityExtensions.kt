package com.veldevia.android.redesign.extentions

import android.view.View

/** Shows the view when [isVisible], else hides it (gone): [setVisibleOrGone] under the name the drawer views call. */
fun View.setVisible(isVisible: Boolean) = setVisibleOrGone(isVisible)
