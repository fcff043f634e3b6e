/*
 * Map view for setting a location that ties the shared base map view to SetLocationOnMapViewModel
 * through viewModelClass; @JvmOverloads lets it be inflated from XML.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapView
import kotlin.reflect.KClass

class SetLocationOnMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSetLocationOnMapView<SetLocationOnMapViewModel>(context, attrs, defStyleAttr) {
    override val viewModelClass: KClass<SetLocationOnMapViewModel>
        get() = SetLocationOnMapViewModel::class
}
