package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.MiddleViewHolder;

import unnamed.ViewColorUtils;

public class AmsSystemResolvedViewHolder extends MiddleViewHolder  {

    public View separatorLine;

    public AmsSystemResolvedViewHolder(View view) {
        super(view);
        separatorLine = view.findViewById(R.id.lpui_conversation_separator_line);
        applyColor();
    }

    public void hideElements(boolean textGone, boolean separatorGone){
        if(textGone && separatorGone){
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
            itemView.setLayoutParams(params);

            messageText.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);

        } else {
            if(textGone){
                messageText.setVisibility(View.GONE);
            }
            if(separatorGone){
                separatorLine.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void announceAccessibility() {
        setAccessibilityText(messageText.getText().toString());
    }

    public void applyColor() {
        ViewColorUtils.setTextColor(messageText, R.color.conversation_separator_text_color);
        ViewColorUtils.setTextColor(separatorLine, R.color.conversation_separator_text_color);
    }
}
