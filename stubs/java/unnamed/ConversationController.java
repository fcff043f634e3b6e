/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's messaging controller as the chat screen uses it: the
 * connection to the chat server per brand, the stored dialogs and agents, and the events the SDK
 * reports. Like EvdeDexSdk, the stand-in holds no chat connection: no brand is ever connected or
 * connecting, it stores no dialogs or agents, and the events are only logged.
 */
package unnamed;

import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.AppLogger;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.Form;

import java.util.ArrayList;

public class ConversationController {

    private static final String TAG = "ConversationController";

    public final AccountsController accountsController = new AccountsController();
    public final ConnectionController connectionController = new ConnectionController();
    public final EventManager eventManager = new EventManager();
    public final MessagingController messagingController = new MessagingController();
    public final Dialogs dialogs = new Dialogs();
    public final Agents agents = new Agents();
    public final Model model = new Model();

    private ConversationViewParams conversationViewParams;

    public void setConversationViewParams(ConversationViewParams conversationViewParams) {
        this.conversationViewParams = conversationViewParams;
    }

    public ConversationViewParams getConversationViewParams() {
        return conversationViewParams;
    }

    public void onConversationScreenOpened(String brandId) {
        AppLogger.debug(TAG, "conversation screen opened");
    }

    /** Connects to the brand's chat; the stand-in has no chat server to connect to. */
    public void connect(String brandId, LPAuthenticationParams authParams, ConversationViewParams viewParams) {
        AppLogger.debug(TAG, "connect: no chat server in the SDK stand-in");
    }

    public void reconnect(String brandId, LPAuthenticationParams authParams, ConversationViewParams viewParams) {
        connect(brandId, authParams, viewParams);
    }

    public void closeSocketDelayed(String brandId, long delayMillis) {
    }

    public void changeChatState(String brandId, String targetId, ChatState chatState) {
    }

    public void clearDatabase(String brandId) {
    }

    public void unregisterPusher(String brandId, String pusherId) {
    }

    /** Downloads a file of a message; the stand-in has no chat server to download from. */
    public void downloadFile(FileSharingType type, String brandId, String targetId, String url, long expiration,
                             long fileSize, String text) {
        AppLogger.debug(TAG, "downloadFile: no chat server in the SDK stand-in");
    }

    public void submitCsat(String brandId, String conversationId, int rating, int value) {
        AppLogger.debug(TAG, "submitCsat: no chat server in the SDK stand-in");
    }

    /** Whether a brand's data is cleared when its chat screen closes: the stand-in keeps none. */
    public static class AccountsController {
        public boolean shouldClearDataOnClose(String brandId) {
            return false;
        }
    }

    /** The connection of each brand to the chat server: never connected in the stand-in. */
    public static class ConnectionController {
        public boolean isSocketReady(String brandId) {
            return false;
        }

        public boolean isAmsConnected(String brandId) {
            return false;
        }

        public boolean isConnecting(String brandId) {
            return false;
        }

        public void clearBrandState(String brandId) {
        }
    }

    /** The events the SDK reports to the host app; logged. */
    public static class EventManager {
        public void onFeedbackShown() {
            AppLogger.debug(TAG, "feedback shown");
        }

        public void onFeedbackClosed() {
            AppLogger.debug(TAG, "feedback closed");
        }

        public void onFeedbackBackPressed() {
            AppLogger.debug(TAG, "feedback back pressed");
        }

        public void onFeedbackAction(String action, int value) {
            AppLogger.debug(TAG, "feedback action " + action + " " + value);
        }

        public void onPermissionRequested(PermissionType permissionType) {
            AppLogger.debug(TAG, "permission requested " + permissionType);
        }

        public void onPermissionDenied(PermissionType permissionType, boolean doNotShowAgain) {
            AppLogger.debug(TAG, "permission denied " + permissionType + " never ask again " + doNotShowAgain);
        }
    }

    /** The chat screen's state as the messaging layer hears it. */
    public static class MessagingController {
        public void onConnected(String brandId) {
        }

        public void onConversationScreenClosed() {
        }

        public void onConversationClosed(String brandId, String conversationId) {
        }
    }

    /** The stored dialogs of a conversation: none in the stand-in. */
    public static class Dialogs {
        public DataQuery<ArrayList<DialogItem>> loadDialogsByConversationId(String conversationId) {
            return new DataQuery<>(ArrayList::new);
        }
    }

    /** The stored agents: none in the stand-in. */
    public static class Agents {
        public DataQuery<AgentInfo> loadAgent(String agentId) {
            return new DataQuery<>(() -> null);
        }
    }

    /** The stored messaging data: no secure forms in the stand-in. */
    public static class Model {
        public final Forms forms = new Forms();
    }

    public static class Forms {
        public Form getForm(String invitationId) {
            return null;
        }
    }
}
