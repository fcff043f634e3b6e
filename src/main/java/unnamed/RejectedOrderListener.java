package unnamed;

import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Ride;

/**
 * The screen under the rejected order page: retries or closes it.
 */
public interface RejectedOrderListener {

    void setNoTaxiMode(boolean noTaxi);

    void onRejectedOrderClosed();

    void retryWithDivision(Ride ride, CarDivision division);

    void retryOrder(Ride ride, boolean changed);
}
