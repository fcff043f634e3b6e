package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.MiddleViewHolder;

import unnamed.ViewColorUtils;

public class AmsSystemDialogResolvedViewHolder extends MiddleViewHolder {

    public View separatorLine;

    public AmsSystemDialogResolvedViewHolder(View view) {
        super(view);
        separatorLine = view.findViewById(R.id.lpui_dialog_separator_line);
        messageText.setVisibility(View.GONE);
        applyColor();
    }

    public void hideSeparator(boolean hide) {
        if (hide) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = 0;
            itemView.setLayoutParams(params);
            separatorLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void announceAccessibility() {
        setAccessibilityText("separator");
    }

    public void applyColor() {
        ViewColorUtils.setTextColor(separatorLine, R.color.conversation_separator_text_color);
    }
}
