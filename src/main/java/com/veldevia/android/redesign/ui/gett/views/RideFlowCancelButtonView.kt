/*
 * Drives a cancel confirmation dialog from its view model's events. When the lifecycle is created,
 * it observes two LiveData streams with the hosting activity as owner. A navigation event opens a
 * CancelFragmentDialog with the event's bundle, unless one is already visible. A dismiss event
 * closes it.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.CancelButtonView

import kotlin.reflect.KClass

import unnamed.CancelListener

class RideFlowCancelButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CancelButtonView<RideFlowCancelButtonViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<RideFlowCancelButtonViewModel>
        get() = RideFlowCancelButtonViewModel::class

    /**
     * Holds the most recently shown dialog, which both observers and the cancel listener act on.
     */
    private var dialog: CancelFragmentDialog? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.dismissLiveData.observe(context as LifecycleOwner) {
            dialog?.dismissAllowingStateLoss()
        }

        viewModel.navigationLiveData.observe(context as LifecycleOwner) { (bundle, action) ->
            (context as? BaseActivity<*>)?.let {
                // A repeated navigation event while the dialog is visible is ignored, so dialogs
                // do not stack.
                if (dialog != null && dialog?.isVisible == true) {
                    return@observe
                }
                dialog = CancelFragmentDialog(it)
                dialog?.arguments = bundle
                dialog?.show(
                    it.supportFragmentManager, "CancelFragmentDialog"
                )
                // Confirming dismisses the dialog and then runs the event's action; cancelling the
                // drawer sheet only dismisses it.
                dialog?.setCancelListener(object : CancelListener {
                    override fun onPositive(usedDialog: CancelFragmentDialog) {
                        dialog?.dismiss()
                        action()
                    }

                    override fun onDrawerSheetCancelled(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        dialog?.dismissAllowingStateLoss()
                    }
                })
            }
        }
    }
}
