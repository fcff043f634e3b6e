/*
 * Builds rides that carry only an id and a status, feeds them to a fresh UserSettings, and checks
 * the active-order and history lists through their getters. The id is what both lists match on. An
 * unseen id goes to the front of the active orders, and a known id replaces the entry in its
 * place. An update or a removal touches only a known id and reports whether it matched. For the
 * history, the performed-rides flag turns false only when the inserted ride is new to the history.
 */
package com.veldevia.android.legacy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.veldevia.android.legacy.model.Ride;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the rider's active rides and ride history take in a ride: the ride, history and push jobs read them. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsRideListsTest {

    /**
     * Sets only the two fields the lists use: the id finds an existing entry, and the status shows
     * which copy was kept.
     */
    private static Ride ride(long id, String status) {
        Ride ride = new Ride();
        ride.setId(id);
        ride.setStatus(status);
        return ride;
    }

    @Test
    public void aNewActiveRideGoesFirstAndAKnownOneIsReplacedInPlace() {
        UserSettings settings = new UserSettings();
        settings.insertRideToActiveOrders(ride(1, "Pending"));
        Ride second = ride(2, "Pending");
        settings.insertRideToActiveOrders(second);
        // Id 2 was inserted after id 1 and sits ahead of it, so getRide() returns the newest ride
        // at the front.
        assertEquals(2, settings.getRide().getId());
        // a copy is kept, not the caller's ride
        assertNotSame(second, settings.getRide());

        // Id 1 is already listed, so the size stays 2. Index 1, where ride 2 pushed ride 1, now
        // holds the "Driving" copy.
        settings.insertRideToActiveOrders(ride(1, "Driving"));
        assertEquals(2, settings.getActiveOrders().size());
        assertEquals("Driving", settings.getActiveOrders().get(1).getStatus());
    }

    @Test
    public void anUpdateNeverAddsARideAndARemovalNeedsAKnownId() {
        UserSettings settings = new UserSettings();
        // On an empty list no id matches, so the update reports false instead of inserting the
        // ride.
        assertFalse(settings.updateRideToActiveOrders(ride(5, "Driving")));
        settings.insertRideToActiveOrders(ride(5, "Pending"));
        assertFalse(settings.updateRideToActiveOrders(ride(6, "Driving")));
        assertTrue(settings.updateRideToActiveOrders(ride(5, "Driving")));
        assertEquals("Driving", settings.getRide().getStatus());

        // A removal by an id that is not listed leaves the list as it is and returns false.
        assertFalse(settings.removeActiveOrder(6));
        assertTrue(settings.removeActiveOrder(5));
        assertTrue(settings.getActiveOrders().isEmpty());
    }

    @Test
    public void onlyARideNewToTheHistoryCountsAsPerformed() {
        UserSettings settings = new UserSettings();
        // A fresh settings object counts as having performed no rides.
        assertTrue(settings.isNoRidesPerformed());
        settings.insertRideToHistory(ride(7, "Pending"));
        // Id 7 arrives a second time, so the history keeps one entry and takes the later status.
        settings.insertRideToHistory(ride(7, "Completed"));
        assertEquals(1, settings.getHistoryList().size());
        assertEquals("Completed", settings.getHistoryList().get(0).getStatus());
        assertFalse(settings.isNoRidesPerformed());
        // With the count back at 0, inserting the known id 7 again does not count as a performed
        // ride, so the flag returns to true.
        settings.setNumberOfCompletedRides(0);
        settings.insertRideToHistory(ride(7, "Completed"));
        assertTrue(settings.isNoRidesPerformed());
    }
}
