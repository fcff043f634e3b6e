/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a structured-content message (its JSON text).
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

public class RichContentMessage extends BasePublishMessage {

    private final String content;

    public RichContentMessage(String content) {
        this.content = content;
    }

    @Override
    public PublishMessageType getMessageType() {
        return PublishMessageType.STRUCTURED_CONTENT;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Object getMessage() {
        return content;
    }
}
