/*
 * Pairs the title text with a visibility flag that is true only when the card is visible and the
 * text is non-empty.
 */
package com.veldevia.android.redesign.ui.gett.map

import unnamed.CardItem
import io.reactivex.rxjava3.functions.Function

object TitleVisibilityMapper : Function<Pair<CardItem, String>, Pair<Boolean, String>> {
    override fun apply(
        pair: Pair<CardItem, String>
    ): Pair<Boolean, String> {
        val (cardItem, sequence) = pair

        return Pair(cardItem.isVisible.value && sequence.isNotEmpty(), sequence)
    }
}
