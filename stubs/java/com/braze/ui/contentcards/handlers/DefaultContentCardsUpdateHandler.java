/*
 * Stand-in for com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler of the Braze
 * marketing SDK, which no registry serves: the update's cards, newest first.
 */
package com.braze.ui.contentcards.handlers;

import android.os.Parcel;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.models.cards.Card;

import java.util.Collections;
import java.util.List;

public class DefaultContentCardsUpdateHandler implements IContentCardsUpdateHandler {

    public DefaultContentCardsUpdateHandler() {
    }

    @Override
    public List<Card> handleCardUpdate(ContentCardsUpdatedEvent event) {
        List<Card> cards = event.getAllCards();
        // Orders by creation time alone, while the SDK's default handler also puts pinned cards
        // first.
        Collections.sort(cards, (first, second) -> Long.compare(second.getCreated(), first.getCreated()));
        return cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
