package unnamed;

/**
 * The screen that hosts the cancellation reasons.
 */
public interface CancellationHost {

    CancellationListener getCancellationListener();
}
