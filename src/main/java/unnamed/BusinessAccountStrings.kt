package unnamed

/**
 * The business-account texts BusinessAccountMapper reads from the remote texts
 * ("rider_3_0.default.business_account.*" and the add-business-card / payment-settings keys), in
 * the mapper's order: the budget card's [title], its "left out of" [budgetLimit] label and its
 * "valid until" [valid] label, then the company list / page / name titles, the company selector's
 * texts, the delete-card multi-account text and the business promo button's title and subtitle.
 */
data class BusinessAccountStrings(
    val title: String,
    val budgetLimit: String,
    val valid: String,
    val companyListTitle: String,
    val companyPageTitle: String,
    val companyName: String,
    val selectCompany: String,
    val companyFieldTitle: String,
    val companyFieldSubtitle: String,
    val multiAccountText: String,
    val promoTitle: String,
    val promoSubtitle: String,
)
