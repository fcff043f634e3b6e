/*
 * Shows a business promo banner inside an Android view hierarchy. Callers pass new data through
 * setBusinessPromoBanner, which writes a Compose state that Content reads, so each call redraws
 * the banner.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.BusinessPromoBanner
import com.veldevia.gettdesign.theme.GettTheme

import unnamed.BusinessPromoData

class BusinessPromoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(
    context,
    attrs,
    defStyleAttr
) {

    @JvmField
    internal val bannerState: MutableState<BusinessPromoData> =
        mutableStateOf(BusinessPromoData())

    fun setBusinessPromoBanner(state: BusinessPromoData) {
        bannerState.value = state
    }

    @Composable
    override fun Content() {
        GettTheme {
            // The width cap is the screen width minus 32dp. For example, a 360dp-wide screen caps
            // the banner at 328dp.
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp - 32.dp

            // The banner is at least 110dp tall and may grow taller to fit its content.
            BusinessPromoBanner(
                state = bannerState.value,
                modifier = Modifier
                    .widthIn(max = screenWidth)
                    .heightIn(min = 110.dp)
            )
        }
    }
}
