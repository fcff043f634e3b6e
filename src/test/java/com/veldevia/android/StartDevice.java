package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.services.LocationService;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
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

/**
 * The device the program's start tests run on: a phone with a network, location and notifications allowed, whose
 * app is pointed at the server stand-in on this machine, and the user's steps on the login screens. Each start test
 * is a class of its own, so that each gets its own JVM (Compose keeps process-wide state).
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, tall enough for the menu's rows and the ride's sheets
@Config(shadows = {PlayServicesDevice.class, LocationDevice.class},
    instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.location"}, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StartDevice {

    static final String LOCAL_NUMBER = "7700900123";
    static final String PHONE = "447700900123";

    RideServer server;

    /** A phone near Baker Street with a network, location and notifications allowed, whose app is pointed at the stand-in. */
    @Before
    public void device() throws IOException {
        server = new RideServer().start();
        // frames come as the clock moves, as a display's do: the host's own frames move the clock on each frame, so
        // an endless animation (a list's loading row) would never let the screen settle
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS);
        ApplicationSettings.getInstance().setEntryPointServerUrl(server.url(), true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5226);
        here.setLongitude(-0.1571);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the launcher activity and follows it to the screen it sends a signed-out user to. */
    Activity launchToLogin() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> start = Robolectric.buildActivity(type, launcher).setup();
        runLocationService();
        ComposeScreen.settle(500);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the system ends the screen that finished itself on sending the user on
        if (start.get().isFinishing()) {
            start.pause().stop().destroy();
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ComposeScreen.settle(1000);
        return login;
    }

    /** Runs the location service that the app has started, as the system would: it reads the device's fix. */
    static void runLocationService() {
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); next != null;
             next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, next).create().startCommand(0, 1);
                return;
            }
        }
    }

    /** Signs in on the login screens with the code the stand-in issued, and opens the home screen it leads to. */
    Activity signIn() throws ClassNotFoundException {
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Activity map = Robolectric.buildActivity(GettActivity.class, started(login, GettActivity.class)).setup().get();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.loadingChainPassedStream().blockingFirst()));
        return map;
    }

    /** Signs in and orders the standard class from the device's point to Baker Street 221; the ride screen looks for a driver. */
    Activity orderRide() throws ClassNotFoundException {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Order Standard");
        ComposeScreen.waitFor(map, "Looking for a driver", 10000);
        return map;
    }

    /** Signs in, then resolves the link as the system does and launches what it resolves to in place of the home. */
    Activity openLink(String link) throws ClassNotFoundException {
        Activity home = signIn();
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        android.content.pm.ActivityInfo found = home.getPackageManager().resolveActivity(view, 0).activityInfo;
        view.setClassName(found.packageName, found.name);
        home.finish();
        return Robolectric.buildActivity(Class.forName(found.name).asSubclass(Activity.class), view).setup().get();
    }

    /** Types the phone number and accepts: the stand-in issues a code for it. */
    static void requestCode(Activity login) {
        // the phone screen may still be setting itself up (its field takes the number saved before, if any)
        ComposeScreen.waitFor(login, login.getString(R.string.login_phone_title), 10000);
        assertTrue(ComposeScreen.texts(login), waitUntil(() -> {
            ComposeScreen.type(login, 0, LOCAL_NUMBER);
            return ComposeScreen.texts(login).contains(LOCAL_NUMBER);
        }));
        ComposeScreen.click(login, login.getString(R.string.login_phone_accept_button));
        // the code screen names the number once it is set up for it
        ComposeScreen.waitFor(login, "+" + PHONE, 10000);
    }

    /** The intent of the first screen of the given kind that the activity opens, past those before it. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        for (int step = 0; step < 100; step++) {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            ComposeScreen.settle(100);
        }
        throw new AssertionError(type.getName() + " was not opened");
    }

    /** Lets the app's time pass until the condition holds, for at most ten seconds of it. */
    static boolean waitUntil(BooleanSupplier condition) {
        for (int step = 0; step < 100 && !condition.getAsBoolean(); step++) {
            ComposeScreen.settle(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Types the code into the code boxes one digit after another (the boxes are the field that holds what was
     * typed so far; the phone screen's field, still sliding out, holds the number).
     */
    static void enterCode(Activity login, String code) {
        for (int typed = 1; typed <= code.length(); typed++) {
            ComposeScreen.typeOver(login, code.substring(0, typed - 1), code.substring(0, typed));
        }
    }

    /** The shown view (of the screen or the sheets over it) that shows the text. */
    static View viewShowing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's texts, one a line, and a PNG of it. */
    static void writeScreen(Activity screen, File base) throws IOException {
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(screen.getClass().getName()).append('\n');
        collectTexts(root, text);
        text.append(ComposeScreen.texts(screen)).append('\n');
        base.getParentFile().mkdirs();
        Files.write(new File(base.getPath() + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
