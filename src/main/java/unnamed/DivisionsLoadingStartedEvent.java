package unnamed;

/**
 * Posted on the event bus when the car divisions start loading.
 */
public class DivisionsLoadingStartedEvent {
}
