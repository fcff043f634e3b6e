package unnamed;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * The chat events under the names the old chat screen (activities/evdedex/InAppMsgActivity) gives
 * them. It is the SDK's event listener (EvdeDexSdk.setCallback): each SDK event reaches the
 * old-named callback that the legacy twin's handling shows is the same one (session closed = chat
 * error, session ended = chat finished, conversation resolved with a reason = conversation closed,
 * agent joined = agent details, unread count changed = unread). A conversation cleared and the
 * SDK's "loaded" have no old-named callback; queue updates and the user's typing have no SDK event
 * here.
 */
public abstract class ConversationListener implements SdkEventListener {

    public abstract void onConversationClosed(CloseReason closeReason);

    public abstract void onQueueUpdate();

    public abstract void onTypingStarted();

    public abstract void onUnreadChanged(boolean unread);

    public abstract void onAgentDetailsChanged(AgentData agentData);

    public abstract void onChatFinished();

    public abstract void onChatError(String error);

    @Override
    public void onConversationResolved(CloseReason reason) {
        onConversationClosed(reason);
    }

    @Override
    public void onConversationCleared(boolean systemMessage) {
    }

    @Override
    public void onUnreadCountChanged() {
        onUnreadChanged(true);
    }

    @Override
    public void onAgentJoined(AgentData agentData) {
        onAgentDetailsChanged(agentData);
    }

    @Override
    public void onSessionClosed(String closeReason) {
        onChatError(closeReason);
    }

    @Override
    public void onSessionEnded() {
        onChatFinished();
    }

    @Override
    public void onLoaded() {
    }
}
