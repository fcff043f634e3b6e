package unnamed

/**
 * A suggestion row of the order-flow drawer; [SuggestionRowModel] is the look that
 * SuggestedItemDetails.createRowModel gives it: label, label colour, icon and accessibility hint.
 */
class SuggestionRow {

    data class SuggestionRowModel(
        val label: String,
        val labelColor: Int,
        val icon: Int,
        val accessibilityHint: String
    )
}
