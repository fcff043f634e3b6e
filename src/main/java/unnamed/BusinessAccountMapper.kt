/*
 * Turns a JSON object into a BusinessAccountStrings by reading twelve dotted keys under
 * rider_3_0.default with the inherited getStringWithFallback. Each value is passed by position to
 * the constructor. parseEmpty ignores its input.
 */
package unnamed

import org.json.JSONObject

class BusinessAccountMapper : JsonResponseParser4() {

    /**
     * Returns null whatever object it is given, null included.
     */
    override fun parseEmpty(obj: JSONObject?): Any? = null

    override fun parse(json: JSONObject?): BusinessAccountStrings {

        // Each key is passed whole, dots included, together with a third argument. Most reads pass
        // an empty one, while the add_business_card and delete_card reads below pass non-empty
        // text.
        val budget = getStringWithFallback(json, "rider_3_0.default.business_account.budget", "")
        val leftOutOf = getStringWithFallback(json, "rider_3_0.default.business_account.left_out_of", "")
        val validUntil = getStringWithFallback(json, "rider_3_0.default.business_account.valid_until", "")
        val companyListTitle = getStringWithFallback(json, "rider_3_0.default.business_account.company_list_title", "")
        val companyPageTitle = getStringWithFallback(json, "rider_3_0.default.business_account.company_page_title", "")
        val companyName = getStringWithFallback(json, "rider_3_0.default.business_account.company_name", "")
        val companyFieldTitle = getStringWithFallback(json, "rider_3_0.default.add_business_card.company_field_title", "Select account")
        val companyFieldSubtitle = getStringWithFallback(json, "rider_3_0.default.add_business_card.company_field_subtitle", "Assign card for business rids")
        val multiAccountText = getStringWithFallback(json, "rider_3_0.default.payment_settings.delete_card.multi_account_text", "Card will be remove from")
        val selectCompany = getStringWithFallback(json, "rider_3_0.default.add_business_card.select_company", "popup-message")
        val promoTitle = getStringWithFallback(json, "rider_3_0.default.payment_settings.business_promo_button.title", "")
        val promoSubtitle = getStringWithFallback(json, "rider_3_0.default.payment_settings.business_promo_button.subtitle", "")

        // Arguments bind by position, so this order must match BusinessAccountStrings' parameters.
        // Here selectCompany goes seventh, ahead of the two company field strings, which differs
        // from the order in which the values are read above.
        return BusinessAccountStrings(
            budget,
            leftOutOf,
            validUntil,
            companyListTitle,
            companyPageTitle,
            companyName,
            selectCompany,
            companyFieldTitle,
            companyFieldSubtitle,
            multiAccountText,
            promoTitle,
            promoSubtitle
        )
    }
}
