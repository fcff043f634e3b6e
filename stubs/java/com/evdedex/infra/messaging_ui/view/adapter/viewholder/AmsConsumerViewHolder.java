/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the chat list's consumer (end-side) bubble: its message text
 * (id lpui_message_text), set as given.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.veldevia.android.R;

public class AmsConsumerViewHolder extends BaseViewHolder {

    public TextView messageText;

    public AmsConsumerViewHolder(View itemView, MessagingChatMessage.MessageType type) {
        super(itemView);
        messageText = itemView.findViewById(R.id.lpui_message_text);
    }

    public void applyConsumerStyle() {
    }

    public void setMessage(String text, boolean isRichContent) {
        messageText.setText(text);
    }
}
