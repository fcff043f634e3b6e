/*
 * Holds a Gson-mapped account entry and its services, and classifies the account_type string
 * through exact comparison with the enum's lowercase values.
 */
package com.veldevia.android.redesign.ui.servicebar

import com.google.gson.annotations.SerializedName

data class ServiceBarAvailableServiceItem(
    @SerializedName("account_type")
    private val accountType: String,
    @SerializedName("services")
    val services: List<ServiceBarListItem>
) {
    enum class AccountType(val account: String) {
        PRIVATE("private"),
        BUSINESS("business")
    }

    /**
     * The comparison is case-sensitive, so "Business" makes both flags false.
     */
    val isBusiness: Boolean get() = accountType == AccountType.BUSINESS.account
    val isPrivate: Boolean get() = accountType == AccountType.PRIVATE.account
}
