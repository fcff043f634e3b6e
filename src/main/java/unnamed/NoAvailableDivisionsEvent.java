package unnamed;

/**
 * Posted on the event bus when no car division serves the pickup.
 */
public class NoAvailableDivisionsEvent {
}
