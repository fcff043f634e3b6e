/*
 * Redesigned date-time picker sheet that fills the view slots BaseFutureOrderDateTimePickersView
 * declares with views from its own inflated layout. The confirm, now, pickup date and time fields,
 * title, subtitle and root all map straight to binding members. setupClickListeners keeps the base
 * listeners and adds the close button. bindFutureOrder writes the SchedulePopUpData labels and
 * icons into the layout and chooses which of two confirm buttons is shown.
 */
package com.veldevia.android.redesign.ui.gett.customviews.future

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureOrderScheduledPickerRedesignBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.LoadingButton
import com.veldevia.gettdesign.util.gettDrawable
import gett.drawer_sheet.DrawerSheet
import unnamed.SchedulePopUpData

class FutureOrderDateTimePickersRedesignView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseFutureOrderDateTimePickersView(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached at construction, before any of the overridden getters below read from
     * it.
     */
    private val binding: FutureOrderScheduledPickerRedesignBinding = FutureOrderScheduledPickerRedesignBinding.inflate(LayoutInflater.from(context), this, true)

    override val confirmBtn: LoadingButton
        get() = binding.confirmFuture

    override val nowBtn: TextView
        get() = binding.confirmNow

    override val pickupDateItemView: ConstraintLayout
        get() = binding.pickupDateArea.contentLayout

    override val pickupTimeItemView: ConstraintLayout
        get() = binding.pickupTimeArea.contentLayout

    override val pickupDateText: TextView
        get() = binding.pickupDateArea.contentTv

    override val pickupTimeText: TextView
        get() = binding.pickupTimeArea.contentTv

    override val rootLayout: LinearLayout
        get() = binding.layout

    override val subtitleText: TextView
        get() = binding.textSubtitle

    override val titleText: TextView
        get() = binding.textTitle

    override fun setupClickListeners() {
        // The base listeners are set up first. The close button, which exists only in this layout,
        // then calls dismiss with true.
        super.setupClickListeners()
        binding.closeButton.setOnClickListener { viewModel.dismiss(true) }
    }

    override fun bindFutureOrder(futureOrderUI: SchedulePopUpData) {
        binding.textTopTitle.text = futureOrderUI.scheduleLabel
        binding.pickupDateArea.titleTv.text = context.getText(R.string.future_order_title_date)
        binding.pickupTimeArea.titleTv.text = context.getText(R.string.future_order_title_picker_time)
        binding.pickupTimeArea.contentLayout.background = context.gettDrawable(futureOrderUI.iconResId)
        // The literal placeholder %{min_prebook_time} is replaced with selectedIndex as a string.
        // For example, selectedIndex 30 turns "at least %{min_prebook_time}" into "at least 30".
        binding.futureErrorDatetimeExceeded.setTextOrGone(futureOrderUI.confirmLabel.replace("%{min_prebook_time}", futureOrderUI.selectedIndex.toString()))
        binding.confirmNow.setTextOrGone(futureOrderUI.pickerLabel, futureOrderUI.timeSlotCount)
        // Only OpenMode.Full gets the back arrow, and every other open mode gets the down arrow.
        binding.closeImage.setImageResource(if (futureOrderUI.openMode === DrawerSheet.OpenMode.Full) com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back else com.veldevia.gettdesign.R.drawable.ic_operation_arrow_down)
        // A non-null ctaButtonType picks the new-design button and gives its type. Exactly one of
        // the two confirm buttons is made visible.
        if (futureOrderUI.ctaButtonType != null) {
            binding.confirmFuture.setGone()
            binding.confirmFutureNewDesign.setVisible()
            // The label is cancelLabel when it is neither null nor empty, and priority otherwise.
            val priority: NativeText = if (futureOrderUI.cancelLabel.isNotNullOrEmpty()) futureOrderUI.cancelLabel.toNativeText() else futureOrderUI.priority.toNativeText()
            // The new button's callback sends a data-less event on dateTimeSelectionSubject
            // instead of going through confirmBtn.
            binding.confirmFutureNewDesign.ctaButtonState = CtaButtonState.build(futureOrderUI.ctaButtonType ?: CtaButtonType.Secondary, priority, callback = { viewModel.dateTimeSelectionSubject.onNext(Any()) })
        } else {
            binding.confirmFuture.setVisible()
            binding.confirmFutureNewDesign.setGone()
            // The older LoadingButton gets both cancelLabel and priority passed to setTextOrGone.
            binding.confirmFuture.setTextOrGone(futureOrderUI.cancelLabel, futureOrderUI.priority)
        }
    }

    companion object {
        val defaultOpenMode: DrawerSheet.OpenMode = DrawerSheet.OpenMode.High
    }
}
