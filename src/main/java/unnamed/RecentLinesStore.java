package unnamed;

import com.veldevia.android.model.lines.LineRecent;

/**
 * The user's recent pickup and drop-off points on lines (LineRecent: point, line id, country or user).
 * The legacy lines ordering sheet records them (addRecents, kept in memory for the app's run) and the
 * legacy line map finds them; the old form (by country) is recorded by nothing (D13), so it finds none
 * and the old line map falls back to its stop and random drop-off choices.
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

    private final java.util.List<com.veldevia.android.legacy.model.lines.LineRecent> pickupRecents = new java.util.ArrayList<>();
    private final java.util.List<com.veldevia.android.legacy.model.lines.LineRecent> dropOffRecents = new java.util.ArrayList<>();

    /**
     * The legacy line map's form: the user's newest recent drop-off (or pickup) point of the line; null
     * when none was recorded. The threshold is not applied: this form has no point to measure it from.
     */
    public synchronized com.veldevia.android.legacy.model.lines.LineRecent findRecent(int thresholdMeters, int lineId, int userId, boolean dropOff) {
        java.util.List<com.veldevia.android.legacy.model.lines.LineRecent> recents = dropOff ? dropOffRecents : pickupRecents;
        for (int i = recents.size() - 1; i >= 0; i--) {
            com.veldevia.android.legacy.model.lines.LineRecent recent = recents.get(i);
            if (recent.getLineId() == lineId && recent.getUserId() == userId) {
                return recent;
            }
        }
        return null;
    }

    /** Records a line ride's pickup (departure) and drop-off (arrival) as the newest recents. */
    public synchronized void addRecents(com.veldevia.android.legacy.model.lines.LineRecent departure,
                                        com.veldevia.android.legacy.model.lines.LineRecent arrival) {
        if (departure != null) {
            pickupRecents.add(departure);
        }
        if (arrival != null) {
            dropOffRecents.add(arrival);
        }
    }
}
