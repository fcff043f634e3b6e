/*
 * Turns dialog events from the view model into a cancel dialog shown in the hosting activity. Each
 * event carries the dialog arguments and an action that runs only after the positive choice. The
 * dialog is kept in a field, so a new event is dropped while it is still visible.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.OptionsButtonView
import kotlin.reflect.KClass
import unnamed.CancelListener

class GettRideRequestOptionsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OptionsButtonView<GettRideRequestOptionsButtonViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<GettRideRequestOptionsButtonViewModel>
        get() = GettRideRequestOptionsButtonViewModel::class

    private var cancelDialog: CancelFragmentDialog? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The hard cast throws if context is not a LifecycleOwner, while a context that is not a
        // BaseActivity just skips the event.
        viewModel.dialogLiveData.observe(context as LifecycleOwner) { (dialogBundle, onDismissedAction) ->
            (context as? BaseActivity<*>)?.let { activity ->
                if (cancelDialog?.isVisible == true)
                    return@observe
                cancelDialog = CancelFragmentDialog(activity)
                cancelDialog?.arguments = dialogBundle

                cancelDialog?.show(activity.supportFragmentManager, "CancelFragmentDialog")
                // onPositive dismisses before running the event's action, and a drawer-sheet
                // cancel only dismisses, allowing state loss.
                cancelDialog?.setCancelListener(object : CancelListener {
                    override fun onPositive(usedDialog: CancelFragmentDialog) {
                        cancelDialog?.dismiss()
                        onDismissedAction()
                    }

                    override fun onDrawerSheetCancelled(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        cancelDialog?.dismissAllowingStateLoss()
                    }
                })
            }
        }
    }
}
