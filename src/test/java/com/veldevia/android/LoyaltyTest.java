package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.loyalty.LoyaltyProgramActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The loyalty card of the home screen's menu shows a new rider's status and opens the programme's statuses with their benefits. */
public class LoyaltyTest extends StartDevice {

    @Test
    public void aNewRiderSeesTheProgramme() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Bronze 0 points", 10000);
        ComposeScreen.click(map, "Bronze 0 points");
        Activity loyalty = Robolectric.buildActivity(LoyaltyProgramActivity.class, started(map, LoyaltyProgramActivity.class)).setup().get();

        // the screen closes itself when it knows no status of the rider's
        assertTrue(ComposeScreen.waitFor(loyalty, "Priority pickups", 10000).contains("Priority pickups"));
        assertFalse(loyalty.isFinishing());
    }
}
