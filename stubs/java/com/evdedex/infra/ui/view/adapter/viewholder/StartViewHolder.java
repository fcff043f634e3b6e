/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the base of the chat list's start-side bubbles (brand and
 * agent messages): the message text (id lpui_message_text), its time (id lpui_message_timestamp) and the spoken
 * description.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;

public abstract class StartViewHolder extends BaseViewHolder {

    public TextView messageText;
    public TextView timestampView;
    public String timestamp;

    public StartViewHolder(View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.lpui_message_text);
        timestampView = itemView.findViewById(R.id.lpui_message_timestamp);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public String getMessageString() {
        return messageText.getText().toString();
    }

    /** The bubble is the message text: it takes the clicks. */
    public void setBubbleClickListener(View.OnClickListener listener) {
        messageText.setOnClickListener(listener);
    }

    public void setBubbleLongClickListener(View.OnLongClickListener listener) {
        messageText.setOnLongClickListener(listener);
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    /** Marks the links of the text view's text; whether it holds any. */
    public boolean containsLinks(TextView textView) {
        return Linkify.addLinks(textView, Linkify.ALL);
    }

    public void updateAccessibility() {
    }

    public void setAccessibilityDescription(String description) {
        itemView.setContentDescription(description);
    }
}
