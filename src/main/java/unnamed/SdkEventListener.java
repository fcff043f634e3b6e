/*
 * Callbacks a chat screen implements so one listener hears every conversation, agent, connection
 * and session change the chat SDK reports.
 */
package unnamed;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * What the in-app chat SDK tells the chat screen (EvdeDexSdk.setCallback): conversation, agent,
 * connection and session changes, and errors.
 */
public interface SdkEventListener {

    void onConversationStarted(LPConversationData conversationData);

    void onConversationResolved(LPConversationData conversationData);

    /**
     * This overload reports a resolved conversation with only its close reason instead of the
     * conversation data.
     */
    void onConversationResolved(CloseReason reason);

    void onConversationCleared(boolean systemMessage);

    /**
     * Names the kind of task that failed along with the error message.
     */
    void onError(TaskType taskType, String errorMessage);

    void onUnreadCountChanged();

    /**
     * true when the connection is up, false when it is lost.
     */
    void onConnectionChanged(boolean isConnected);

    void onAgentJoined(AgentData agentData);

    void onAgentChanged(AgentData agentData);

    void onAgentTypingChanged(boolean agentTyping);

    void onTokenExpired();

    void onSessionClosed(String closeReason);

    void onSessionEnded();

    void onLoaded();
}
