package unnamed;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Ride;

/**
 * The screen under the rejected order page: retries or closes it.
 */
public interface RejectedOrderListener {

    void setNoTaxiMode(boolean noTaxi);

    void onRejectedOrderClosed();

    void retryWithDivision(Ride ride, CarDivision division);

    /** The same retry with another car class (the legacy ride's division is a CarClass). */
    void retryWithDivision(Ride ride, CarClass division);

    void retryOrder(Ride ride, boolean changed);
}
