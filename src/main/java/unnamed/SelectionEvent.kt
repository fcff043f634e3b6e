package unnamed

/**
 * A change of the account switcher: whether it is shown expanded, whether the user did it (rather
 * than an automatic selection), and the id of the selected account, -1 when none is selected.
 */
data class SelectionEvent(
    val isDisplayed: Boolean,
    val isClicked: Boolean,
    val selectedId: Int,
) {
    companion object {
        operator fun invoke(expanded: Boolean, manual: Boolean, state: Int): SelectionEvent =
            SelectionEvent(isDisplayed = expanded, isClicked = manual, selectedId = state)
    }
}
