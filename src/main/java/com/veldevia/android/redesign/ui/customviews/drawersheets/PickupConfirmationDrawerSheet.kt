/*
 * Shows a pickup confirmation drawer sheet with a title, content, a map area above an address row,
 * and confirm and edit buttons. Constructing it vibrates the device for 300 ms. setupPopupData
 * requires PickupConfirmationPopupData. It wires both buttons to remove the map fragment tagged
 * with the map view's tag, dismiss the sheet and then notify the data. It also hands the data a
 * cleanup action that removes the same fragment. Drawer actions and touches are forwarded to the
 * data through DrawerActionListener, and the drawer state, back handling and accessibility are
 * applied from the data last.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.veldevia.android.R
import com.veldevia.android.databinding.PickupConfirmationDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.applyStyledText
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setOnSingleClickListener as setOnDebouncedClickListener
import com.veldevia.android.redesign.model.popupdata.PickupConfirmationPopupData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.gettdesign.R as DesignR
import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.PopUpData
import unnamed.Logger as DebugLogger

class PickupConfirmationDrawerSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheetActions? = null
) : GenericDrawerSheet(context, attrs, defStyleAttr, host) {

    val binding =
        PickupConfirmationDrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Vibrates as soon as the view is built, before any data is applied.
        val vi = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vi.vibrateDuration(300)
    }

    override fun setupPopupData(popupData: PopUpData?) {
        popupData ?: return
        // Unchecked cast, so any other PopUpData type throws ClassCastException here.
        val data = popupData as PickupConfirmationPopupData

        val contentText = binding.contentText
        val positiveButton = binding.positiveButton.confirmButton
        val map = binding.pickupMap
        val deleteAddressButton = binding.editPickup
        val addressInfoLayout = binding.addressLayout
        val editButton = binding.negativeButton
        val iconView = binding.icon
        val addressType = binding.textLabel
        val address = binding.textTitle
        val title = binding.title

        //apply data
        title.applyStyledText(data.title, data.titleStyle)
        contentText.applyStyledText(data.content, data.contentStyle)
        positiveButton.applyStyledText(data.positiveButtonText, data.positiveButtonStyle)
        positiveButton.setOnDebouncedClickListener {
            DebugLogger.log("positive_button onClick")
            // Order matters: the map fragment removal is committed first, then the sheet is
            // dismissed, and only then does the caller's listener run.
            removeFragmentByTag(map.tag.toString())
            dismiss()
            data.positiveButtonClickListener?.onClick(it)
        }
        //map custom stuff
        deleteAddressButton.visibility = GONE
        addressInfoLayout.visibility = VISIBLE
        editButton.visibility = VISIBLE

        // Re-anchors the map container's bottom to the top of the address row, so the map sits
        // above the address that was just made visible.
        val param = binding.pickupMapContainer.layoutParams as ConstraintLayout.LayoutParams
        param.bottomToTop = addressInfoLayout.id
        binding.pickupMapContainer.layoutParams = param

        addressType.applyStyledText(data.label, data.labelStyle)
        iconView.setImageResource(DesignR.drawable.ic_navigation_pickup)

        address.text = data.address.orEmpty()
        // The negative label lives in a child of the edit button's layout. If that child is not
        // found, the label is skipped and the click listener is still set.
        editButton.findViewById<TextView>(R.id.secondary_button_text)
            ?.applyStyledText(data.negativeButtonText, data.negativeButtonStyle)
        editButton.setOnSingleClickListener {
            removeFragmentByTag(map.tag.toString())
            dismiss()
            data.editButtonClickListener()
        }
        setOnDrawerActionHappenListener(DrawerActionListener(popupData))
        // Registers the same map-fragment removal with the data, so it can be triggered from
        // outside this sheet's buttons.
        data.setMapCleanupAction {
            removeFragmentByTag(map.tag.toString())
        }
        applyDrawerState(data.drawerState)
        setOnBackPressedListener(data.onBackPressedListener)
        setAccessibility(popupData)
    }

    private fun removeFragmentByTag(fragmentTag: String) {
        // Requires the view's context to be a BaseActivity, and any other context throws
        // ClassCastException.
        val appCompatActivity = (context as BaseActivity<*>)
        val fragmentManager: FragmentManager = appCompatActivity.supportFragmentManager
        val fragment: Fragment? = fragmentManager.findFragmentByTag(fragmentTag)
        // A tag with no matching fragment, for example one already removed, makes this a no-op.
        if (fragment == null) {
            return
        }
        // commit() schedules the removal on the fragment manager rather than running it
        // immediately.
        fragmentManager.beginTransaction().remove(fragment).commit()
    }

    fun Vibrator.vibrateDuration(time: Int) {
        // API 26 and above use a one-shot VibrationEffect at default amplitude. Older versions
        // fall back to the deprecated duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrate(VibrationEffect.createOneShot(time.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION") vibrate(time.toLong())
        }
    }

    override val layout: Int
        get() = R.layout.pickup_confirmation_drawer_sheet_layout

    class DrawerActionListener(private val popupData: PopUpData) :
        DrawerSheetActions.DrawerActionListener {

        override fun onAction() {
            // Casts on every callback, so this listener must only be built with
            // PickupConfirmationPopupData.
            val data = popupData as PickupConfirmationPopupData
            data.onDrawerAction()
        }

        override fun onTouch(event: MotionEvent) {
            val data = popupData as PickupConfirmationPopupData
            data.onDrawerTouch(event)
        }
    }

}
