/*
 * Common base for the rating list's view holders, so the adapter can bind header and reason rows
 * through one bind call that reads its data from a RatingReasonsProvider.
 */
package com.veldevia.android.legacy.fragments.order.Rating.ReasonsAdaper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.RatingReasonsProvider;

public abstract class ViewHolderBase  extends RecyclerView.ViewHolder {

    public ViewHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void bind(RatingReasonsProvider reasonsAdapter, final int i);

}
