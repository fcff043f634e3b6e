package unnamed;

/**
 * The common type of the listeners a screen hands to the fragments it hosts (see ListenerProvider).
 * A fragment casts it to the listener it needs.
 */
public interface BaseListener {
}
