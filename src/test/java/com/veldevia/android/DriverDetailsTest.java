package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/**
 * Once a driver takes the ride, the ride screen's card names the driver, the car and its plate, and a tap on it
 * opens the driver's page with the same details.
 */
public class DriverDetailsTest extends StartDevice {

    @Test
    public void theDriverCardOpensTheDriversPage() throws Exception {
        Activity map = orderRide();
        ComposeScreen.waitFor(map, "Your driver is on the way", 20000);

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        Driver driver = session.rideStateStream().blockingFirst().getRide().getDriver();
        String card = ComposeScreen.waitFor(map, driver.getName(), 10000);
        assertTrue(card.contains(driver.getCarModel()) && card.contains(driver.getCarNumber()));

        ComposeScreen.click(map, driver.getName());
        Activity page = Robolectric.buildActivity(DriverInfoActivity.class, started(map, DriverInfoActivity.class)).setup().get();
        ComposeScreen.settle(1000);
        for (String detail : new String[] {driver.getName(), driver.getCarModel(), driver.getCarNumber()}) {
            assertTrue(detail, viewShowing(page.getWindow().getDecorView(), detail) != null);
        }
    }
}
