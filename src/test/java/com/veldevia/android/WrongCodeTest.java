/*
 * Requests a code from the test server and derives a wrong one by changing only its last digit, so
 * it is certain to differ from the issued code. It submits that code on the login screen and waits
 * up to 10000 ms for the refusal text. The checks read the returned screen text and the account
 * state kept in ApplicationSettings.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.RideServer;
import unnamed.UserSessionManager;

/** A wrong code on the login screens is refused, with the server's reason on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrongCodeTest extends StartDevice {

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Activity login = launchToLogin();
        requestCode(login);
        String issued = server.issuedCode(PHONE);
        // A last '0' becomes '1' and any other last character becomes '0', so the length is kept
        // and the result always differs from the issued code: "4821" gives "4820", and "4820"
        // gives "4821".
        String wrong = issued.substring(0, issued.length() - 1) + (issued.charAt(issued.length() - 1) == '0' ? '1' : '0');

        enterCode(login, wrong);
        // The text that waitFor returns is what the assertions below search, and it is also
        // printed as the message when the first one fails.
        String shown = ComposeScreen.waitFor(login, "The code is not correct", 10000);

        // the screen clears the boxes and shows the server's reason; the account stays signed out
        assertTrue(shown, shown.contains("The code is not correct"));
        // The whole wrong code must be absent from the shown text, which is how the test sees that
        // no box still holds it.
        assertFalse(shown.contains(wrong));
        // State 2 is what UpdateRequiredTest waits for after a good code, so here it must not be
        // reached.
        assertNotEquals(2, ApplicationSettings.getInstance().getAccountState());
    }
}
