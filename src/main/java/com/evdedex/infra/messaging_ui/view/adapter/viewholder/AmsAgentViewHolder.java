/*
 * Shows an agent's chat bubble: an avatar, the message text with optional links and enlarged
 * emojis, agent colours and a spoken accessibility description. bind reads an avatar URL from the
 * bundle and hands it to loadAvatar. setMessage records in hasLinks whether the text carries
 * links, and updateAccessibility and the click listener both read that flag. The click, long-click
 * and touch listeners set up in the constructor share touchHandled, so that a long press is not
 * followed by a normal click. When an actionHandler is set, taps and long presses go to it.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;

import unnamed.ContextualBehavior;
import unnamed.EmojiSizeResolver;
import unnamed.PicassoCircleTransform;
import unnamed.ImageLoader;
import unnamed.MessageContent;
import unnamed.ViewColorUtils;
import unnamed.ResourceConfig;
import unnamed.ImageRequest;

public class AmsAgentViewHolder extends StartViewHolder {

    /**
     * Receives taps and long presses when set; while it is null, taps do nothing and long presses
     * return false.
     */
    public ContextualBehavior actionHandler;
    /**
     * Set by the long-click listener and read by the touch listener, so that the ACTION_UP ending
     * a long press is consumed rather than treated as a click.
     */
    public boolean touchHandled;
    public ImageView agentAvatar;
    /**
     * True only after setMessage found links in rich content; it changes both tap routing and the
     * accessibility text.
     */
    public boolean hasLinks;
    public String agentName;

    public AmsAgentViewHolder(View itemView) {
        super(itemView);
        this.agentAvatar = itemView.findViewById(R.id.lpui_agent_bubbleAvatar);
        // Shows the default avatar until bind supplies a URL.
        agentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
        bindClickListeners();
    }

    @Override
    public void bind(Bundle bundle, MessageContent messageDetails) {
        super.bind(bundle, messageDetails);
        String extra = bundle.getString("EXTRA_AGENT_AVATAR", null);
        // With no avatar extra in the bundle, the avatar is left as it was.
        if (extra != null) {
            showAvatar(extra);
        }
    }

    public void showAvatar(String extra) {
        loadAvatar(extra);
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * An empty or null URL shows the default drawable tinted with the avatar colour. Otherwise the
     * tint is cleared, the default drawable is set, and the remote image is loaded over it,
     * cropped to a circle.
     */
    public final void loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            // add default image
            agentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            agentAvatar.setColorFilter(ResourceConfig.getColor(R.color.agent_avatar_icon_color), PorterDuff.Mode.MULTIPLY);
        } else {
            agentAvatar.setColorFilter(null);
            agentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            final ImageRequest request = ImageLoader.with(agentAvatar.getContext()).loadUrl(avatarUrl);
            request.noPlaceholder();
            request.transform(new PicassoCircleTransform());
            request.into(agentAvatar);
        }
    }

    @Override
    public void applyStyle() {
        super.applyStyle();
        applyAgentStyle();
    }

    @Override
    public void updateAccessibility() {
        Context context = getContext();
        if (context != null) {
            String agentHeader = context.getResources().getString(R.string.lp_accessibility_agent);
            String receivedHeader = context.getResources().getString(R.string.lp_accessibility_received);

            String link = "";
            if (hasLinks) {
                link = context.getResources().getString(R.string.lp_accessibility_link);
                // With links present, the text view gets its own description that includes the
                // link label, so it can be announced separately from the bubble.
                messageText.setContentDescription(getMessageString() + ", " + link + ", " + receivedHeader + " " + timestamp);
            }
            setAccessibilityDescription(agentHeader + " " + (!TextUtils.isEmpty(agentName) ? agentName : "") + ": "
                    + messageText.getText().toString() + ", " + link + ", " + receivedHeader + " " + timestamp);
        }
    }

    public void applyAgentStyle() {
        ViewColorUtils.setStroke(messageText, R.color.agent_bubble_stroke_color, R.dimen.agent_bubble_stroke_width);
        ViewColorUtils.setBackgroundColor(messageText, R.color.agent_bubble_background_color);
        ViewColorUtils.setTextColor(messageText, R.color.agent_bubble_message_text_color);
        ViewColorUtils.setTextColor(timestampView, R.color.agent_bubble_timestamp_text_color);
        ViewColorUtils.setLinkTextColor(messageText, R.color.agent_bubble_message_link_text_color);
    }

    public boolean handleBubbleClick() {
        if (actionHandler == null) {
            return false;
        }
        // The cast drops any high bits of messagePosition; the handler's result decides whether
        // the long click counts as consumed.
        return handleBehaviorResult(actionHandler.onItemLongClicked((int) messagePosition, this, null));
    }

    public void bindClickListeners() {
        if (messageText == null) return;

        setBubbleClickListener(view -> {
            // With no handler or an inactive one, a tap opens links only when the text has links
            // and a handler exists to supply the link listener. Otherwise an active handler gets
            // the tap as an item click.
            if (this.actionHandler == null || !this.actionHandler.isActive()) {
                if (hasLinks && this.actionHandler != null) {
                    String text = getMessageString();
                    this.actionHandler.getLinkListener().onLinkClicked(text, hasLinks, getBubbleData());
                }
            } else {
                handleBehaviorResult(this.actionHandler.onItemClicked((int) messagePosition, this, null));
            }
        });

        setBubbleLongClickListener((v) -> {
            touchHandled = true;
            return handleBubbleClick();
        });

        messageText.setOnTouchListener((view, event) -> {
            // Consuming the ACTION_UP that ends a long press keeps the view's own handling, such
            // as link movement or click, from firing afterwards.
            if (event.getAction() == MotionEvent.ACTION_UP && touchHandled) {
                touchHandled = false;
                return true;
            }
            // Each new gesture starts with the flag cleared.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHandled = false;
            }
            return view.onTouchEvent(event);
        });
    }

    public void setMessage(String text, final boolean isRichContent) {
        // Enable links
        messageText.setAutoLinkMask(0);
        messageText.setLinksClickable(isRichContent);

        if (isRichContent) {
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            setMessageText(text);
            // The link check runs after the text is set, because it inspects the text view's
            // current content.
            if (containsLinks(messageText)) {
                // There is at least one URL in the text
                hasLinks = true;
                // The text view is made focusable for accessibility only when it holds links that
                // can be reached.
                messageText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                hasLinks = false;
                messageText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

        } else {
            hasLinks = false;
            setMessageText(text);
        }

        // Display big emojis
        if (ResourceConfig.getBoolean(R.bool.is_enable_enlarge_emojis)) {
            // Worked cases: one emoji gets the xxxxlarge size and two get xxxlarge. Zero, or three
            // and more, fall back to the regular size, so the text shrinks back after earlier
            // large emojis.
            int numberOfEmojis = EmojiSizeResolver.getEmojiCount(text);
            int emojiSize;
            switch (numberOfEmojis) {
                case 1:
                    emojiSize = (int) messageText.getContext().getResources().getDimension(R.dimen.xxxxlarge_text_size);
                    break;
                case 2:
                    emojiSize = (int) messageText.getContext().getResources().getDimension(R.dimen.xxxlarge_text_size);
                    break;
                default:
                    emojiSize = (int) messageText.getContext().getResources().getDimension(R.dimen.regular_text_size);
                    break;
            }
            // getDimension returns pixels, so the size is applied in pixels to avoid scaling it
            // twice.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiSize);
        }

    }

    public void setActionHandler(ContextualBehavior actionHandler) {
        this.actionHandler = actionHandler;
    }
}
