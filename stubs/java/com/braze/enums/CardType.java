/*
 * Stand-in for com.braze.enums.CardType of the Braze marketing SDK, which no registry serves: the
 * kinds of content card. A kind's value is its position, which content-card lists use as the view
 * type of its rows.
 */
package com.braze.enums;

public enum CardType {
    DEFAULT,
    IMAGE,
    CAPTIONED_IMAGE,
    TEXT_ANNOUNCEMENT,
    SHORT_NEWS;

    public int getValue() {
        return ordinal();
    }
}
