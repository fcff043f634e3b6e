package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.veldevia.android.R

/**
 * The round button in the top corner of a map page: the menu icon, or the back arrow while it is
 * active (it then leads back out of the page).
 */
class MenuButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setActive(false)
    }

    fun setActive(active: Boolean) {
        setImageResource(if (active) R.drawable.ic_operation_arrow_back else R.drawable.ic_operation_menu)
    }
}
