package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/**
 * Signing in on the login screens with the code the server stand-in issued reaches the home map, whose search drawer
 * asks where to with the texts of the category the server sent.
 */
public class SignInTest extends StartDevice {

    @Test
    public void signInWithTheIssuedCodeReachesTheHomeScreen() throws Exception {
        Activity map = signIn();
        assertFalse(map.isFinishing());
        assertTrue(ComposeScreen.waitFor(map, "Where to?", 10000).contains("Where to?"));
    }
}
