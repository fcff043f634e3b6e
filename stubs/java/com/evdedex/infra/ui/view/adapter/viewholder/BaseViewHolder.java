/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the base of the chat list's item holders; the chat screen only
 * reads the kind of a clicked link. The holders bind a message with its extras, style themselves, and report whether the
 * long-press selection (ContextualBehavior) took a click.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.MessageContent;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The kind of a link in a message. */
    public enum LinkType {
        PHONE,
        EMAIL,
        URL
    }

    /** The id of the message this holder shows (set by the list). */
    public long messagePosition;
    /** The extras the holder was last bound with. */
    protected Bundle bubbleData;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Binds a message; the stand-in's content carries nothing, so only the extras are kept, then the style applied. */
    public void bind(Bundle bundle, MessageContent messageDetails) {
        bubbleData = bundle;
        applyStyle();
    }

    /** Colours the holder's views; each kind of bubble sets its own. */
    public void applyStyle() {
    }

    public Bundle getBubbleData() {
        return bubbleData;
    }

    /** What a click handed to the contextual behaviour gives back: whether it took the click. */
    public boolean handleBehaviorResult(boolean handled) {
        return handled;
    }
}
