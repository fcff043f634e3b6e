/*
 * Holds menu labels filled in by Gson, each field bound to one dotted JSON key and read through
 * its own getter.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The no-argument constructor sets every field to an empty string, so a key missing from the JSON
 * leaves that label empty.
 */
class RiderMenuKeys {
    /**
     * Gson fills these private fields by reflection, which makes the getters below the only way to
     * read them.
     */
    @SerializedName("rider_3_0.default.menu.history")
    private val historyItem: String = ""

    @SerializedName("rider_3_0.default.menu.business_account")
    private val businessAccountItem: String = ""

    @SerializedName("rider_3_0.default.menu.payment_settings")
    private val paymentSettingsItem: String = ""

    @SerializedName("rider_3_0.default.menu.add_credit_card")
    private val addCreditCardItem: String = ""

    @SerializedName("rider_3_0.default.menu.pay_with_gett")
    private val payWithAppItem: String = ""

    @SerializedName("rider_3_0.default.menu.invite_friends")
    private val inviteFriendsItem: String = ""

    @SerializedName("rider_3_0.default.menu.coupon")
    private val couponItem: String = ""

    @SerializedName("rider_3_0.default.menu.chat_with_us")
    private val chatWithUsItem: String = ""

    @SerializedName("rider_3_0.default.menu.settings")
    private val settingsItem: String = ""

    @SerializedName("rider_3_0.default.menu.est")
    private val estimateItem: String = ""

    fun getHistory(): String {
        return historyItem
    }

    fun getBusinessAccount(): String {
        return businessAccountItem
    }

    fun getPaymentSettings(): String {
        return paymentSettingsItem
    }

    fun getAddCreditCard(): String {
        return addCreditCardItem
    }

    fun getPayWithApp(): String {
        return payWithAppItem
    }

    fun getInviteFriends(): String {
        return inviteFriendsItem
    }

    fun getCoupon(): String {
        return couponItem
    }

    fun getChatWithUs(): String {
        return chatWithUsItem
    }

    fun getSettings(): String {
        return settingsItem
    }

    fun getEstimate(): String {
        return estimateItem
    }
}
