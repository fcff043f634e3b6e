package unnamed;

/**
 * Receives the messages of the ride's realtime channel (PubNubClient).
 */
public interface PubNubListener {

    /** A message of the channel: a JSONObject for JSON messages, else as the channel gave it. */
    void onPubNubMessage(Object message);
}
