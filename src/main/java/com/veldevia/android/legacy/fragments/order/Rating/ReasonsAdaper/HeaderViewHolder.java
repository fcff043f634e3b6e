/*
 * Holds the two text views of the rating list's header row and fills them from the provider's
 * title and subtitle.
 */
package com.veldevia.android.legacy.fragments.order.Rating.ReasonsAdaper;

import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;

import unnamed.RatingReasonsProvider;

public class HeaderViewHolder extends ViewHolderBase {

    public TextView headerTextView;
    public TextView subHeaderTextView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerTextView = itemView.findViewById(R.id.rv_header);
        subHeaderTextView = itemView.findViewById(R.id.rv_sub_header);
    }

    @Override
    public void bind(RatingReasonsProvider adapter, int position) {
        // The position is not used; the header content depends only on the provider.
        headerTextView.setText(adapter.getTitle());
        subHeaderTextView.setText(adapter.getSubtitle());
    }
}
