/*
 * Holds one coupon as Gson reads it from a response body and copies it, field by field, into the
 * legacy Coupon model. Gson fills the private fields by reflection through their SerializedName
 * keys. Because the class has a no-argument constructor, the initial values remain for any key the
 * body leaves out. toCoupon and the coupon getter that calls it are the only public members, so
 * each read yields a separate Coupon.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Coupon

/**
 * One coupon as the coupon endpoints send it (the keys CouponParser reads). A numeric amount the
 * server leaves out stays -1, so it is not taken for a real zero; absent dates keep Coupon's
 * defaults.
 */
class CouponResponse {

    /**
     * An absent id reads as 0.
     */
    @SerializedName("id")
    private val id: Int = 0

    @SerializedName("amount")
    private val amount: String? = null

    @SerializedName("amount_numeric")
    private val amountNumeric: Double = -1.0

    @SerializedName("description")
    private val description: String? = null

    @SerializedName("expires_at")
    private val expiresAt: Long? = null

    @SerializedName("valid_from")
    private val validFrom: Long? = null

    @SerializedName("remaining_amount")
    private val remainingAmount: String? = null

    @SerializedName("remaining_amount_numeric")
    private val remainingAmountNumeric: Double = -1.0

    @SerializedName("min_transaction_amount")
    private val minTransactionAmount: String? = null

    @SerializedName("min_transaction_amount_numeric")
    private val minTransactionAmountNumeric: Double = -1.0

    @SerializedName("max_amount_per_usage")
    private val maxAmountPerUsage: String? = null

    @SerializedName("max_amount_per_usage_numeric")
    private val maxAmountPerUsageNumeric: Double = -1.0

    /**
     * Absent usage counts read as 0, unlike the numeric amounts.
     */
    @SerializedName("max_usages")
    private val maxUsages: Int = 0

    @SerializedName("current_usage")
    private val currentUsage: Int = 0

    @SerializedName("about_to_expire")
    private val aboutToExpire: Boolean = false

    @SerializedName("ftr")
    private val ftr: Boolean = false

    /**
     * The coupon the screens show, built anew on each read.
     */
    val coupon: Coupon
        get() = toCoupon()

    fun toCoupon(): Coupon = Coupon().also { c ->
        c.setId(id)
        c.setAmount(amount)
        c.setAmountNumeric(amountNumeric)
        c.setCouponDescription(description)
        // Both dates are Long? rather than Long, so a missing key is told apart from a sent value,
        // and the setter is called only for a sent one.
        expiresAt?.let { c.setExpiryDate(it) }
        validFrom?.let { c.setValidFromDate(it) }
        c.setRemainingAmount(remainingAmount)
        c.setRemainingAmountNumeric(remainingAmountNumeric)
        c.setMinTransactionAmount(minTransactionAmount)
        c.setMinTransactionAmountNumeric(minTransactionAmountNumeric)
        c.setMaxAmountPerUsage(maxAmountPerUsage)
        c.setMaxAmountPerUsageNumeric(maxAmountPerUsageNumeric)
        c.setMaxUsages(maxUsages)
        c.setCurrentUsage(currentUsage)
        c.setAboutToExpire(aboutToExpire)
        // The flags default to false when the body omits them.
        c.setFtr(ftr)
    }
}
