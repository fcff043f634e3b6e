/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the content type of a chat event, as the server names it.
 * The names of the kinds below are MIME-like; an unknown name is none of them.
 */
package com.evdedex.api.response.model;

public final class ContentType {

    private final String text;

    private ContentType(String text) {
        this.text = text == null ? "" : text;
    }

    public static ContentType fromString(String text) {
        return new ContentType(text);
    }

    public String getText() {
        return text;
    }

    public boolean isSimpleText() {
        return text.equals("text/plain");
    }

    public boolean isFile() {
        return text.startsWith("hosted/file");
    }

    public boolean isFormInvitation() {
        return text.equals("forms/secure-invitation");
    }

    public boolean isFormSubmission() {
        return text.equals("forms/secure-submission");
    }
}
