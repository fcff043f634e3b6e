/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): an invitation to a secure form read from an event (its JSON).
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

import org.json.JSONObject;

public class FormInvitationMessage extends BasePublishMessage {

    private final JSONObject json;

    public FormInvitationMessage(JSONObject json) {
        this.json = json;
    }

    @Override
    public PublishMessageType getMessageType() {
        return PublishMessageType.FORM_INVITATION;
    }

    @Override
    public String getContent() {
        return json.toString();
    }

    @Override
    public Object getMessage() {
        return json;
    }
}
