/*
 * Bundles optional title and action text with a default no-op click.
 */
package unnamed

data class ActionBarParams(
    val title: String? = null,
    val actionText: String? = null,
    val onActionClick: () -> Unit = {}
)
