/*
 * Stand-in for com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler of the Braze marketing
 * SDK, which no registry serves: turns a content-cards update into the cards a content-cards list
 * shows, in their order.
 */
package com.braze.ui.contentcards.handlers;

import android.os.Parcelable;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.models.cards.Card;

import java.util.List;

public interface IContentCardsUpdateHandler extends Parcelable {

    List<Card> handleCardUpdate(ContentCardsUpdatedEvent event);
}
