/*
 * Turns a Braze content-cards update into a list of cards ordered newest first. As a side effect,
 * it records each card's relative age in a map that the constructor's caller shares and can read
 * later. Every age is measured against a single "now" read once per update. The nested comparator
 * drives the sort, and the Parcelable overrides are there to satisfy the handler interface.
 */
package com.veldevia.android.redesign.ui.newsfeed

import android.os.Parcel
import android.os.Parcelable

import com.braze.events.ContentCardsUpdatedEvent
import com.braze.models.cards.Card
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler
import com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler

import java.util.Calendar

import unnamed.RelativeTime

class CustomContentCardsUpdateHandler(private val timestampsMap: java.util.HashMap<String, RelativeTime>) :
    IContentCardsUpdateHandler {

    override fun handleCardUpdate(event: ContentCardsUpdatedEvent): List<Card> {

        // One Calendar is reused for every card, so "now" must be read from it before the loop
        // starts overwriting its millis.
        val cal = Calendar.getInstance()
        //create a timestamp from current time
        var now = cal.time

        for (card in event.allCards) {
            //create a timestamp from card timestamp. created field is in seconds, we need ms, so multiply by 1000
            cal.timeInMillis = card.created * 1000
            val cardTimestamp = cal.time
            // Entries are keyed by card id, so a repeated id keeps the last computed age, and ids
            // from earlier updates stay in the map.
            timestampsMap[card.id] = RelativeTime.between(cardTimestamp, now)
        }
        // Sorting copies into a new list and leaves the event's own card list in its original
        // order.
        return event.allCards.sortedWith(CreatedDescendingComparator())
            .toMutableList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    class CreatedDescendingComparator : Comparator<Card> {
        override fun compare(o1: Card?, o2: Card?): Int {
            // The arguments are swapped to reverse the order: with created values 200 and 100, the
            // card created at 200 sorts first. Because compareValues ranks null below any value,
            // null cards end up last.
            return compareValues(o2?.created, o1?.created)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultContentCardsUpdateHandler> =
            object : Parcelable.Creator<DefaultContentCardsUpdateHandler> {
                override fun createFromParcel(source: Parcel): DefaultContentCardsUpdateHandler {
                    return DefaultContentCardsUpdateHandler()
                }

                override fun newArray(size: Int): Array<DefaultContentCardsUpdateHandler?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
