package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.veldevia.android.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start, as Android does it: the Application named in the manifest is created, the launcher activity is
 * resolved from the package manager and launched. Running only startShowsTheSplash (the README's start
 * command) writes what the first screen shows to target/start-screen.txt and target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    /** Each test starts from a fresh install: the settings singleton outlives one test's Application. */
    @Before
    public void freshInstall() {
        Settings.getInstance().clearPreferences();
    }

    private ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        GetTaxiApplication app = (GetTaxiApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup();
    }

    private static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheSplash() throws Exception {
        Activity screen = launch().get();

        assertTrue(screen instanceof LoadingActivity);
        TextView slogan = screen.findViewById(R.id.splashSlogan);
        assertEquals(screen.getString(R.string.splash_promo_text), slogan.getText().toString());
        writeScreen(screen, new File("target/start-screen"));
    }

    @Test
    public void signedOutUserGoesOnToRegistration() throws Exception {
        Activity screen = launch().get();

        Intent next = nextStarted(screen);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserIsNotSentToRegistration() throws Exception {
        Settings.getInstance().setAccountState(2);
        Settings.getInstance().savePreferences();
        Activity screen = launch().get();

        Intent next = nextStarted(screen);
        assertNotEquals(RegistrationActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The first screen's texts, one a line, and a PNG of it. */
    static void writeScreen(Activity screen, File base) throws IOException {
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(screen.getClass().getName()).append('\n');
        collectTexts(root, text);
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
