package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the outstanding-balance payment settings and promotion row, kept in the user
 * settings: the label of the outstanding-balance badge on a card row, and the pop-up shown when a
 * card that still carries a debt is deleted (title, subtitle, pay and close buttons).
 */
class OBPaymentSettingsAndPromotionRowMedia(
    @SerializedName("outstanding_balance_label") val outstandingBalanceLabel: String = "",
    @SerializedName("outstanding_balance_delete_card_popup_title") val outstandingBalanceDeleteCardPopupTitle: String = "",
    @SerializedName("outstanding_balance_delete_card_popup_subtitle") val outstandingBalanceDeleteCardPopupSubtitle: String = "",
    @SerializedName("outstanding_balance_delete_card_popup_pay_button") val outstandingBalanceDeleteCardPopupPayButton: String = "",
    @SerializedName("outstanding_balance_delete_card_popup_close_button") val outstandingBalanceDeleteCardPopupCloseButton: String = "",
) {
    // The names the legacy payment settings screen reads them by.
    fun getCardLabel() = outstandingBalanceLabel
    fun getTitle() = outstandingBalanceDeleteCardPopupTitle
    fun getMessage() = outstandingBalanceDeleteCardPopupSubtitle
    fun getPositiveButtonText() = outstandingBalanceDeleteCardPopupPayButton
    fun getNegativeButtonText() = outstandingBalanceDeleteCardPopupCloseButton
}
