package unnamed

import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two item states: they match when they are equal and their item titles are equal.
 */
object TextItemMatcher : BiPredicate<ItemState, ItemState> {

    override fun test(old: ItemState, new: ItemState): Boolean = matchesText(old, new)

    /**
     * Unequal states never match; equal states match only when both titles agree, with a non-Item
     * or null-state side counting as a null title.
     */
    private fun matchesText(old: ItemState, new: ItemState): Boolean {
        // items must be equal
        if (old == new) {
            // extract text from item
            val oldText = if (old is ItemState.Item) old.state?.title else null
            val newText = if (new is ItemState.Item) new.state?.title else null
            // return if texts are equal
            return oldText == newText
        }
        return false
    }
}
