/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a file message read from an event (the file's JSON).
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

import org.json.JSONObject;

public class FileMessage extends BasePublishMessage {

    private final JSONObject json;

    public FileMessage(JSONObject json) {
        this.json = json;
    }

    @Override
    public PublishMessageType getMessageType() {
        return PublishMessageType.FILE;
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
