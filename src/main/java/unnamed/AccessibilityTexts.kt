package unnamed

/**
 * The order-flow home screen's accessibility labels: the menu button's, the service picker's and
 * the service picker's hint (OrderFlowActivityViewModel posts them when the home screen's category
 * media arrives; the menu button reads [menuButton] as its content description).
 */
data class AccessibilityTexts(
    val menuButton: String,
    val servicePicker: String,
    val servicePickerHint: String
)
