/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the bar over the chat that shows whether it is connecting
 * or offline. It shows while the chat is not connected, and registers with the chat screen
 * between resume and pause.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ConversationView;

public class ConnectionStatusController extends FrameLayout {

    private ConversationView conversationView;
    private boolean connected;
    private boolean connecting;

    public ConnectionStatusController(Context context) {
        super(context);
    }

    public ConnectionStatusController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The chat screen whose connection this bar shows. */
    public void register(ConversationView conversationView) {
        this.conversationView = conversationView;
    }

    public void unregister() {
        this.conversationView = null;
    }

    /** Shows the bar while the chat is not connected (connecting, or offline). */
    public void updateStatus(boolean connected, boolean connecting) {
        this.connected = connected;
        this.connecting = connecting;
        setVisibility(connected ? View.GONE : View.VISIBLE);
    }
}
