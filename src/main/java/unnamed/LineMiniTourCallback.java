package unnamed;

/**
 * Told when the user has gone through the line tour.
 */
public interface LineMiniTourCallback {

    void onFinishTour();
}
