package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.annotation.DimenRes
import com.veldevia.android.legacy.model.Currency
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.R
import com.veldevia.android.enums.Enums

/** Texts of a ride's details as the ride info screen shows them. */
object RideTextUtils {

    /** Business or private ride. */
    @JvmStatic
    fun getRideTypeText(ride: Ride, context: Context): String =
        context.getString(if (ride.isBusinessRide()) R.string.ride_type_business else R.string.ride_type_private)

    /** How the ride is paid (cash, voucher, credit card). */
    @JvmStatic
    fun getPaymentTypeText(ride: Ride, context: Context): String =
        Enums.PaymentType.getPaymentTypeText(ride.getPaymentType(), context)

    /** A price without any text is empty. */
    @JvmStatic
    fun isEmptyPrice(price: String?): Boolean = price.isNullOrBlank()

    /**
     * The price text with the currency symbol drawn at the size of [currencySizeRes]; a price that
     * does not hold the symbol gets it in front (a blank price stays as it is).
     */
    @JvmStatic
    fun formatPrice(context: Context, price: String?, currency: Currency?, @DimenRes currencySizeRes: Int): Spannable {
        val symbol = currency?.symbol.orEmpty()
        val priceText = price.orEmpty()
        val text = if (symbol.isEmpty() || priceText.isBlank() || priceText.contains(symbol)) priceText else symbol + priceText
        val spannable = SpannableString(text)
        val start = if (symbol.isEmpty()) -1 else text.indexOf(symbol)
        if (start >= 0) {
            val size = context.resources.getDimensionPixelSize(currencySizeRes)
            spannable.setSpan(AbsoluteSizeSpan(size), start, start + symbol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
