/*
 * Logic-only drawer view for the home map whose only job is to tell the base class which view
 * model type to create.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.BaseLogicDrawerView
import kotlin.reflect.KClass

class HomeMapLogicView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLogicDrawerView<HomeMapLogicViewModel>(context, attrs, defStyleAttr) {

    /**
     * The base class reads this to pick the view model class.
     */
    override val viewModelClass: KClass<HomeMapLogicViewModel>
        get() = HomeMapLogicViewModel::class
}
