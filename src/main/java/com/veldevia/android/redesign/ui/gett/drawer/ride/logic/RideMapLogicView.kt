/*
 * Binds BaseLogicDrawerView to RideMapLogicViewModel by naming it as the view model class. All
 * other behaviour comes from the base class.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.BaseLogicDrawerView
import kotlin.reflect.KClass

class RideMapLogicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLogicDrawerView<RideMapLogicViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<RideMapLogicViewModel>
        get() = RideMapLogicViewModel::class
}
