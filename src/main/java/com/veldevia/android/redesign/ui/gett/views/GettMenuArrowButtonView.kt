/*
 * Arrow button view bound to GettMenuArrowButtonViewModel that reacts to the model's
 * refreshTrigger. The trigger is observed only when the view's context is a BaseActivity. With the
 * arrow shown, each trigger either flips the Perfecto flag and reapplies the server settings, or
 * opens RunGettActivity when server switching is disabled.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.MenuArrowButtonView
import com.veldevia.android.redesign.ui.settings.RunGettActivity
import unnamed.AppHolder
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.BetaUtils
import unnamed.PhoneDialer

class GettMenuArrowButtonView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MenuArrowButtonView<GettMenuArrowButtonViewModel>(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override val viewModelClass = GettMenuArrowButtonViewModel::class

    /**
     * For any other context type nothing is observed, so the trigger has no effect on this view.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        (context as? BaseActivity<*>)?.let { act ->
            viewModel.refreshTrigger.observe(act) { handleArrowClick(act) }
        }
    }

    private fun handleArrowClick(activity: BaseActivity<*>) {
        if (!AutoFillFeature.isArrowHidden()) {
            if (AutoFillFeature.isServerSwitchEnabled()) {
                // Negating the current value makes each trigger alternate between true and false.
                val isPerfecto = !AppHolder.getInstance().isPerfecto()
                // Set before the URL below is resolved, so the resolution sees the new value.
                AppHolder.getInstance().setPerfecto(isPerfecto)
                // Stores the entry-point server the new value resolves to (as GettMenuArrowButtonViewModel does).
                ApplicationSettings.getInstance().setEntryPointServerUrl(AppProfile.getInstance().resolveServerUrl(null), true)
                PhoneDialer.refresh(activity)
                BetaUtils.showMessage(activity, "Changed to isPerfecto $isPerfecto")
            } else {
                // Reached only when the arrow is shown and server switching is disabled.
                RunGettActivity.launch(activity)
            }
        }
    }
}
