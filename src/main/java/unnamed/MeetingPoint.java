package unnamed;

/**
 * Where the driver of a multi-pickup ride waits for the rider: its kind (1 and 2 count the wait down
 * on the ride screen) and how long the driver waits (minutes). No answer parsed here carries one.
 */
public class MeetingPoint implements java.io.Serializable {

    private int type;
    private int waitMinutes;

    public int getType() {
        return type;
    }

    public int getWaitMinutes() {
        return waitMinutes;
    }
}
