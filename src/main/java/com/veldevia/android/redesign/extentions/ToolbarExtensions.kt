package com.veldevia.android.redesign.extentions

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows or hides the action bar of the activity that holds this view (a drawer view that brings its
 * screen's toolbar with it). Nothing happens when the view is not in an AppCompatActivity or the
 * activity has no action bar.
 */
fun View.showToolbar(show: Boolean) {
    val actionBar = (findActivity() as? AppCompatActivity)?.supportActionBar ?: return
    if (show) actionBar.show() else actionBar.hide()
}
