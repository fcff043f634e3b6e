/*
 * Empty-layout view that binds OrderFlowDeepLinkDataViewModel and offers a fine-location
 * permission check. The view itself holds no state, and reset does nothing.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.base.BaseCustomView

class OrderFlowDeepLinkDataView(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) : BaseCustomView<OrderFlowDeepLinkDataViewModel>(context, attrs, defStyleAttr) {

    val binding = EmptyDataViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Checks against the application context rather than this view's context. It returns true only
     * for fine location, so a coarse-only grant gives false.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(GettApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * The inferred type is the KClass of the view model bound by BaseCustomView.
     */
    override val viewModelClass
        get() = OrderFlowDeepLinkDataViewModel::class

    fun reset() {

    }
}
