/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the base of the chat list's centred item holders (system
 * messages, separators, load-more): its text view (id lpui_message_text) and its spoken description.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;

import unnamed.MessageContent;

public abstract class MiddleViewHolder extends BaseViewHolder {

    public TextView messageText;

    public MiddleViewHolder(View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.lpui_message_text);
    }

    public void bind(Bundle extras, MessageContent content) {
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    public void setAccessibilityText(String text) {
        itemView.setContentDescription(text);
    }

    public abstract void announceAccessibility();
}
