/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's access point to its messaging controller.
 */
package unnamed;

public class MessagingFactory {

    private static final MessagingFactory INSTANCE = new MessagingFactory();

    private final ConversationController controller = new ConversationController();

    private MessagingFactory() {
    }

    public static MessagingFactory getInstance() {
        return INSTANCE;
    }

    public ConversationController getController() {
        return controller;
    }
}
