/*
 * Stand-in for com.braze.models.cards.Card of the Braze marketing SDK, which no registry serves: one
 * content card as the SDK delivers it (its id, creation time in seconds, kind and texts). With no SDK
 * running no card is ever delivered.
 */
package com.braze.models.cards;

import com.braze.enums.CardType;

public class Card {

    private final String id;
    private final long created;
    private final CardType cardType;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String url;

    public Card(String id, long created, CardType cardType, String title, String description,
                String imageUrl, String url) {
        this.id = id;
        this.created = created;
        this.cardType = cardType;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    /** Seconds since the epoch. */
    public long getCreated() {
        return created;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
