/*
 * Stand-in for com.braze.events.ContentCardsUpdatedEvent of the Braze marketing SDK, which no
 * registry serves: the event that hands subscribers the current content cards and tells how many of
 * them are still unviewed. It holds what it was made with; with no SDK running, none is made.
 */
package com.braze.events;

import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentCardsUpdatedEvent {

    private final List<Card> allCards;
    private final int unviewedCardCount;

    public ContentCardsUpdatedEvent(int unviewedCardCount) {
        this(Collections.<Card>emptyList(), unviewedCardCount);
    }

    public ContentCardsUpdatedEvent(List<Card> allCards, int unviewedCardCount) {
        this.allCards = new ArrayList<>(allCards);
        this.unviewedCardCount = unviewedCardCount;
    }

    /** The cards of this update (a copy; changing it changes nothing here). */
    public List<Card> getAllCards() {
        return new ArrayList<>(allCards);
    }

    public int getUnviewedCardCount() {
        return unviewedCardCount;
    }
}
