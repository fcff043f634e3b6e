/*
 * Shows a brand's chat bubble with the brand logo as avatar and the brand colours. Style is
 * applied once, in the constructor, because it depends only on resources and not on the message.
 * setMessage sets the text, turning on link clicks for rich content. updateAccessibility builds
 * the spoken description from the agent label, the text and the timestamp.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;

import unnamed.ViewColorUtils;

public class AmsBrandMsgViewHolder extends StartViewHolder {

    public ImageView brandAvatar;

    public AmsBrandMsgViewHolder(View itemView) {
        super(itemView);
        brandAvatar = itemView.findViewById(R.id.lpui_brand_bubbleAvatar);
        // brandAvatar must be found before styling, because applyBrandStyle sets its image.
        applyBrandStyle();
    }

    public void setMessage(String text, boolean isRichContent) {
        // For plain text, link clicks stay off and no movement method is installed.
        messageText.setLinksClickable(isRichContent);

        // Make links clickable (the TextView does not provide it out-of-the-box).
        if (isRichContent) {
            // Without LinkMovementMethod, link spans in the text would not respond to taps.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            setMessageText(text);
            containsLinks(messageText);
        } else {
            setMessageText(text);
        }
    }

    @Override
    public void updateAccessibility() {
        Context context = getContext();
        if (context != null) {
            String agentHeader = context.getResources().getString(R.string.lp_accessibility_agent);
            String receivedHeader = context.getResources().getString(R.string.lp_accessibility_received);
            // Produces, for example, "<agent label>: Hello, <received label> <timestamp>"; it has
            // no name or link part, unlike the agent bubble.
            setAccessibilityDescription(agentHeader + ": " + messageText.getText().toString() + ", "
                    + receivedHeader + " " + timestamp);
        }
    }

    public void applyBrandStyle() {
        ViewColorUtils.setStroke(messageText, R.color.brand_bubble_stroke_color, R.dimen.brand_bubble_stroke_width);
        ViewColorUtils.setBackgroundColor(messageText, R.color.brand_bubble_background_color);
        ViewColorUtils.setTextColor(messageText, R.color.brand_bubble_message_text_color);
        ViewColorUtils.setTextColor(timestampView, R.color.brand_bubble_timestamp_text_color);
        ViewColorUtils.setLinkTextColor(messageText, R.color.brand_bubble_message_link_text_color);
        brandAvatar.setImageResource(R.drawable.lp_messaging_ui_brand_logo);
    }

}
