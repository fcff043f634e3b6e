/*
 * Rating bottom sheet that fills its inflated layout from a RatingPopUpData and wires the buttons,
 * the rating bar and the drawer listeners to analytics and to the caller's callbacks.
 * setupPopupData must receive that data type before the sheet shows anything. Each button click
 * logs, tracks, closes the host and only then calls the caller's listener.
 * applyConstraintsIfOverflow stacks the two buttons vertically when either label is truncated.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.veldevia.android.R
import com.veldevia.android.databinding.RatingDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import gett.drawer_sheet.PopUpData
import unnamed.AnalyticsEventTracker
import unnamed.Logger
import unnamed.RatingPopUpData
import unnamed.dp

open class RatingDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    override val layout: Int
        get() = R.layout.rating_drawer_sheet_layout

    /**
     * Passing true for attachToParent adds the layout as a child of this view during construction,
     * so the binding's views exist before setupPopupData runs.
     */
    val binding: RatingDrawerSheetLayoutBinding =
        RatingDrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        // A null argument is still stored above, clearing earlier data, but leaves the views as
        // they were.
        popupData ?: return
        // Unchecked cast: any other PopUpData subtype throws ClassCastException here.
        val ratingData = popupData as RatingPopUpData

        binding.run {
            title.setTextOrGone(ratingData.title, ratingData.titleRes)
            // Shows the choice at the selected index; when choices is null the argument passed is
            // null.
            driverRaitingText.setTextOrGone(ratingData.choices?.get(ratingData.selectedIndex))
            ratingBar.rating = ratingData.selectedIndex
            // Confirm is enabled only for a non-zero selected index, so 0 disables it and 3
            // enables it.
            positiveButton.confirmButton.isEnabled = ratingData.selectedIndex != 0
            negativeButton.setTextOrGone(ratingData.negativeBtnText, ratingData.negativeBtnTextRes)
            positiveButton.confirmButton.setTextOrGone(ratingData.positiveBtnText, ratingData.positiveBtnTextRes)
            negativeButton.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                AnalyticsEventTracker.getInstance().trackDriverRatingCancelClicked()
                // closeHost runs before the caller's listener, which then receives the clicked
                // view.
                closeHost()
                ratingData.negativeButtonClickListener?.onClick(it)
            }
            positiveButton.confirmButton.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                AnalyticsEventTracker.getInstance()
                    .trackDriverRatingGiven(ratingBar.rating)
                closeHost()
                ratingData.positiveButtonClickListener?.onClick(it)
            }
            ratingBar.setRatingClickListener {
                AnalyticsEventTracker.getInstance().trackDriverRatingSelected(ratingBar.rating)
                // style is optional; without it a rating change is only tracked.
                ratingData.style?.onRatingChanged(ratingBar.rating)
            }
            // Registers the listener that forwards drawer touches to ratingData, then the one that
            // tracks the popup opening.
            setOnDrawerActionHappenListener(MotionEventListener(ratingData))
            setOnDrawerActionHappenListener(AnalyticsDrawerListener())
        }
    }

    override fun applyConstraintsIfOverflow(
        positiveButton: Button,
        negativeButton: TextView
    ) {
        // Check if both buttons have text and are visible
        val positiveHasText = !positiveButton.text.isNullOrBlank()
        val negativeHasText = !negativeButton.text.isNullOrBlank()
        val positiveVisible = positiveButton.visibility != View.GONE
        val negativeVisible = negativeButton.visibility != View.GONE
        // The layout changes only when both buttons are visible and both carry non-blank text;
        // otherwise nothing happens.
        if (!(positiveHasText && negativeHasText && negativeVisible && positiveVisible)) {
            return
        }

        // Check if any of the views are overflow
        val negativeOverflow =
            negativeButton.layout
                .getEllipsisCount(negativeButton.lineCount - 1) > 0
        val positiveOverflow =
            positiveButton.layout
                .getEllipsisCount(positiveButton.lineCount - 1) > 0

        // Truncation is read from the ellipsis count on each button's last line; if neither label
        // is cut, the existing constraints stay.
        if (!negativeOverflow && !positiveOverflow) {
            return
        }

        // Apply the constraints if needed
        with(baseBinding) {
            // Posting defers the constraint change to a later turn of the message queue instead of
            // applying it during this call.
            rootLayout.post {
                val constraints = ConstraintSet()
                // Starts from the root's current constraints, so only the connections set below
                // change.
                constraints.clone(rootLayout)
                // Pins each button's start and end to the parent with 16dp margins.
                constraints.connect(
                    R.id.positive_button,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    16.dp()
                )
                constraints.connect(
                    R.id.positive_button,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    16.dp()
                )
                constraints.connect(
                    R.id.negative_button,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    16.dp()
                )
                constraints.connect(
                    R.id.negative_button,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    16.dp()
                )
                // Top to bottom the order becomes link text, negative, positive, with 32dp above
                // negative and 16dp above positive.
                constraints.connect(
                    R.id.negative_button,
                    ConstraintSet.BOTTOM,
                    R.id.positive_button,
                    ConstraintSet.TOP,
                    16.dp()
                )
                constraints.connect(
                    R.id.link_text,
                    ConstraintSet.BOTTOM,
                    R.id.negative_button,
                    ConstraintSet.TOP,
                    32.dp()
                )
                constraints.applyTo(rootLayout)
            }
        }
    }
}
