package unnamed;

/**
 * Calls to doNothing have no effect, so removing them changes no behavior.
 */
public final class NoOpHelper2 {

    public static void doNothing() {
        // This method does absolutely nothing.
    }
}
