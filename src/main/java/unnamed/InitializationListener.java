package unnamed;

/** A screen told that its presenter has set it up. */
public interface InitializationListener {

    void onInitialized();
}
