package unnamed

/**
 * A card brand as the legacy add-card form reads it: this tree's [CardInfo] under the form's
 * names. Brands differ by their icon, so the icon names the brand.
 */
class CardType(private val info: CardInfo) {
    val name: String get() = info.iconRes.toString()
    val cvvLength: Int get() = info.cvvLength
    val lengthRange: IntRange get() = info.pattern.digitCount..info.pattern.digitCount
    val gaps: List<Int> get() = info.spacing
    val providerImage: Int get() = info.iconRes

    fun formatNumber(number: String): String = info.format(number)
}
