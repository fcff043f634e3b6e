/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): copies a message's text to the clipboard (the chat list's
 * long-press menu).
 */
package unnamed;

public interface ClipboardCallback {

    void copyToClipboard(String text);
}
