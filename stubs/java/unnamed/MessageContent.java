/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the stored content of a chat message as the list binds it;
 * the stand-in stores no messages.
 */
package unnamed;

public class MessageContent {
}
