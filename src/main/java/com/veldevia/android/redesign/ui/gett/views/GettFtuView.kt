/*
 * Specializes FtuView for GettFtuViewModel and adds no behaviour beyond naming that class through
 * viewModelClass.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.customviews.FtuView

class GettFtuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FtuView<GettFtuViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass get() = GettFtuViewModel::class
}
