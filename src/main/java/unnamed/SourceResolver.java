package unnamed;

/**
 * The name of the ride screen's mode for the ride info screen's analytics source (the mode numbers
 * of RideFlowActivity: 1 looking, 2 busy, 3 on the way, 4 arriving, 5 arrived, 6 on board, 8 drop-off).
 */
public final class SourceResolver {

    private static final SourceResolver INSTANCE = new SourceResolver();

    private SourceResolver() {
    }

    public static SourceResolver getInstance() {
        return INSTANCE;
    }

    public String getSource(int mode) {
        switch (mode) {
            case 1:
                return "looking_for_taxi";
            case 2:
                return "busy";
            case 3:
                return "driver_on_the_way";
            case 4:
                return "driver_arriving";
            case 5:
            case 8:
                return "driver_arrived";
            case 6:
                return "on_board";
            default:
                return "";
        }
    }
}
