package unnamed;

/**
 * What the old ride flow remembers across its screens for analytics and its screens: whether the
 * busy (rejected order) screen is shown, and the ride mode the destination search was opened from.
 * The source names of the modes are the ones the ride screen reports its calls under.
 */
public final class FlowState {

    private static final FlowState INSTANCE = new FlowState();

    private boolean weAreBusyShown;
    private int addDestinationMode;

    private FlowState() {
    }

    public static FlowState getInstance() {
        return INSTANCE;
    }

    public boolean isWeAreBusyShown() {
        return weAreBusyShown;
    }

    public void setWeAreBusyShown(boolean shown) {
        weAreBusyShown = shown;
    }

    /** The destination search was opened from this ride mode. */
    public void setAddDestinationMode(int mode) {
        addDestinationMode = mode;
    }

    /** Where the destination search was opened from (the source name of its ride mode). */
    public String getSearchSource() {
        return getScreenSource(addDestinationMode);
    }

    /** The ride screen's source name in this mode (the ride info screen's PARAM_SOURCE). */
    public String getScreenSource(int mode) {
        switch (mode) {
            case 1:
                return "looking for taxi";
            case 2:
                return "we are busy";
            case 3:
            case 4:
                return "taxi arriving";
            case 5:
                return "taxi here";
            case 6:
                return "in taxi";
            case 8:
                return "on board";
            default:
                return "";
        }
    }
}
