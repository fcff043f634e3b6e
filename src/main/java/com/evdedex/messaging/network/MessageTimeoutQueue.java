/*
 * Tracks outgoing requests that are waiting for an answer by placing each one in a DelayQueue with
 * a timer. The request id is stored in Message.what, and removeMessage uses it to drop an entry
 * before it fires. A message still queued when its time runs out reaches onTimeout through the
 * listener registered in the constructor. A timed-out publish marks its conversation as errored,
 * and every timeout resets the brand state.
 */
package com.evdedex.messaging.network;

import android.os.Message;

import com.evdedex.infra.log.AppLogger;
import unnamed.DelayQueue;
import unnamed.StateManager;
import unnamed.TimeoutListener;

public class MessageTimeoutQueue implements TimeoutListener {

    /**
     * Carried in Message.obj so that onTimeout can tell which brand, conversation and consumer the
     * expired request belonged to.
     */
    public static class PendingMessage {
        public String brandId;
        public String conversationId;
        public MessageType type;
        public String consumerId;

        public PendingMessage(String brandId, String conversationId, MessageType type, String consumerId) {
            this.brandId = brandId;
            this.conversationId = conversationId;
            this.type = type;
            this.consumerId = consumerId;
        }
    }

    public enum MessageType {
        KEEP_ALIVE,
        PUBLISH
    }

    private final static String TAG = "MessageTimeoutQueue";
    public final StateManager stateManager;

    public DelayQueue delayQueue;

    public MessageTimeoutQueue(StateManager stateManager) {
        this.stateManager = stateManager;
        // Registering this object as the listener is what routes expired messages to onTimeout.
        delayQueue = new DelayQueue(MessageTimeoutQueue.class.getSimpleName(), 10);
        delayQueue.setListener(this);
    }

    public void addMessage(MessageType type, int requestId, String brandId, String conversationId, String consumerId) {
        addMessage(type, requestId, brandId, conversationId, consumerId, 0);
    }

    public void addMessage(MessageType type, int requestId, String brandId, String conversationId, String consumerId, int delay) {
        AppLogger.instance.info(TAG, "Adding message. requestId: " + requestId + " brandId: " + brandId + " dialogId: " + conversationId);
        // The request id goes into what, the same value that removeMessage later passes to the
        // queue.
        Message message = Message.obtain();
        message.what = requestId;
        message.obj = new PendingMessage(brandId, conversationId, type, consumerId);

        // A publish waits 40000 ms plus the extra delay and a keep-alive waits 15000 ms plus the
        // delay. With a delay of 0, a publish expires after 40 s and a keep-alive after 15 s.
        if (type == MessageType.PUBLISH) {
            delayQueue.add(message, delay + 40000);
        } else if (type == MessageType.KEEP_ALIVE) {
            // replaces any pending keep alive with the same request id
            removeMessage(requestId);
            delayQueue.add(message, delay + 15000);
        }
    }

    /**
     * Delete single message
     */
    public void removeMessage(int requestId) {
        AppLogger.instance.info(TAG, "Remove message from queue. requestId: " + requestId);
        delayQueue.remove(requestId);
    }

    public void removeAllMessages() {
        AppLogger.instance.info(TAG, "Remove all messages from queue.");
        delayQueue.clear();
    }

    @Override
    public void onTimeout(Message msg) {
        int requestId = msg.what;
        // This cast holds for messages added through addMessage, which always set obj to a
        // PendingMessage.
        PendingMessage data = ((PendingMessage) msg.obj);
        AppLogger.instance.info(TAG, "Timeout expired on messages. Set state to Error. requestId: " + requestId + " brandId: " + data.brandId + " conversationId: " + data.conversationId);

        // Only a publish timeout sets the error state for its conversation. A keep-alive timeout
        // skips that step but still resets the brand state.
        if (data.type == MessageType.PUBLISH) {
            stateManager.setErrorState(data.brandId, data.consumerId, data.conversationId);
        }
        stateManager.resetBrandState(data.brandId);
    }
}
