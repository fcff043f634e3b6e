/*
 * Hosts an order-flow view model behind an empty layout, so callers can send an order cancellation
 * reason through a view. It has no visible state, and refresh does nothing.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import kotlin.reflect.KClass
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseCustomView

class OrderFlowApiTriggerDataView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCustomView<OrderFlowApiTriggerDataViewModel>(context, attrs, defStyleAttr) {
    val binding: EmptyDataViewLayoutBinding = EmptyDataViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override val viewModelClass: KClass<OrderFlowApiTriggerDataViewModel>
        get() = OrderFlowApiTriggerDataViewModel::class

    /**
     * Despite the name, this only forwards the phone, order id and reason id unchanged to
     * sendOrderCancellationReason.
     */
    fun triggerOrderFlow(userPhone: String, orderId: Long, reasonId: Int) {
        viewModel.sendOrderCancellationReason(userPhone, orderId, reasonId)
    }


    override fun refresh() {

    }
}
