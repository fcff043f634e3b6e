package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.MiddleViewHolder;

import unnamed.MessageContent;
import unnamed.ViewColorUtils;

public class UiUnreadIndicatorViewHolder extends MiddleViewHolder {

    public UiUnreadIndicatorViewHolder(View view) {
        super(view);
        applyColor();
    }

    @Override
    public void bind(Bundle extras, MessageContent content) {
        super.bind(extras, content);
        String text = extras.getString("EXTRA_MESSAGE_TEXT", null);
        if (!TextUtils.isEmpty(text)) {
            setMessageText(text);
        }
        announceAccessibility();
    }

    @Override
    public void announceAccessibility() {
        setAccessibilityText(messageText.getText().toString());
    }

    public void applyColor() {
        ViewColorUtils.setTextColor(messageText, R.color.unread_indicator_bubble_text_color);
        ViewColorUtils.setBackgroundColor(messageText, R.color.unread_indicator_bubble_background_color);
    }
}
