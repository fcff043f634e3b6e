package unnamed;

/**
 * A no-operation variant of {@link Implementation}.
 */
public final class EmptyImplementation implements Implementation {

	// no-operation

}
