/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a text message holding a link (the whole text and its first link).
 */
package unnamed;

import com.evdedex.api.request.message.BasePublishMessage;

public class UrlMessage extends BasePublishMessage {

    private final String text;
    public final String url;

    public UrlMessage(String text, String url) {
        this.text = text;
        this.url = url;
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
