/*
 * Holds the title, subtitle, button labels and pay-click callback of a delete-card dialog;
 * equality also compares the callback.
 */
package unnamed

data class DeleteCardDialogData(
    val title: String,
    val subtitle: String,
    val payTitle: String,
    val closeTitle: String,
    val onPayClick: () -> Unit
) {
    override fun toString(): String =
        "DeleteCardInOBDialogData(title=$title, subtitle=$subtitle, payTitle=$payTitle, closeTitle=$closeTitle, onPayClick=$onPayClick)"
}
