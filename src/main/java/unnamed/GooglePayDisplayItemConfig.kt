/*
 * Holds four display strings, with value equality, copy and destructuring.
 */
package unnamed

data class GooglePayDisplayItemConfig(
    val label: String,
    val type: String,
    val status: String,
    val amount: String,
)
