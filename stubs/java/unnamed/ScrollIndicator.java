/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the button over the message list that scrolls to the newest
 * message; NoScrollIndicator stands for it when the configuration turns it off.
 */
package unnamed;

public interface ScrollIndicator {

    class NoScrollIndicator implements ScrollIndicator {
    }
}
