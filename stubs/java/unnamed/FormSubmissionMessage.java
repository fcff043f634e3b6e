/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a secure form's submission read from an event (its JSON).
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

import org.json.JSONObject;

public class FormSubmissionMessage extends BasePublishMessage {

    private final JSONObject json;

    public FormSubmissionMessage(JSONObject json) {
        this.json = json;
    }

    @Override
    public PublishMessageType getMessageType() {
        return PublishMessageType.FORM_SUBMISSION;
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
