/*
 * Stand-in for com.braze.ui.contentcards.view.ContentCardViewHolder of the Braze marketing SDK,
 * which no registry serves: the row holder of a content-cards list.
 */
package com.braze.ui.contentcards.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentCardViewHolder extends RecyclerView.ViewHolder {

    public ContentCardViewHolder(View view) {
        super(view);
    }
}
