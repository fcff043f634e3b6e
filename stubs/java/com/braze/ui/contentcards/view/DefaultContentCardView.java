/*
 * Stand-in for com.braze.ui.contentcards.view.DefaultContentCardView of the Braze marketing SDK,
 * which no registry serves: a plain row with the card's title above its description.
 */
package com.braze.ui.contentcards.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braze.models.cards.Card;

public class DefaultContentCardView extends BaseContentCardView<Card> {

    public DefaultContentCardView(Context context) {
        super(context);
    }

    @Override
    public ContentCardViewHolder createViewHolder(ViewGroup viewGroup) {
        LinearLayout row = new LinearLayout(viewGroup.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Math.round(16 * viewGroup.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new TextView(viewGroup.getContext()));
        row.addView(new TextView(viewGroup.getContext()));
        return new ContentCardViewHolder(row);
    }

    @Override
    public void bindViewHolder(ContentCardViewHolder viewHolder, Card card) {
        LinearLayout row = (LinearLayout) viewHolder.itemView;
        ((TextView) row.getChildAt(0)).setText(card.getTitle());
        ((TextView) row.getChildAt(1)).setText(card.getDescription());
    }
}
