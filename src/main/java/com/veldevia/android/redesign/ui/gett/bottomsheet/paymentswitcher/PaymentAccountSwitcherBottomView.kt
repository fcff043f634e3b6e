/*
 * Binds the payment switcher sheet to PaymentAccountSwitcherBottomViewModel in both directions.
 * List taps go into the view model's clicked-items subject. The view model answers through two
 * LiveData: ui params paired with the user settings, each value redrawing the whole sheet, and
 * screen actions, each opening another screen. The observers exist only while the view is attached
 * to a window, with the view's context as lifecycle owner.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.AccountSwitcherBottomLayoutBinding
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentItem
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentScreenAction
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import com.veldevia.gettdesign.util.gettColor
import unnamed.Logger

/**
 * The bottom sheet where the rider picks the payment of the order: a private and a business tab,
 * the options of the selected tab in a list, and a done bar. It draws the view model's ui params
 * and opens the screen each [PaymentScreenAction] names.
 */
class PaymentAccountSwitcherBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseBottomSheetView<PaymentAccountSwitcherBottomViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass
        get() = PaymentAccountSwitcherBottomViewModel::class

    /**
     * Inflated with attachToParent true, so the layout's views are children of this view; as a
     * property initializer it runs before the init block, which needs the list.
     */
    private val binding = AccountSwitcherBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The adapter changes no state itself: each tapped item goes to the view model, whose answer
     * comes back through the LiveData observed on attach.
     */
    private val adapter = PaymentAccountSwitcherAdapter(object : PaymentAccountSwitcherAdapter.OnItemClickListener {
        override fun onItemClick(item: PaymentItem) {
            Logger.log("onItemClick $item")
            viewModel.getClickedItems().onNext(item)
        }
    })

    init {
        Logger.log("init PaymentAccountSwitcherBottomView")
        binding.recyclerItems.layoutManager = LinearLayoutManager(context)
        binding.recyclerItems.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cast requires the sheet to be created with a context that is a LifecycleOwner, such
        // as an activity; any other context throws here.
        val owner = context as LifecycleOwner
        viewModel.getPaymentUiLiveData().observe(owner) { (params, userSettings) -> bindUi(params, userSettings) }
        viewModel.getScreenActionLiveData().observe(owner, ::onScreenAction)
    }

    override fun onDetachedFromWindow() {
        val owner = context as LifecycleOwner
        // removeObservers drops every observer this owner has on each LiveData, so a later attach
        // starts with one observer per stream and no value is delivered twice.
        viewModel.getPaymentUiLiveData().removeObservers(owner)
        viewModel.getScreenActionLiveData().removeObservers(owner)
        super.onDetachedFromWindow()
    }

    /**
     * Each call sets every text, visibility and listener from the new params, so nothing from a
     * previous bind survives; the listeners capture the params of their own bind.
     */
    private fun bindUi(params: PaymentAccountSwitcherUiParams, userSettings: UserSettings) {
        Logger.log("bindUi $params")
        with(binding) {
            barTxtTitle.text = params.screenTitle
            barActionButton.text = params.doneTitle
            barActionButton.setOnClickListener(params.getDoneClickListener(viewModel))

            // The tabs are offered only when the rider can switch between them.
            tabsLayout.visibility = if (params.isUserSettingsAllowed(userSettings)) View.VISIBLE else View.GONE

            privateTabText.text = params.getPrivateTabTitle()
            privateTabImage.setImageResource(params.getPrivateTabIcon())
            privateTabImage.setColorFilter(context.gettColor(params.getPrivateTabIconTint()))
            privateTabLayout.setOnClickListener(params.getPrivateTabClickListener(viewModel))
            privateTabLayout.contentDescription =
                params.getPrivateTabContentDescription(context, privateTabText.text.toString())

            businessTabText.text = params.getBusinessTabTitle()
            businessTabImage.setImageResource(params.getBusinessTabIcon())
            businessTabImage.setColorFilter(context.gettColor(params.getBusinessTabIconTint()))
            businessTabLayout.setOnClickListener(params.getBusinessTabClickListener(viewModel))
            // The spoken text is built each time accessibility asks for the node, from the tab
            // title at that moment, instead of being fixed once like the private tab's
            // description.
            businessTabLayout.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = params.getBusinessTabContentDescription(context, businessTabText.text.toString())
                }
            }

            // The promo banner takes the place of the list while the business tab is the join promo.
            val promo = params.businessPromo
            // All three must hold: with a promo but the private tab selected, for example, the
            // list shows and the banner stays hidden.
            if (promo != null && params.businessTab.isTabSelected && params.businessTab.isBusinessPromo) {
                businessPromo.setBusinessPromoBanner(promo)
                businessPromo.visibility = View.VISIBLE
                recyclerLayout.visibility = View.GONE
            } else {
                businessPromo.visibility = View.GONE
                recyclerLayout.visibility = View.VISIBLE
            }

            val recyclerItems = params.getRecyclerItems()
            // The adapter gets the list even when it is empty, so old rows go away; only the card
            // around it is hidden.
            adapter.setItems(recyclerItems)
            recyclerCardView.visibility = if (recyclerItems.isEmpty()) View.GONE else View.VISIBLE

            // Options that cannot be selected (add a card, all payment options ...) are plain rows
            // under the list.
            itemsLayout.removeAllViews()
            // Each row is the platform's one-line list item, whose root is a TextView; its click
            // goes through params with the item's itemViewClick.
            params.getNonRecyclerItems().forEach { item ->
                val row = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, itemsLayout, false)
                (row as? android.widget.TextView)?.text = item.paymentRowUi.labelFor(false)
                row.setOnClickListener(params.getPaymentOptionClickListener(viewModel, item.itemViewClick))
                itemsLayout.addView(row)
            }
            // Counting the rows just added hides the box when the params give no plain options.
            itemsLayout.visibility = if (itemsLayout.childCount == 0) View.GONE else View.VISIBLE
        }
    }

    private fun onScreenAction(action: PaymentScreenAction) {
        Logger.log("onScreenAction $action")
        when (action) {
            // Each branch that opens a screen then runs the same callbacks as CloseScreen; when
            // callbacks is null, nothing runs.
            PaymentScreenAction.CloseScreen -> callbacks?.execute()
            is PaymentScreenAction.AddCardScreen -> {
                val extras = Bundle().apply {
                    putBoolean("return_to_creditcard_list", true)
                    putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", action.isEcc)
                }
                (context as? Activity)?.let { AddCreditCardActivity.launch(it, "Order Details", extras) }
                callbacks?.execute()
            }

            PaymentScreenAction.PaymentOptionsScreen -> {
                OrderPaymentOptionsActivity.start(context)
                callbacks?.execute()
            }

            PaymentScreenAction.B2bLeadScreen -> {
                // The feature flag picks the self-registration screen or the lead screen; both are
                // told they come from this switcher.
                if (FeatureFlags.isMobileB2bSelfRegistrationEnabled) {
                    SelfBusinessRegistrationActivity.start(context, "Payment Account Switcher")
                } else {
                    B2bLeadActivity.launch(context, "Payment Account Switcher", null)
                }
                callbacks?.execute()
            }

            // NoneScreen opens nothing and runs no callback.
            PaymentScreenAction.NoneScreen -> Unit
        }
    }
}
