package unnamed;

/**
 * Configuration of the outside tracking service: the account key to report to.
 */
public class TrackerConfig {

    private static final TrackerConfig instance = new TrackerConfig(null);

    private final String key;

    private TrackerConfig(String key) {
        this.key = key;
    }

    public static TrackerConfig getInstance() {
        return instance;
    }

    /**
     * @return a configuration like this one that reports to the given account key
     */
    public TrackerConfig forKey(String key) {
        return new TrackerConfig(key);
    }

    String getKey() {
        return key;
    }
}
