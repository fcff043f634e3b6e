package unnamed;

/** Analytics events sent once per run: the malls count of the first divisions answer. */
public final class AnalyticsFlags {

    private static boolean mallsCountSent;

    public static boolean isMallsCountSent() {
        return mallsCountSent;
    }

    public static void setMallsCountSent(boolean sent) {
        mallsCountSent = sent;
    }
}
