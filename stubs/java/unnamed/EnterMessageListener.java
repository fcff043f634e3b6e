/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the input bar asks of the chat screen: the microphone
 * permission before a voice message, and the note that a message was sent.
 */
package unnamed;

public interface EnterMessageListener {

    void checkRecordPermission(EnterMessageCallback callback);

    void onMessageSent();
}
