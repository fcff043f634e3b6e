/*
 * Holds a title, optional fixed and metered pay options, the current choice and a callback for
 * price selections.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

data class PayingOptionsParams(
    val title: NativeText,
    val fixedParams: PayOption?,
    val meterParams: PayOption?,
    val selectedOptionIsFixed: Boolean?,
    val callbackIsFixed: (PriceSelection) -> Unit,
) {
   /**
    * Returns null when the requested option is absent, even if the other option exists.
    */
   fun getSelectedParams(isFixed: Boolean): PricingEstimate? {
       return if (isFixed) {
           fixedParams?.getPricingEstimate()
       } else {
           meterParams?.getPricingEstimate()
       }
    }
}
