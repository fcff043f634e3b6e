/*
 * Stand-in for com.braze.ui.contentcards.view.BaseContentCardView of the Braze marketing SDK, which
 * no registry serves: makes the row for one kind of card and fills it with a card.
 */
package com.braze.ui.contentcards.view;

import android.content.Context;
import android.view.ViewGroup;

import com.braze.models.cards.Card;

public abstract class BaseContentCardView<T extends Card> {

    protected final Context context;

    public BaseContentCardView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract ContentCardViewHolder createViewHolder(ViewGroup viewGroup);

    public abstract void bindViewHolder(ContentCardViewHolder viewHolder, T card);
}
