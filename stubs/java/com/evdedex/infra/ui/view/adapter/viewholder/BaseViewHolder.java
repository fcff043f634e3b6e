/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the base of the chat list's item holders; the chat screen only
 * reads the kind of a clicked link.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The kind of a link in a message. */
    public enum LinkType {
        PHONE,
        EMAIL,
        URL
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
