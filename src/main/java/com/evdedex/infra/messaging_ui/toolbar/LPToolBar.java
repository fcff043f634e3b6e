/*
 * Base toolbar for the messaging UI that subclasses extend. It holds a brand id and a
 * conversation-history display state set from outside, and gives empty hooks for lifecycle, menu,
 * back-press and agent-name updates that subclasses can override. refresh and reset route to
 * onStart and onPause, so overriding those two hooks covers both entry points.
 */
package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

import unnamed.FeedbackCallback;

public abstract class LPToolBar extends Toolbar {

    public LPConversationsHistoryStateToDisplay conversationsHistoryStateToDisplay;
    public String brandId;
    public boolean fullImageMode;

    public LPToolBar(Context context) {
        super(context);
    }

    public LPToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onStart() {
    }

    public void onPause() {

    }

    /**
     * Walks only the direct children, in order, and sends a focus accessibility event to the first
     * AppCompatImageButton found. Nested buttons are not reached, and with no such child nothing
     * is sent.
     */
    public void sendAccessibilityEventToImageButton() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View nextChild = this.getChildAt(i);
            if (nextChild instanceof AppCompatImageButton) {
                nextChild.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                break;
            }
        }
    }

    public void onBackPressed() {

    }

    public void setMenuItems(FeedbackCallback feedbackCallback) {

    }

    public void setMenuItemsForMode(boolean showChatMenuItem, FeedbackCallback feedbackCallback) {

    }

    public void showBackButton() {

    }

    public void setAgentName(String agentName) {

    }

    public void setFullImageMode(boolean fullImageMode) {

    }

    /**
     * Delegates to onStart, so a subclass's start logic runs again on refresh.
     */
    public void refresh() {
        onStart();
    }

    /**
     * Delegates to onPause, so whatever a subclass releases there is also released on reset.
     */
    public void reset() {
        onPause();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setConversationsHistoryStateToDisplay(LPConversationsHistoryStateToDisplay LPConversationsHistoryStateToDisplay) {
        this.conversationsHistoryStateToDisplay = LPConversationsHistoryStateToDisplay;
    }
}
