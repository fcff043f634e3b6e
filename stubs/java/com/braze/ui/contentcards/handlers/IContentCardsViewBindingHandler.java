/*
 * Stand-in for com.braze.ui.contentcards.handlers.IContentCardsViewBindingHandler of the Braze
 * marketing SDK, which no registry serves: makes and fills the rows of a content-cards list.
 */
package com.braze.ui.contentcards.handlers;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.braze.models.cards.Card;
import com.braze.ui.contentcards.view.ContentCardViewHolder;

import java.util.List;

public interface IContentCardsViewBindingHandler extends Parcelable {

    ContentCardViewHolder onCreateViewHolder(Context context, List<Card> cards, ViewGroup viewGroup, int viewType);

    void onBindViewHolder(Context context, List<Card> cards, ContentCardViewHolder viewHolder, int adapterPosition);

    int getItemViewType(Context context, List<Card> cards, int adapterPosition);
}
