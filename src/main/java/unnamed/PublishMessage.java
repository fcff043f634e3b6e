package unnamed;

/**
 * A message the chat SDK copy publishes: PublishEvent puts getMessage() into the event's JSON under
 * "message" (a text, or a JSON object for structured content).
 */
public interface PublishMessage {

    Object getMessage();
}
