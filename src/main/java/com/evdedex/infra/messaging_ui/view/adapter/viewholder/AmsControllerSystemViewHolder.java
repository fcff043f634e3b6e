package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.view.View;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.MiddleViewHolder;

import unnamed.ViewColorUtils;

public class AmsControllerSystemViewHolder extends MiddleViewHolder
{
    public AmsControllerSystemViewHolder(View view) {
        super(view);
        applyColor();
    }

    @Override
    public void announceAccessibility() {
        setAccessibilityText(messageText.getText().toString());
    }

    public void applyColor() {
        ViewColorUtils.setTextColor(messageText, R.color.conversation_controller_message_text_color);
    }
}
