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

    /** True while the button shows the back arrow ([setActive] true): a tap then leads back. */
    var isBackMode = false
        private set

    init {
        setActive(false)
    }

    fun setActive(active: Boolean) {
        isBackMode = active
        setImageResource(if (active) R.drawable.ic_operation_arrow_back else R.drawable.ic_operation_menu)
    }

    /** The button grows in from nothing to its full size, as it appears. */
    fun playShowAnimation() {
        scaleX = 0f
        scaleY = 0f
        animate().scaleX(1f).scaleY(1f).setDuration(SHOW_ANIMATION_MS).start()
    }

    private companion object {
        const val SHOW_ANIMATION_MS = 200L
    }
}
