package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's mandatory-pickup row (MandatoryPickupInfoViewModel): the settings'
 * text and the ride's pickup code. The drawer's adapter handles the click.
 */
class MandatoryPickupInfoView(context: Context) : LinearLayout(context) {

    private val text = TextView(context)
    private val code = TextView(context)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, MandatoryPickupInfoViewModel::class.java)

    init {
        orientation = VERTICAL
        addView(text)
        addView(code)
        viewModel.getPickupInfo().observe(context as LifecycleOwner) { info ->
            text.text = info.text
            code.text = info.code
        }
    }
}
