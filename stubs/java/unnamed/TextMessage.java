/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a plain text message.
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

public class TextMessage extends BasePublishMessage {

    private final String text;

    public TextMessage(String text) {
        this.text = text;
    }

    @Override
    public PublishMessageType getMessageType() {
        return PublishMessageType.TEXT;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public Object getMessage() {
        return text;
    }
}
