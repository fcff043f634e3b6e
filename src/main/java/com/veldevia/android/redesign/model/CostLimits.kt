package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.DateFormatUtils

class CostLimits(
    @SerializedName("limit")
    private val limit: Float,

    @SerializedName("limit_with_currency")
    private val limitWithCurrency: String,

    @SerializedName("spend")
    private val spent: Float,

    @SerializedName("spend_with_currency")
    private val spentWithCurrency: String,

    @SerializedName("balance")
    private val balance: Float,

    @SerializedName("balance_with_currency")
    private val balanceWithCurrency: String,

    @SerializedName("is_unlimited")
    private val isUnlimited: Boolean,

    @SerializedName("effective_until")
    private val effectiveUntil: String
) : Serializable {

    fun getBalance(): Float {
        return balance
    }

    fun getBalanceWithCurrency(): String {
        return balanceWithCurrency
    }

    // Falls back to the raw value when it can't be parsed
    fun getFormattedEffectiveUntil(): String? {
        return try {
            DateFormatUtils.formatMiddleDateDefault(DateFormatUtils.parseIsoUtc(effectiveUntil))
        } catch (e: Exception) {
            effectiveUntil
        }
    }

    fun getLimit(): Float {
        return limit
    }

    fun getLimitWithCurrency(): String {
        return limitWithCurrency
    }

    fun isUnlimited(): Boolean {
        return isUnlimited
    }

    // The cost limit card's values, under the names the business account screen reads.

    /** No limit to show: an unlimited budget. */
    val isEmpty: Boolean
        get() = isUnlimited

    /** The budget left, with its currency. */
    fun remainingText(): String = balanceWithCurrency

    /** The whole budget, with its currency. */
    fun leftAmount(): String = limitWithCurrency

    /** The date until which the budget holds. */
    fun expiration(): String? = getFormattedEffectiveUntil()

    /** The whole budget. */
    fun max(): Float = limit

    /** What has been spent of the budget. */
    fun spent(): Float = spent

    /** The date until which the budget holds has passed (not so when it can't be read). */
    fun isExpired(): Boolean = DateFormatUtils.parseIsoUtc(effectiveUntil)?.before(java.util.Date()) ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CostLimits) return false

        // compareTo instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which keeps equals
        // consistent with Float.hashCode.
        if (limit.compareTo(other.limit) != 0) return false
        if (limitWithCurrency != other.limitWithCurrency) return false
        if (spent.compareTo(other.spent) != 0) return false
        if (spentWithCurrency != other.spentWithCurrency) return false
        if (balance.compareTo(other.balance) != 0) return false
        if (balanceWithCurrency != other.balanceWithCurrency) return false
        if (isUnlimited != other.isUnlimited) return false
        if (effectiveUntil != other.effectiveUntil) return false

        return true
    }

    /**
     * Must stay in step with equals: hash every field compared there, in the same set, combined
     * with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = limit.hashCode()
        result = 31 * result + limitWithCurrency.hashCode()
        result = 31 * result + spent.hashCode()
        result = 31 * result + spentWithCurrency.hashCode()
        result = 31 * result + balance.hashCode()
        result = 31 * result + balanceWithCurrency.hashCode()
        result = 31 * result + isUnlimited.hashCode()
        result = 31 * result + effectiveUntil.hashCode()
        return result
    }

    override fun toString(): String {
        return "CostLimits(limit=$limit, limitWithCurrency=$limitWithCurrency, spent=$spent, spentWithCurrency=$spentWithCurrency, balance=$balance, balanceWithCurrency=$balanceWithCurrency, isUnlimited=$isUnlimited, effectiveUntil=$effectiveUntil)"
    }

}
