package unnamed;

/**
 * The time the screens read (the device clock).
 */
public class ClockProvider {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
