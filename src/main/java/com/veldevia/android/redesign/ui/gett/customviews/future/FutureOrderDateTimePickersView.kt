/*
 * Custom view that inflates its own layout and fills a future-order date and time picker from a
 * SchedulePopUpData. The overridden properties hand the binding's views to
 * BaseFutureOrderDateTimePickersView, which works with them through those abstract members.
 * bindFutureOrder copies labels, drawables and styles onto the views. The confirm action is either
 * the plain confirmFuture text view or the confirmFutureNewDesign CTA button, chosen by whether
 * ctaButtonType is set.
 */
package com.veldevia.android.redesign.ui.gett.customviews.future

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevia.android.databinding.FutureOrderDatePickerLayoutBinding
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.CtaButtonView
import com.veldevia.gettdesign.util.gettDrawable
import unnamed.SchedulePopUpData

class FutureOrderDateTimePickersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFutureOrderDateTimePickersView(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent and attached at once, so the layout's views are children
     * of this view before any override getter below is read.
     */
    private val binding: FutureOrderDatePickerLayoutBinding =
        FutureOrderDatePickerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each getter reads the binding on every access instead of caching a reference, so the base
     * class always gets the views of this inflated layout.
     */
    override val confirmBtn: TextView
        get() = binding.confirmFuture
    override val nowBtn: TextView
        get() = binding.confirmNow
    override val pickupDateItemView: ConstraintLayout
        get() = binding.pickupDateArea
    override val pickupTimeItemView: ConstraintLayout
        get() = binding.pickupTimeArea
    override val pickupDateText: TextView
        get() = binding.pickupDateText
    override val pickupTimeText: TextView
        get() = binding.pickupTimeText
    override val rootLayout: LinearLayout
        get() = binding.layout
    override val subtitleText: TextView
        get() = binding.textSubtitle
    override val titleText: TextView
        get() = binding.textTitle

    override fun bindFutureOrder(futureOrderUI: SchedulePopUpData) {
        with(binding) {
            pickupTimeArea.background = context.gettDrawable(futureOrderUI.iconResId)
            confirmNow.setTextOrGone(futureOrderUI.pickerLabel, futureOrderUI.timeSlotCount)
            // The placeholder is replaced with selectedIndex as a decimal string. For example, a
            // confirmLabel of "at least %{min_prebook_time} min" with selectedIndex 30 becomes "at
            // least 30 min", and a label without the placeholder is used unchanged.
            futureErrorDatetimeExceeded.setTextOrGone(
                futureOrderUI.confirmLabel.replace(
                    "%{min_prebook_time}",
                    futureOrderUI.selectedIndex.toString()
                )
            )
            pickupTimeTitle.setTextStyleAndColorResource(futureOrderUI.textStyle)

            // A non-null ctaButtonType picks the new-design button and gives its type. Only one of
            // the two confirm buttons is visible at a time.
            if (futureOrderUI.ctaButtonType != null) {
                confirmFuture.setGone()
                confirmFutureNewDesign.setVisible()
                // The button text uses cancelLabel, or priority when cancelLabel is null or empty.
                // A tap emits a bare Any() on the view model's dateTimeSelectionSubject, so it
                // signals the event without carrying a value.
                confirmFutureNewDesign.ctaButtonState =
                    CtaButtonState.build(
                        type = futureOrderUI.ctaButtonType ?: CtaButtonType.Secondary,
                        text = if (futureOrderUI.cancelLabel.isNotNullOrEmpty()) futureOrderUI.cancelLabel.toNativeText() else futureOrderUI.priority.toNativeText(),
                        callback = {
                            viewModel.dateTimeSelectionSubject.onNext(Any())
                        },
                    )
            } else {
                confirmFuture.setVisible()
                confirmFutureNewDesign.setGone()
                // The new-design button is hidden first in this branch, so only the legacy text
                // view carries cancelLabel and priority.
                confirmFuture.setTextOrGone(
                    futureOrderUI.cancelLabel,
                    futureOrderUI.priority
                )
            }
        }
    }
}
