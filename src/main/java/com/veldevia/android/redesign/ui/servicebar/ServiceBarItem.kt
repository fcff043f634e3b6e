/*
 * Holds a Gson-mapped country entry, picks its service list by account kind, and compares country
 * codes after trimming, uppercasing and alias mapping on both sides.
 */
package com.veldevia.android.redesign.ui.servicebar

import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.google.gson.annotations.SerializedName

data class ServiceBarItem(
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("available_services")
    private val availableServices: List<ServiceBarAvailableServiceItem>
) {
    companion object {
        val COUNTRY_ALIASES = mapOf(
            "IS" to "IL",
            "IL" to "IL",
            "UK" to CountryCode.UK.code,
            "GB" to CountryCode.UK.code
        )

        fun normalizeCountry(code: String?): String {
            // Null becomes empty, and " uk " becomes "UK" and then "GB". Codes missing from the
            // alias map pass through uppercased.
            val normalized = code?.trim()?.uppercase().orEmpty()
            return COUNTRY_ALIASES[normalized] ?: normalized
        }
    }

    enum class CountryCode(val code: String) {
        UK("GB"),
        IS("IS")
    }

    fun getAvailableService(isBusiness: Boolean): ServiceBarAvailableServiceItem? {
        // The first entry of the requested kind wins. If its services are null or empty, the
        // result is null, and later entries are not checked.
        return availableServices.orEmpty()
            .firstOrNull { if (isBusiness) it.isBusiness else it.isPrivate }
            ?.takeIf { it.services.isNotNullOrEmpty() }
    }

    val isUk: Boolean
        get() = matchesCountry(CountryCode.UK.code)

    fun matchesCountry(code: String?): Boolean {
        val normalizedInput = normalizeCountry(code)
        // Blank or null input never matches, even when countryCode is blank too.
        if (normalizedInput.isEmpty()) return false
        return normalizeCountry(countryCode) == normalizedInput
    }
}
