/*
 * A view with no visible content of its own that turns view-model events into navigation on its
 * hosting activity. Each LiveData observed in observeViewModel goes to one private handler, which
 * opens an activity, shows a pop-up or bottom sheet, toggles the progress dialog, or finishes the
 * host. Most handlers act only when the context is a BaseActivity; otherwise they drop the event
 * silently. triggerRefresh is the one call that flows the other way, from the view back to the
 * view model. observeViewModel needs the view model to be available first, and the context must
 * also be a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.companies.CompaniesListActivity
import com.veldevia.android.redesign.ui.coupon.CouponsActivity
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import gett.drawer_sheet.PopUpData
import kotlin.reflect.KClass
import unnamed.Callback
import unnamed.Logger
import unnamed.OrderFlowNavigator

class OrderFlowNavigatorHandlerDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseCustomView<OrderFlowNavigatorHandlerDataViewModel>(
        context,
        attrs,
        defStyleAttr
    ){
    /**
     * Gives the base class the view-model type that `viewModel` is typed against.
     */
    override val viewModelClass: KClass<OrderFlowNavigatorHandlerDataViewModel>
        get() = OrderFlowNavigatorHandlerDataViewModel::class

    /**
     * Inflates the empty layout and attaches it to this view, so the view adds nothing visible to
     * the screen.
     */
    private val binding: EmptyDataViewLayoutBinding = EmptyDataViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each `context as LifecycleOwner` throws a ClassCastException if the context is not a
     * LifecycleOwner. Each call registers new lambdas, so calling this twice makes every handler
     * run twice per emission.
     */
    fun observeViewModel(){
        viewModel.screenWithFlagLiveData.observe(context as LifecycleOwner) { pair ->
            openPaymentWebPage(pair)
        }
        viewModel.outstandingBalanceLiveData.observe(context as LifecycleOwner) { pair ->
            openOutstandingBalance(pair)
        }
        // The close trigger opens the coupons screen and the back trigger opens invite friends;
        // their Unit values carry no data.
        viewModel.closeTriggerLiveData.observe(context as LifecycleOwner) { trigger ->
            openCouponsScreen(trigger)
        }
        viewModel.backTriggerLiveData.observe(context as LifecycleOwner) { trigger ->
            openInviteFriends(trigger)
        }
        viewModel.userLiveData.observe(context as LifecycleOwner) { user ->
            openBusinessAccount(user)
        }
        viewModel.bottomSheetLiveData.observe(context as LifecycleOwner) { params ->
            openGenericBottomSheet(params)
        }
        viewModel.popUpLiveData.observe(context as LifecycleOwner) { pair ->
            openErrorGenericBottomSheet(pair)
        }
        // Roaming sheet parameters are shown through the same showPopUp path as the error pop-ups.
        viewModel.roamingSheetParamsLiveData.observe(context as LifecycleOwner) { params ->
            showErrorDialog(params)
        }
        viewModel.clearTriggerLiveData.observe(context as LifecycleOwner) { trigger ->
            dismissOverlay(trigger)
        }
        viewModel.screenTriggerLiveData.observe(context as LifecycleOwner) { consent ->
            open3DSConsentFlow(consent)
        }
        viewModel.enableScreenLiveData.observe(context as LifecycleOwner) { visible ->
            setProgressVisible(visible)
        }
        // Any value from exitScreenLiveData finishes the host activity.
        viewModel.exitScreenLiveData.observe(context as LifecycleOwner) { trigger -> handleStatusChange(trigger)
        }
    }

    private fun showErrorDialog(params: OrderFlowNavigator.RoamingSheetParams?) {
        // A null value is ignored; otherwise popUpData and popUpId are passed straight to
        // showPopUp.
        params?.let { if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.showPopUp(it.popUpData,it.popUpId)}

    }

    private fun dismissOverlay(trigger: Any?) {
        // The trigger's value is never read; any emission, null included, dismisses the drawer
        // sheet.
        if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.dismissDrawerSheet()
    }

    /**
     * Posts a new object through the trigger extension, so each call is a distinct value sent to
     * the view model.
     */
    fun triggerRefresh() {
        viewModel.refreshTriggerLiveData.trigger(Any())
    }
    /**
     * Opens the business account flow for the given user.
     *
     * @param user The user the flow is for; the program's business account flow (the companies
     * list) reads the signed-in user itself.
     */
    private fun openBusinessAccount(user: User) {
        Logger.log("openBusinessAccount")
        if (context is BaseActivity<*>) {
            val activity = context as BaseActivity<*>
            // Only the activity is passed on; the user argument is logged nowhere and not
            // forwarded.
            CompaniesListActivity.start(activity)
        }
    }

    private fun openGenericBottomSheet(params: OrderFlowNavigator.BottomSheetParams?) {
        params?.let {
            Logger.log("openOrderGenericBottomSheet")
            // The sheet view is built from subState before the host check, so it is created even
            // when the context is not a BaseActivity.
            val view = GettFactory.createBottomSheetView(params.subState, context)
            (view as? BaseBottomSheetView<*>)?.let { sheet ->
                sheet.applyBundle(params.bundle)
                // The sheet's own callback and the optional outside-touch listener both call
                // closeHost on the same view, so either route closes the sheet the same way.
                sheet.callbacks = object : Callback {
                    override fun execute() {
                        view.closeHost()
                    }
                }
            }
            val data = PopUpData()
            data.title = params.title
            if (params.dismissOnOutsideTouch) {
                data.setOnOutsideTouchListener { view.closeHost() }
            }
            if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.showBottomSheet(view, data)
        }
    }

    private fun openErrorGenericBottomSheet(pair: Pair<Int, PopUpData>?) {
        pair?.let {
            Logger.log("openErrorGenericBottomSheet")
           // The pair holds the id first and the data second, but showPopUp takes them in the
           // reverse order.
           if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.showPopUp(pair.second,pair.first)
        }
    }
    /**
     * Opens the screen given by the pair's string
     * @param pair is locator to screen, Boolean indicates open for business credit card
     */
    private fun openPaymentWebPage(pair: Pair<String, Boolean>?) {
        pair?.let {
            val bundle = Bundle()
            // The Boolean travels to the activity in the bundle under this key, while the string
            // is passed as launch's second argument.
            bundle.putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", it.second)
            if(context is BaseActivity<*>) AddCreditCardActivity.launch(context as BaseActivity<*>, it.first, bundle)
        }
    }

    /**
     * Starts the 3DS consent flow on the hosting [GettActivity].
     *
     * @param consent The consent parameters passed on to the activity.
     */
    fun open3DSConsentFlow(consent: OrderFlowNavigator.ScreenTrigger.Open3DSConsentFlow?) {
        consent?.let {
            Logger.log("open3DSConsentFlow")
            // This needs the host to be a GettActivity specifically. Any other BaseActivity
            // host drops the consent silently.
            if (context is GettActivity) (context as GettActivity).open3DSConsent(RideFlowState.UiTrigger.Open3DSConsentFlowTrigger(consent.consentResponse, consent.cardId, consent.categoryMedia))
        }

    }

    private fun setProgressVisible(visible: Boolean?) {
        visible?.let {
            if(it){
                // A null value changes nothing: true shows the dialog with this class's name as
                // its tag, and false hides it.
                if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.showProgressDialog("OrderFlowNavigatorHandlerDataView")
            }else{
                if(context is BaseActivity<*>) (context as? BaseActivity<*>)?.hideProgressDialog()
            }
        }
    }

    private fun handleStatusChange(trigger: Any?) {
        // Skips finish when the activity is already finishing, so repeated exit events do not
        // finish it again.
        if(context is BaseActivity<*> && (context as? BaseActivity<*>)?.isFinishing == false) {
            (context as? BaseActivity<*>)?.finish()
        }
    }

    /**
     * Handles opening the Outstanding Balance screen.
     *
     * @param pair The pair of flags: whether to open for paying, and whether to show a pop-up.
     */
    private fun openOutstandingBalance(pair: Pair<Boolean, Boolean>?) {
        pair?.let {
            val openPayCard = pair.first
            val showPopUp = pair.second
            Logger.log("openOutstandingBalance")
            if(context is BaseActivity<*>){
                // For example, Pair(true, false) calls start(activity, 1116, false, true, true),
                // while Pair(false, true) calls start(activity, 1, true, null, null); showPopUp is
                // passed through unchanged in both cases.
                if (openPayCard) OutstandingBalanceActivity.start(
                    context as BaseActivity<*>,
                    1116,
                    showPopUp,
                    true,
                    true
                ) else OutstandingBalanceActivity.start(context as BaseActivity<*>, 1, showPopUp, null, null)
            }
        }
    }

    /**
     * The Unit trigger is not read; each emission launches the coupons screen again.
     */
    private fun openCouponsScreen(trigger: Unit) {
        Logger.log("openCouponsScreen")
        if(context is BaseActivity<*>) CouponsActivity.launch(context as BaseActivity<*>)
    }

    private fun openInviteFriends(trigger: Unit) {
        Logger.log("openInviteFriends")
        if(context is BaseActivity<*>) InviteFriendsActivity.start(context as BaseActivity<*>)
    }
}
