/*
 * Forwards image, text and click settings to a SideDrawerItemBinding, which must be assigned
 * before any setter runs.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevia.android.databinding.SideDrawerItemBinding

class SideDrawerBaseView protected constructor(context: Context) : ConstraintLayout(context) {

    lateinit var binding: SideDrawerItemBinding

    fun setImage(@DrawableRes imageRes: Int) {
        with(binding) {
            image.visibility = View.VISIBLE
            image.setImageResource(imageRes)
        }
    }


    /**
     * Registers the listener on the binding's action view, not on this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.action.setOnClickListener(l)
    }

    /**
     * When both parts are non-null the String is set last and wins; when both are null the text is
     * left unchanged.
     */
    fun setText(stringRes:  Pair<Int?, String?>) {
        with(binding) {
            stringRes.first?.let { text.setText(it) }
            stringRes.second?.let { text.setText(it) }
        }
    }
}
