package unnamed;

/**
 * The smart refresh of the driver's position: within the maximum distance (meters) of the pickup the
 * position is polled every interval (ms). Smart refresh is off in this tree (no session answer
 * turns it on), so these are never read for a refresh.
 */
public class RefreshConfig {

    public double getMaxDistance() {
        return 0;
    }

    public long getInterval() {
        return 5000L;
    }
}
