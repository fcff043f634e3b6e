/*
 * Bottom drawer sheet that lists payment options supplied as SheetPopUpData. setupPopupData binds
 * the title and subtitle with accessibility descriptions, fills the recycler view through a fresh
 * adapter, and forwards drawer touches to the data's dimTouchListener. Once the container has been
 * laid out with a nonzero width, it caps the recycler height so the list fits the host screen.
 * Scroll-state callbacks from the recycler's CustomScrollListener show or hide the confirm shadow.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.R
import com.veldevia.android.databinding.PaymentBottomLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.customviews.CustomScrollListener
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.android.redesign.ui.customviews.SheetState2
import com.veldevia.android.redesign.ui.paymentoptions.bottomsheet.PaymentOptionsBottomAdapter
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import kotlin.math.min

/**
 * The binding inflates into this view from a property initializer, so this escapes before a
 * subclass of this open class finishes constructing.
 */
@Suppress("LeakingThis")
open class PaymentBottomSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr),
    ScrollStateListener {

    @JvmField
    val binding: PaymentBottomLayoutBinding =
        PaymentBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.payment_bottom_layout

    /**
     * Loading and Failed both show the confirm shadow; only Empty hides it.
     */
    override fun onScrollStateChanged(isScrollDown: SheetState2) {
        when (isScrollDown) {
            SheetState2.Loading -> {
                Logger.log("ScrollDown")
                binding.confirmShadow.setVisibleOrGone(true)
            }

            SheetState2.Failed -> {
                Logger.log("ScrollUp")
                binding.confirmShadow.setVisibleOrGone(true)
            }

            SheetState2.Empty -> {
                Logger.log("initialState")
                binding.confirmShadow.setVisibleOrGone(false)
            }
        }
    }

    override fun setupPopupData(popupData: PopUpData?) {
        // Stored before the null check, so a null argument still replaces earlier data and then
        // skips all binding.
        this.popupData = popupData
        if (popupData == null) return
        // Any other PopUpData subtype makes this cast throw ClassCastException.
        val sheetData = popupData as SheetPopUpData
        with(binding.ccPaymentTitle) {
            setTextOrGone(sheetData.title, sheetData.titleRes)
            val titleContentDesc = text?.toString() ?: ""
            setAccessibilityDelegate(titleContentDesc, 1)
            // After 250 ms the title takes focus and sends a focus event, so accessibility
            // services start reading at the title.
            postDelayed({
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 250L)
        }
        with(binding.ccPaymentSubtitle) {
            setTextOrGone(sheetData.message)
            val subtitleContentDesc = text?.toString() ?: ""
            setAccessibilityDelegate(subtitleContentDesc, 1)
        }

        val items = sheetData.items2

        with(binding.recyclerView) {
            this.layoutManager = LinearLayoutManager(this@PaymentBottomSheet.context)
            this.addOnScrollListener(CustomScrollListener(this@PaymentBottomSheet))
            isScrollContainer = true
            val adapter = PaymentOptionsBottomAdapter()
            this.adapter = adapter
            adapter.setItems(items)
        }

        // Only drawer touches add behavior here; open, close and stop just run the interface
        // defaults.
        setOnDrawerActionHappenListener(object : DrawerSheet.OnDrawerActionListener {

            override fun onOpen() {
                super.onOpen()
            }

            override fun onClose() {
                super.onClose()
            }

            override fun onStop() {
                super.onStop()
            }

            override fun onDrawerTouch(event: MotionEvent) {
                sheetData.dimTouchListener.invoke(event)
            }
        })

        // Waits for the first layout pass with a nonzero container width, then posts updateHeight
        // so it reads measured heights, and unregisters itself so the cap is applied once.
        this@PaymentBottomSheet.binding.container.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (binding.container.width != 0) {
                        binding.container.post {
                            updateHeight(binding, this@PaymentBottomSheet)
                        }
                        this@PaymentBottomSheet.binding.container
                            .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    private fun updateHeight(binding: PaymentBottomLayoutBinding, sheet: PaymentBottomSheet) {
        val set = ConstraintSet()
        set.clone(binding.container)
        val recyclerView = binding.recyclerView
        val titleView = binding.ccPaymentTitle
        val subtitleView = binding.ccPaymentSubtitle

        val otherPadding = 28.dp
        val titleHeight = titleView.height + subtitleView.height
        val spaceBetweenTitleAndRecycler = 6.dp
        val buttonLayoutHistoryBottomSheet = 24.dp
        val paddingBottom = 80.dp

        // Example with the offsets taken as 28, 6, 24 and 80: a screen of 1000 and a title plus
        // subtitle of 100 leave 1000-28-130-80 = 762, so a 900 tall list shrinks to 762 while a
        // 500 tall one stays 500. A missing host counts as screen height 0.
        val recyclerHeight =
            min(recyclerView.height, (sheet.host?.getScreenHeight()
                ?: 0) - otherPadding - (titleHeight + spaceBetweenTitleAndRecycler + buttonLayoutHistoryBottomSheet) - paddingBottom)

        set.constrainHeight(
            R.id.recycler_view,
            recyclerHeight
        )
        // The set was cloned from the container, so applyTo writes back its existing constraints
        // with only the recycler height changed.
        set.applyTo(binding.container)
    }

}
