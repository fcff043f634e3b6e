/*
 * Base for outgoing message types: each subclass reports its PublishMessageType and raw content,
 * and can clean user text with stripInvisibleChars.
 */
package com.evdedex.api.request.message;

import unnamed.PublishMessage;

public abstract class BasePublishMessage implements PublishMessage{

    public abstract PublishMessageType getMessageType();
    public enum PublishMessageType{
        TEXT,
        FILE,
        JSON,
        FORM_INVITATION,
        FORM_SUBMISSION,
        STRUCTURED_CONTENT;
    }

    public abstract String getContent();

    /**
     * Removes leading whitespace, then removes every zero-width space, non-joiner, joiner and
     * byte-order mark anywhere in the text. For example, two spaces, "a", a zero-width space, "b"
     * becomes "ab". content must be non-null.
     */
    public String stripInvisibleChars(String content) {
        //Strip leading white space
        content = content.replaceAll("^\\s+", "");

        //Strip invisible chars \u200b-\u200d, \ufeff
        content = content.replaceAll("\u200b","");
        content = content.replaceAll("\u200c","");
        content = content.replaceAll("\u200d","");
        content = content.replaceAll("\uFEFF","");

        return content;
    }
}
