package unnamed;

/** The legacy ride drawer's request to close the ride screen. */
public interface RideDrawerListener {

    void onCloseRequested();
}
