package unnamed;

/**
 * One acceptance record for the terms: who accepted (the user's phone), the event name and the
 * accepted text. Sent with {@link NetworkUtils#sendEvent(AcceptanceRequest, android.os.Bundle)}.
 */
public class AcceptanceRequest {

    private final String userPhone;
    private final String eventName;
    private final String acceptedText;

    public AcceptanceRequest(String userPhone, String eventName, String acceptedText) {
        this.userPhone = userPhone;
        this.eventName = eventName;
        this.acceptedText = acceptedText;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAcceptedText() {
        return acceptedText;
    }
}
