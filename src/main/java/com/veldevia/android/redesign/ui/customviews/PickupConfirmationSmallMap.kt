/*
 * Embeds the Compose pickup-confirmation small map in a classic Android view, themed by GettTheme,
 * at a fixed 200 dp height and full width, and only when hosted by a BaseActivity.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.map.PickupConfirmationSmallMapCompose
import com.veldevia.gettdesign.theme.GettTheme

class PickupConfirmationSmallMap @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {


    @Composable
    fun renderMap() {
        // The view's context must be a BaseActivity, which is handed to the map composable; with
        // any other context the safe cast yields null and nothing is drawn.
        val lifeCycle = context as? BaseActivity<*>
        lifeCycle?.let {
            PickupConfirmationSmallMapCompose(it, modifier =Modifier
                .height(200.dp)
                .fillMaxWidth())
        }
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderMap()
        }
    }
}
