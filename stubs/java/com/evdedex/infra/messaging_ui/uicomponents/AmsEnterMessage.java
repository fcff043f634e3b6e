/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the input bar of the chat (message field, send and attach
 * buttons). The stand-in sends nothing: it keeps the states the chat screen gives it and enables
 * its children only while input is allowed and the chat is connected.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.BrandIdProvider;
import unnamed.EnterMessageListener;

public class AmsEnterMessage extends LinearLayout {

    private BrandIdProvider brandIdProvider;
    private EnterMessageListener enterMessageListener;
    private AttachmentMenu overflowMenu;
    private boolean connected;
    private boolean amsConnected;
    private boolean inputEnabled = true;
    private boolean resumed;

    public AmsEnterMessage(Context context) {
        super(context);
    }

    public AmsEnterMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrandIdProvider(BrandIdProvider brandIdProvider) {
        this.brandIdProvider = brandIdProvider;
    }

    public void setEnterMessageListener(EnterMessageListener enterMessageListener) {
        this.enterMessageListener = enterMessageListener;
    }

    /** The attach menu this bar opens. */
    public void setOverflowMenu(AttachmentMenu overflowMenu) {
        this.overflowMenu = overflowMenu;
    }

    /** The socket to the chat server is (not) ready. */
    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
        updateEnabled();
    }

    /** The messaging service of the chat server is (not) connected. */
    public void setAmsConnected(boolean amsConnected) {
        this.amsConnected = amsConnected;
        updateEnabled();
    }

    /** Input is allowed, or not while another screen (the survey) covers the chat. */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        updateEnabled();
    }

    /** The chat screen is shown again. */
    public void resume() {
        resumed = true;
    }

    /** The chat screen is left. */
    public void pause() {
        resumed = false;
    }

    private void updateEnabled() {
        boolean enabled = inputEnabled && connected && amsConnected;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }
}
