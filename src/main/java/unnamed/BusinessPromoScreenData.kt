/*
 * Carries a source string and an optional request code, null by default.
 */
package unnamed

data class BusinessPromoScreenData(
    val source: String,
    val requestCode: Int? = null
)
