/*
 * Turns a Coupon into the display state of a coupon card, resolving localized strings through the
 * Context and reading the validity and expiration titles from userSettings.couponSettings, which
 * fromCoupon uses as its receiver. The state holds NativeText fields, an optional icon URL and two
 * flags. createLogoModel then wraps that icon URL into an ImageBoxState for the card's logo.
 */
package unnamed

import android.content.Context
import android.text.Html
import android.text.TextUtils
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText

data class CouponState(
    val title: NativeText = NativeText.empty(),
    val subtitle: NativeText = NativeText.empty(),
    val text: NativeText = NativeText.empty(),
    val validity: NativeText = NativeText.empty(),
    val expirationDateTitle: NativeText = NativeText.empty(),
    val expirationDate: NativeText = NativeText.empty(),

    val iconUrl: String? = null,
    val dateAboutToExpire: Boolean = false,
    val isCreditCardAvailable: Boolean = false
) {
    /**
     * Each call builds a new ImageBoxState with a fixed 99×57 dp box and the ic_logo placeholder,
     * and wraps iconUrl in a fresh mutableStateOf.
     */
    fun createLogoModel(shape: RoundedCornerShape): ImageBoxState {
        return ImageBoxState(
            imageUrl = mutableStateOf(iconUrl),
            placeHolder = R.drawable.ic_logo,
            shape = shape,
            boxWidth = 99.dp,
            boxHeight = 57.dp
        )
    }

    companion object {
        fun fromCoupon(
            coupon: Coupon,
            availableDivisions: List<CarClass>,
            isInRide: Boolean,
            userSettings: UserSettings,
            userPaymentMethodData: UserPaymentMethodData,
            context: Context
        ) = with(userSettings.couponSettings) {
            // Chooses the subtitle. With usageLimitFlag 1 it formats the per-usage amount and the
            // remaining usages (for example, maxUsages 5 and currentUsage 2 give "3"), then strips
            // the HTML to plain text. Otherwise it picks the FTR or the regular subtitle string.
            val maybeUsageDescription = when {
                coupon.usageLimitFlag == 1 -> Html.fromHtml(
                    context.getString(
                        R.string.CouponMultiRide_usageDescription,
                        coupon.maxAmountPerUsage,
                        (coupon.maxUsages - coupon.currentUsage).toString()
                    )
                ).toString()

                coupon.isFtr -> context.getString(R.string.CouponMultiRide_regular_coupon_ftr_subtitle)
                else -> context.getString(R.string.CouponMultiRide_regular_coupon_subtitle)
            }
            // A null or empty campaign link leaves iconUrl null, not an empty string.
            val iconUrl = coupon.iconLinkToCampaigns.takeIf { !it.isNullOrEmpty() }
            if (coupon.hasClassIds()) coupon.matchesCarClassIds(availableDivisions)
            else if (!TextUtils.isEmpty(coupon.category)) coupon.matchesCarClassCategory(availableDivisions)

            // validityText and expirationTitle come from the couponSettings receiver of with. The
            // coupon's own data supplies the remaining fields.
            CouponState(
                title = NativeText.Simple(coupon.remainingAmountText),
                subtitle = NativeText.Simple(maybeUsageDescription),
                text = NativeText.Simple(coupon.couponDescription),
                validity = NativeText.Simple(validityText),
                expirationDateTitle = NativeText.Simple(expirationTitle),
                expirationDate = NativeText.Simple(coupon.expiryDateText),
                iconUrl = iconUrl,
                dateAboutToExpire = coupon.isAboutToExpire(),
                isCreditCardAvailable = userPaymentMethodData.hasPaymentOptions(false)
            )
        }
    }
}
