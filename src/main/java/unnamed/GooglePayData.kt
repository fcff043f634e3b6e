package unnamed

/**
 * The Google Pay part of a payment method's additional data. Nothing of it is read: its presence
 * alone makes the method a Google Pay entry (PaymentMethodListItem).
 */
class GooglePayData {
    override fun toString(): String = "GooglePayData"
}
