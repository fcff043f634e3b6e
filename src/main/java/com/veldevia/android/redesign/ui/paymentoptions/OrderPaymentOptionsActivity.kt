/*
 * Shows the order's payment options inside Compose by embedding a view-binding layout whose
 * RecyclerView lists them. The view model's state supplies the section to render, and an effect
 * draws it once both the binding and that section are present. Option clicks are pushed to the
 * view model's click subject. The add action, and a successful result for request code 1200, call
 * the state's onFinishActivity.
 */
package com.veldevia.android.redesign.ui.paymentoptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.OrderPaymentOptionsActivityBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlin.reflect.KClass
import unnamed.PaymentMethodsSection

class OrderPaymentOptionsActivity : BaseActivity<OrderPaymentOptionsActivityViewModel>(), OrderPaymentOptionsAdapter.OrderPaymentOptionsListener {
    /**
     * Null until setupViews runs, so setItems in renderUi does nothing before then.
     */
    private var adapter: OrderPaymentOptionsAdapter? = null

    companion object {
        fun start(context: Context) {
            context.apply {
                val starter = Intent(this, OrderPaymentOptionsActivity::class.java)
                    .apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
                startActivity(starter)
            }
        }

        @Composable
        fun OrderPaymentOptionsActivity.ActivityContent() {
            // Holds the inflated binding so the effect below can render into it; it stays null
            // until the update callback first runs.
            val binding = remember { mutableStateOf<OrderPaymentOptionsActivityBinding?>(null) }

            ComposeActivity(viewModel.state) { _, _, _ ->
                AndroidViewBinding(
                    OrderPaymentOptionsActivityBinding::inflate,
                    update = {
                        binding.value = this
                        setupViews()
                    }
                )
            }

            // Keyed on both the binding and the section, so it runs again whenever either changes;
            // if either is null nothing is rendered.
            LaunchedEffect(
                key1 = binding.value,
                key2 = viewModel.state.paymentUi.value
            ) {
                binding.value?.let { currentBinding ->
                    viewModel.state.paymentUi.value?.let {
                        currentBinding.renderUi(it)
                    }
                }
            }
        }
    }

    override fun createViewModelProvider(): KClass<OrderPaymentOptionsActivityViewModel> {
        return OrderPaymentOptionsActivityViewModel::class
    }

    private fun OrderPaymentOptionsActivityBinding.setupViews() {
        adapter = OrderPaymentOptionsAdapter(this@OrderPaymentOptionsActivity)
        recyclerView.layoutManager = LinearLayoutManager(this@OrderPaymentOptionsActivity)
        recyclerView.adapter = adapter
        // Replaces the app bar's back icon with a close icon.
        viewModel.state.appBarState.value.backIcon.value = Icons.Filled.Close
    }

    private fun OrderPaymentOptionsActivityBinding.renderUi(state: PaymentMethodsSection) {
        adapter?.setItems(state.paymentOptions)
        viewModel.state.appBarState.value.title.value =
            NativeText.Simple(state.primaryText)
        paymentSubtitleText.setTextOrGone(state.secondaryText)
        // Hidden on every render, whatever the section contains.
        concurLayout.setVisibleOrGone(false)
    }

    private fun refreshPaymentOptions() {
        // Only calls onFinishActivity on the state; no reload happens here.
        viewModel.state.onFinishActivity()
    }

    override fun onOptionClick(click: PaymentSelection) {
        viewModel.getClickSubject().onNext(click)
    }

    override fun onAddClick() {
        refreshPaymentOptions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled or failed results, are ignored.
        if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            refreshPaymentOptions()
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // ActivityContent is the extension declared in the companion, so it reads this activity's
        // view model.
        setContent {
            ActivityContent()
        }
    }
}
