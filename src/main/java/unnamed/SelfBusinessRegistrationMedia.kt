/*
 * Maps remotely supplied texts for a business self-registration promotion screen and a summary
 * screen. Each field is bound to a dotted JSON key through Gson's SerializedName and carries an
 * English default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * that constructor, which means keys missing from the JSON keep their defaults.
 * registerCompanyWebUrl holds a URL string rather than display text. The last two keys use a
 * different prefix from the lead-form keys.
 */
data class SelfBusinessRegistrationMedia(
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.register_your_company.title")
    val registerCompanyTitle: String = "Register your company to RideCo, for free!",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.register_your_company.info_bullet_1.text")
    val registerCompanyBullet1: String = "Choose the way you ride",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.register_your_company.info_bullet_2.text")
    val registerCompanyBullet2: String = "Keep your rides green - we offset your carbon footprint",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.register_your_company.info_bullet_3.text")
    val registerCompanyBullet3: String = "Control your spend",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.register_your_company.button")
    val registerCompanyButtonText: String = "Register a company",
    @SerializedName("phone_app.b2b_lead_form.register_your_company.webview_url")
    val registerCompanyWebUrl: String = "https://rideco.example/il/start-in-app/",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.join_existing_account.title")
    val joinExistingCompanyTitle: String = "Company already registered?",
    @SerializedName("phone_app.b2b_lead_form.promotion_screen.join_existing_account.button")
    val joinExistingCompanyButton: String = "Join existing account",
    @SerializedName("gtforge.class.default.summary_screen.self_reg_label")
    val selfRegSummaryLabel: String = "Unlock more features and vehicle types in minutes",
    @SerializedName("gtforge.class.default.summary_screen.self_reg_cta")
    val selfRegSummaryCta: String = "Create a business account"
)
