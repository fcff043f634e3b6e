/*
 * Drawer sheet that fills its inflated layout from a PopUpData: four texts go into their views,
 * the animation view replaces the image view, and both buttons forward clicks to the data's
 * listeners before closing through handleBackPress. Nothing is shown until setupPopupData is
 * called with non-null data.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.databinding.OptinDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import gett.drawer_sheet.PopUpData
import unnamed.Logger

open class OptinDrawerSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child.
     */
    private val binding = OptinDrawerSheetLayoutBinding
                .inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.optin_drawer_sheet_layout

    override fun setupPopupData(popupData: PopUpData?) {
        // Stored before the null check, so a null call clears the held data but leaves the views
        // as they were.
        this.popupData = popupData
        popupData ?: return//if data null return

        binding.apply {

            bodyText.setTextOrGone(popupData.bodyText)

            commentText.setTextOrGone(popupData.subTitleText)

            positiveButton.setTextOrGone(popupData.positiveBtnText)

            negativeButton.setTextOrGone(popupData.negativeBtnText)

            animationView.visibility = View.VISIBLE

            imageView.visibility = View.GONE

            // subTitleImageRes1 is used as the animation source, not as a static image.
            animationView.setAnimation(popupData.subTitleImageRes1)

            // Runs the caller's listener if one is set, then closes the sheet either way.
            negativeButton.setOnSingleClickListener {
                Logger.info("negative_button onClick")
                popupData.negativeButtonClickListener?.onClick(it)
                handleBackPress()
            }

            positiveButton.setOnSingleClickListener {
                Logger.info("positive_button onClick")
                popupData.positiveButtonClickListener?.onClick(it)
                handleBackPress()
            }
        }
    }
}
