package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * One paying option (fixed price or meter) on the price breakdown: its label, the estimate it
 * stands for and an optional icon.
 */
class PayOption(
    val text: NativeText,
    private val pricingEstimate: PricingEstimate? = null,
    @DrawableRes val icon: Int? = null,
) {
    fun getPricingEstimate(): PricingEstimate? = pricingEstimate
}
