package com.veldevia.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;

/** Signing in on the login screens with the code the server stand-in issued reaches the home map. */
public class SignInTest extends StartDevice {

    @Test
    public void signInWithTheIssuedCodeReachesTheHomeScreen() throws Exception {
        Activity map = signIn();
        assertFalse(map.isFinishing());
    }
}
