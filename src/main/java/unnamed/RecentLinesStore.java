package unnamed;

import com.veldevia.android.model.lines.LineRecent;

/**
 * The user's recent pickup and drop-off points on lines (LineRecent: point, line id, country).
 * Nothing in this tree records line recents yet (D13), so no recent is ever found and the line
 * map falls back to its stop and random drop-off choices.
 */
public final class RecentLinesStore {

    private static final RecentLinesStore INSTANCE = new RecentLinesStore();

    private RecentLinesStore() {
    }

    public static RecentLinesStore getInstance() {
        return INSTANCE;
    }

    /**
     * The recent drop-off (or pickup) point of the line in the country, within the threshold in
     * meters; null when there is none.
     */
    public LineRecent findRecent(int thresholdMeters, int lineId, String countryCode, boolean dropOff) {
        return null;
    }
}
