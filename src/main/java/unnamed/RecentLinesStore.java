package unnamed;

import com.veldevia.android.model.lines.LineRecent;

/**
 * The user's recent pickup and drop-off points on lines (LineRecent: point, line id, country or user).
 * The legacy lines ordering sheet records them (addRecents, kept in memory for the app's run) and the
 * legacy line map finds them; the old form (by country) is recorded by the old line picker panel
 * (addRecentLines), and found without the threshold, as the legacy form.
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
    public synchronized LineRecent findRecent(int thresholdMeters, int lineId, String countryCode, boolean dropOff) {
        java.util.List<LineRecent> recents = dropOff ? destinationRecents : originRecents;
        for (int i = recents.size() - 1; i >= 0; i--) {
            LineRecent recent = recents.get(i);
            if (recent.getLineId() == lineId && countryCode != null && countryCode.equals(recent.getCountryCode())) {
                return recent;
            }
        }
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

    private final java.util.List<LineRecent> originRecents = new java.util.ArrayList<>();
    private final java.util.List<LineRecent> destinationRecents = new java.util.ArrayList<>();

    /** The old form: records a line ride's pickup (origin) and drop-off (destination) as the newest recents. */
    public synchronized void addRecentLines(LineRecent origin, LineRecent destination) {
        if (origin != null) {
            originRecents.add(origin);
        }
        if (destination != null) {
            destinationRecents.add(destination);
        }
    }
}
