package unnamed;

/**
 * Posted on the event bus when the list of car divisions has been refreshed.
 */
public class DivisionsRefreshedEvent {
}
