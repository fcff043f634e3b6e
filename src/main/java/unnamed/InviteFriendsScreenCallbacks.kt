/*
 * Groups back, share-code and copy-code handlers into one value.
 */
package unnamed

internal data class InviteFriendsScreenCallbacks(
	val onBackPressed: () -> Unit,
	val onShareCode: (String) -> Unit,
	val onCopyCode: (String) -> Unit
)
