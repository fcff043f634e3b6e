package com.veldevia.android.legacy.model

import java.io.Serializable
import java.util.Locale

class PromoInfo : Serializable {

    /**
     * Defaults to Highlight, the same value fromType falls back to for a null or unknown type
     * string.
     */
    var displayType: PromoInfoDisplayType = PromoInfoDisplayType.Highlight
        private set

    private var divisionUuid: String? = null

    private var divisionName: String? = null

    var header: String? = null

    var highlight: String? = null

    var body: String? = null

    var imageUrl: String? = null

    var positiveButton: String? = null

    private var negativeButton: String? = null

    var negativeButtonUnfiltered: String? = null

    private var isReportToServer: Boolean = false

    private var isShowOnEveryClick: Boolean = false

    var footer: String? = null

    var isShowEachTime: Boolean = false

    // The promo's payment state on the pickup screen. No promo answer in this tree carries
    // these; they are kept for the promo parser to fill. The payment is what the ride pays with while
    // the promo applies (the ride's promo counts as applied while one is set), the promo payment the
    // promo's own, the default payment the one an invalid promo falls back to.

    /** Whether the promo is still valid; an invalid one falls back to its default payment. */
    var isValid: Boolean = false

    var payment: String? = null

    var promoPayment: String? = null

    var defaultPayment: String? = null

    /** The promo's code, for the promo analytics (empty: none). */
    var promoCode: String? = null

    /** The promo carries a payment (the ride's promo is applied then). */
    fun hasPayment(): Boolean = payment != null

    fun setDivisionName(divisionName: String?) {
        this.divisionName = divisionName
    }

    fun setDivisionUuid(divisionUuid: String?) {
        this.divisionUuid = divisionUuid
    }

    fun setNegativeButton(negativeButton: String?) {
        // Stored upper-cased with the device's default locale, so the text can differ between
        // locales; negativeButtonUnfiltered is a separate field and is not set here.
        this.negativeButton = negativeButton?.uppercase(Locale.getDefault())
    }

    fun setReportToServer(reportToServer: Boolean) {
        isReportToServer = reportToServer
    }

    fun setShowOnEveryClick(showOnEveryClick: Boolean) {
        isShowOnEveryClick = showOnEveryClick
    }

    fun setDisplayType(type: String?) {
        displayType = PromoInfoDisplayType.fromType(type)
    }

    /** The promo's annotation (the text under its header): its body. */
    fun getAnnotation(): String? = body

    /** The order button's text: the positive button's. */
    fun getOrderButtonText(): String? = positiveButton

    /** The close button's text: the negative button's. */
    fun getCloseButtonText(): String? = negativeButton

    /** The promo has no close button (no negative button text). */
    fun isCloseButtonHidden(): Boolean = negativeButton.isNullOrEmpty()

    /** Dismissing the promo is reported to the server. */
    fun isDismissReportNeeded(): Boolean = isReportToServer

    /** The promo only informs: it has no order button (no positive button text). */
    fun isInfoOnly(): Boolean = positiveButton.isNullOrEmpty()

    /** The promo's id on the server: the division it promotes (its uuid). */
    fun getPromoId(): String? = divisionUuid

    companion object {
        /**
         * Fixed stream version; changing it stops older serialized instances from deserializing.
         */
        private const val serialVersionUID = -4559657082321548880L
    }
}
