package unnamed;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;

/**
 * Prepares a line ride for ordering: the line it is ordered on (id, price and the price's explanation)
 * and its pickup and drop-off addresses.
 */
public class LineOrderInteractor {

    public void applyLine(Ride ride, Line line) {
        if (ride == null) {
            return;
        }
        ride.setLineInfo(line != null ? new Ride.LineInfo(line.getId(), line.getPrice(), line.getPriceInfo()) : null);
    }

    public void applyAddresses(Ride ride, Geocode pickup, Geocode dropOff) {
        if (ride == null) {
            return;
        }
        if (pickup != null) {
            ride.setPickupLocation(pickup);
        }
        if (dropOff != null) {
            ride.setDestinationLocation(dropOff);
        }
    }
}
