/*
 * Stand-in for com.braze.events.ContentCardsUpdatedEvent of the Braze marketing SDK, which no
 * registry serves: the event that tells subscribers how many content cards are still unviewed.
 * It holds the count it was made with; with no SDK running, none is made.
 */
package com.braze.events;

public class ContentCardsUpdatedEvent {

    private final int unviewedCardCount;

    public ContentCardsUpdatedEvent(int unviewedCardCount) {
        this.unviewedCardCount = unviewedCardCount;
    }

    public int getUnviewedCardCount() {
        return unviewedCardCount;
    }
}
