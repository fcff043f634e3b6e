package unnamed;

/**
 * What a rider can do instead of cancelling once the driver is on the way or waiting: call the
 * driver, or tell the driver "I will be there".
 */
public interface CancelRideListener {

    void onIWillBeThere();

    void callDriver();
}
