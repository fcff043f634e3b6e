package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setChooseOnMapEnabled
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class ChooseOnMapDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseChooseOnMapDrawerView<ChooseOnMapDrawerViewModel>(context, attrs, defStyleAttr) {

    override fun onOpenDrawer() {
        super.onOpenDrawer()
        Logger.log("onAttachedToDrawer")
        // Enabled only once the drawer opens. Closing does not disable it again, so it stays
        // enabled after the first open.
        setChooseOnMapEnabled(true)
    }

    init {
        Logger.log("init")
        viewVisibleOnPeek = true

        // Off from construction until onOpenDrawer.
        setChooseOnMapEnabled(false)
    }

    override fun onCloseDrawer() {
        super.onCloseDrawer()
        Logger.log("onDetachedFromDrawer")
    }

    override val viewModelClass: KClass<ChooseOnMapDrawerViewModel>
        get() = ChooseOnMapDrawerViewModel::class

}
