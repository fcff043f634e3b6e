/*
 * Holds the texts of the email verification screen for joining an existing business account. Gson
 * fills each field from a flat JSON key. Each key is a full dotted string, so the JSON must hold
 * that whole string as one key, not as nested objects. Every field has an English default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also generates a no-arg constructor. This lets Gson keep
 * the default for any key missing from the JSON. emailSentToText keeps its %{email} placeholder
 * unreplaced, and bottomNoEmailDescText is filled from the key ending in no_email_desc_text.
 */
data class EmailVerificationScreenMedia(
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.email_sent_to_text")
    val emailSentToText: String = "We sent a link to %{email}",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.check_email_text")
    val checkEmailText: String = "Check your email to activate your business account",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.open_email_button")
    val openEmailButton: String = "Open email app",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.resend_text")
    val resendText: String = "Didn't receive an email?",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.resend_button")
    val resendButton: String = "Resend email",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.no_email_desc_text")
    val bottomNoEmailDescText: String = "You’ll get an email if there’s an existing business account linked to this email address.",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.no_email_bubble_title")
    val noEmailBubbleTitle: String = "Still no email?",
    @SerializedName("phone_app.business_promotion.join_existing_account.email_verification_screen.no_email_bubble_subtitle")
    val noEmailBubbleSubtitle: String = "You might not be registered yet. Contact your company's account manager for help",
)
