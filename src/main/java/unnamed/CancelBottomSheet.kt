/*
 * A drawer sheet with three tappable rows (back to order, contact and cancel) whose labels and
 * click handlers all come from the popup data the host supplies. Each tap logs, forwards the view
 * to the matching listener from that data, then closes the host.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.FoMenuCancelButtomSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData

open class CancelBottomSheet constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this view during construction, so the child rows exist before
     * setupPopupData runs.
     */
    private val binding = FoMenuCancelButtomSheetLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override val layout: Int
        get() = R.layout.fo_menu_cancel_buttom_sheet_layout

    override fun setupPopupData(popupData: PopUpData?) {
        // Stored even when null; a null value then returns early and leaves the existing labels
        // and listeners unchanged.
        this.popupData = popupData
        popupData ?: return
        setBackPressBlocked(popupData.backPressEnabled)
        binding.apply {
            contact.setTextOrGone(popupData.footerText)
            cancelOrder.setTextOrGone(popupData.imageAltText)
            backToOrder.setTextOrGone(popupData.positiveBtnText)
            backToOrderLayout.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                // This row forwards to the negative listener, while the cancel row forwards to the
                // positive one; a null listener is skipped, but the host still closes.
                popupData.negativeButtonClickListener?.onClick(it)
                closeHost()
            }
            contactLayout.setOnSingleClickListener {
                Logger.log("contact onClick")
                popupData.linkClickListener?.onClick(it)
                closeHost()
            }
            cancelOrderLayout.setOnSingleClickListener {
                Logger.log("cancel onClick")
                popupData.positiveButtonClickListener?.onClick(it)
                closeHost()
            }
        }
    }
}
