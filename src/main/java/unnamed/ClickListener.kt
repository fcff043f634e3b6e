package unnamed

import android.view.View

/**
 * A view click handler that screens and tooltips hand to views.
 */
interface ClickListener : View.OnClickListener {

    override fun onClick(v: View)
}
