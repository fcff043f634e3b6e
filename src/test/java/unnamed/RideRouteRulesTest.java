/*
 * Checks that FutureRideUiMapper uses the ride's drop-off time, formatted by
 * DateFormatUtils.formatShortTimeZone, as the destination row's ETA value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.extentions.NativeText;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route rows of a ride's details and ride request: which time each stop shows. */
@RunWith(RobolectricTestRunner.class)
public class RideRouteRulesTest {

    @Test
    public void theDestinationShowsTheDropOffTimeNotTheDriversAssignment() {
        Ride ride = new Ride();
        ride.setDriverAssignedAt(new Date(1_700_000_000_000L));
        // The drop-off comes one hour (3,600,000 ms) after the assignment, so the two times differ
        // and the assertion shows which one the row used.
        Date droppedOff = new Date(1_700_003_600_000L);
        ride.setDropOffTime(droppedOff);

        RideRouteState route = FutureRideUiMapper.INSTANCE.buildRouteState(ride, new UserSettings(), "No destination", false, null);

        assertEquals(new NativeText.Simple(DateFormatUtils.formatShortTimeZone(droppedOff, "")), route.getDestinationState().getEtaValue());
    }
}
