/*
 * Stand-in for com.braze.ui.contentcards.handlers.DefaultContentCardsViewBindingHandler of the
 * Braze marketing SDK, which no registry serves: every card is shown by one DefaultContentCardView.
 */
package com.braze.ui.contentcards.handlers;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewGroup;

import com.braze.models.cards.Card;
import com.braze.ui.contentcards.view.ContentCardViewHolder;
import com.braze.ui.contentcards.view.DefaultContentCardView;

import java.util.List;

public class DefaultContentCardsViewBindingHandler implements IContentCardsViewBindingHandler {

    private DefaultContentCardView view;

    public DefaultContentCardsViewBindingHandler() {
    }

    /**
     * Every card kind shares this one DefaultContentCardView here, while the SDK's handler picks a
     * separate view for each card type.
     */
    private DefaultContentCardView viewFor(Context context) {
        if (view == null) {
            view = new DefaultContentCardView(context);
        }
        return view;
    }

    @Override
    public ContentCardViewHolder onCreateViewHolder(Context context, List<Card> cards, ViewGroup viewGroup, int viewType) {
        return viewFor(context).createViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(Context context, List<Card> cards, ContentCardViewHolder viewHolder, int adapterPosition) {
        if (adapterPosition >= 0 && adapterPosition < cards.size()) {
            viewFor(context).bindViewHolder(viewHolder, cards.get(adapterPosition));
        }
    }

    @Override
    public int getItemViewType(Context context, List<Card> cards, int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= cards.size()) {
            return -1;
        }
        return cards.get(adapterPosition).getCardType().getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
