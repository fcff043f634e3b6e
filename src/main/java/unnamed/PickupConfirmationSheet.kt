/*
 * Shows a pickup confirmation drawer sheet. It vibrates once when built, then setupPopupData fills
 * the bound layout from a PopUpActionData and wires the buttons, edit chip, back press and drawer
 * callbacks. A null data is ignored. Button taps close the host before running the caller's
 * listeners. Drawer touch and open events reach the same data through PickupSheetListener.
 */
package unnamed

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.PickupConfirmationDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData

class PickupConfirmationSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheet? = null
) : GenericDrawerSheet(context, attrs, defStyleAttr, host) {

    override val layout: Int
        get() = R.layout.pickup_confirmation_drawer_sheet_layout

    private val binding =
        PickupConfirmationDrawerSheetLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    init {
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Runs on each construction, giving a single 300 ms buzz at default amplitude (-1) before
        // any data is set.
        vibrate(v, 300)
    }

    override fun setupPopupData(data: PopUpData?) {
        data ?: return
        // Any PopUpData that is not a PopUpActionData throws ClassCastException here, because the
        // rest reads fields of that subtype.
        val popupData = data as PopUpActionData
        binding.apply {
            contentText.setTextOrGone(popupData.bodyText, popupData.bodyRes)
            positiveButton.confirmButton.setTextOrGone(
                popupData.positiveBtnText, popupData.positiveBtnTextRes
            )
            positiveButton.confirmButton.setOnSingleClickListener {
                GettLogger.logInfo("positive_button onClick")
                // The host is asked to close before the caller's listener runs.
                closeHost()
                popupData.positiveButtonClickListener?.onClick(it)
            }

            // edit section
            editPickup.visibility = View.GONE
            addressLayout.visibility = View.VISIBLE
            val layoutParams = pickupMapContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = addressLayout.id
            // Reassigning layoutParams, not only mutating them, lets the view apply the new
            // constraint tying the map container's bottom to the address section.
            pickupMapContainer.layoutParams = layoutParams
            textLabel.setTextOrGone(popupData.subTitleText1, popupData.subTitleText1Res)
            textTitle.text = popupData.text.orEmpty()

            val negativeTextView =
                negativeButton.findViewById<TextView>(R.id.secondary_button_text)
            negativeTextView?.setTextOrGone(popupData.negativeBtnText, popupData.negativeBtnTextRes)
            negativeButton.setOnSingleClickListener {
                closeHost()
                // With no negative listener, the tap falls back to the same onClick the edit
                // button uses.
                if (popupData.negativeButtonClickListener != null) {
                    popupData.negativeButtonClickListener?.onClick(it)
                } else {
                    popupData.onClick.invoke()
                }
            }
            setOnDrawerActionHappenListener(PickupSheetListener(popupData))
            // Replaced by an empty function, so the back-press listener set below does nothing
            // itself.
            popupData.onStopAction = ::noOp

            title.setTextOrGone(popupData.title, popupData.titleRes)
            popupData.iconRes?.let {
                val smallEditButtonState = editButton.smallEditButtonState
                smallEditButtonState.text.value = it.toNativeText()
                smallEditButtonState.onClick.value = {
                    closeHost()
                    popupData.onClick.invoke()
                }
                editButton.setVisible()
            }
            // Only ever shows the button; with no text, its visibility stays as the layout sets
            // it.
            if (popupData.negativeBtnText != null) {
                negativeButton.visibility = View.VISIBLE
            }
        }

        setBackPressBlocked(popupData.backPressEnabled)
        setOnBackPressedListener(popupData.onStopAction)
        setAccessibility(data)
    }

    private fun noOp() {
    }

    fun vibrate(v: Vibrator, time: Int) {
        v.vibrate(VibrationEffect.createOneShot(time.toLong(), -1))
    }
}
