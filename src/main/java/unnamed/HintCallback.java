package unnamed;

/** Told when a map hint bubble of the legacy pickup screen appears and when it is closed. */
public interface HintCallback {

    void onHintShown();

    void onHintClosed();
}
