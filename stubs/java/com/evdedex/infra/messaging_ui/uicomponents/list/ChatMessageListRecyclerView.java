/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the list of the conversation's messages. The stand-in holds
 * no chat connection, so it receives no messages and keeps only the states the chat screen gives
 * it (focusLastItem: accessibility focus goes to the newest item).
 */
package com.evdedex.infra.messaging_ui.uicomponents.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import unnamed.ClipboardCallback;
import unnamed.ContextualBehavior;
import unnamed.ConversationController;
import unnamed.ScrollIndicator;

public class ChatMessageListRecyclerView extends RecyclerView {

    private ConversationController controller;
    private String brandId;
    private ScrollIndicator scrollIndicator;
    private ContextualBehavior contextualBehavior;
    private ClipboardCallback clipboardCallback;
    private boolean connected;
    private boolean agentTyping;
    private String typingOriginatorId;
    private boolean listeningForMessages;
    private final Set<String> closedConversations = new HashSet<>();
    private final Set<String> closedDialogs = new HashSet<>();

    public ChatMessageListRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public ChatMessageListRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Sets the list up for the brand's conversation. */
    public void init(ConversationController controller, String brandId, ScrollIndicator scrollIndicator,
                     ContextualBehavior contextualBehavior, ClipboardCallback clipboardCallback) {
        this.controller = controller;
        this.brandId = brandId;
        this.scrollIndicator = scrollIndicator;
        this.contextualBehavior = contextualBehavior;
        this.clipboardCallback = clipboardCallback;
    }

    /** Starts listening for the conversation's messages (again). */
    public void addMessagesListener() {
        listeningForMessages = true;
    }

    /** The chat screen is left. */
    public void pause() {
        listeningForMessages = false;
    }

    public void onConversationClosed(String conversationId) {
        closedConversations.add(conversationId);
    }

    public void onDialogClosed(String dialogId) {
        closedDialogs.add(dialogId);
    }

    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
    }

    /** Shows or hides that the agent is typing. */
    public void setAgentTyping(boolean typing, String originatorId) {
        this.agentTyping = typing;
        this.typingOriginatorId = typing ? originatorId : null;
    }

    /** Moves the accessibility focus to the newest item. */
    public void focusLastItem() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        View last = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (last != null) {
            last.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
