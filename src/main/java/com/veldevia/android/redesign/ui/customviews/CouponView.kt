/*
 * Shows one coupon through the Compose Coupon inside a classic view, with GettTheme styling and 8
 * dp of padding on every side. bindCoupon builds a fresh CouponState from the legacy coupon model
 * and puts it into a Compose state holder. Content reads that holder, so each bind redraws the
 * coupon with the new data.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.Coupon
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.CouponState
import unnamed.UserPaymentMethodData

class CouponView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Holds a default CouponState, which is what shows until bindCoupon is first called.
     */
    private val couponState = mutableStateOf(CouponState())

    @Composable
    private fun renderCoupon() {
        Coupon(state = couponState.value, values = PaddingValues(8.dp))
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderCoupon()
        }
    }

    fun bindCoupon(
        coupon: com.veldevia.android.legacy.model.Coupon,
        availableDivisions: List<CarClass>,
        isInRide:Boolean,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        context: Context
    ) {
        // Replaces the whole state rather than editing fields, so nothing from an earlier coupon
        // carries over.
        couponState.value = CouponState.fromCoupon(coupon, availableDivisions, isInRide, userSettings, userPaymentMethodData,context)
    }
}
