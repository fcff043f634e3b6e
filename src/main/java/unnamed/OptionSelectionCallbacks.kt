package unnamed

/**
 * What the account switcher tells its owner: an account id was chosen ([optionSelected], also
 * reachable as [onSelected]), the user asked to expand the list, the switcher was closed, and
 * its display state changed ([paramsUpdated]).
 */
class OptionSelectionCallbacks(
    val optionSelected: (Any) -> Unit,
    val optionExpend: () -> Unit,
    val hasClosed: () -> Unit,
    val paramsUpdated: (SelectionEvent) -> Unit,
) {
    val onSelected: (Any) -> Unit get() = optionSelected
}
