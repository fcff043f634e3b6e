package unnamed;

/**
 * Posted on the event bus to ask the line picker to play its first-time swipe hint.
 */
public class LineSelectorFtuEvent {
}
