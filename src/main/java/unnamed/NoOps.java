package unnamed;

/**
 * Holds a static method that has no effect when it is called.
 */
public final class NoOps {

    public static void noOp() {
        // Do nothing.
    }

}
