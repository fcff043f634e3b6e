/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the survey screen shown over the chat when a conversation is
 * closed. The stand-in shows no survey: it holds the agent and conversation it was opened for and
 * closes on back.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import unnamed.FeedbackCallback;

public class FeedbackFragment extends Fragment implements FeedbackCallback {

    private boolean connected;

    public static FeedbackFragment newInstance(String agentNickname, String agentImageUrl, String conversationId) {
        Bundle args = new Bundle();
        args.putString("agent_nickname", agentNickname);
        args.putString("agent_image_url", agentImageUrl);
        args.putString("conversation_id", conversationId);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The chat connection changed; the survey can be sent only while connected. */
    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
    }

    /** Closes the survey; true when it was shown and is now closed. */
    public boolean dismiss() {
        if (!isAdded()) {
            return false;
        }
        getParentFragmentManager().popBackStack();
        return true;
    }
}
