package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.veldevia.android.fragments.pickup.MapAddressPickerFragment;
import com.veldevia.android.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.HostActivityInterface;

/**
 * The old generation's start, LoadingActivity, as the program hosts it (it was that generation's launcher): the
 * splash, then registration for a signed-out user and the main screen for a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldStartTest {

    /** Each test starts from a fresh install: the settings singleton outlives one test's Application. */
    @Before
    public void freshInstall() {
        Settings.getInstance().clearPreferences();
    }

    private ActivityController<? extends Activity> launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup();
    }

    private static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheSplash() {
        Activity screen = launch().get();

        TextView slogan = screen.findViewById(R.id.splashSlogan);
        assertEquals(screen.getString(R.string.splash_promo_text), slogan.getText().toString());
    }

    @Test
    public void signedOutUserGoesOnToRegistration() {
        Activity screen = launch().get();

        Intent next = nextStarted(screen);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserIsNotSentToRegistration() {
        Settings.getInstance().setAccountState(2);
        Settings.getInstance().savePreferences();
        Activity screen = launch().get();

        Intent next = nextStarted(screen);
        assertNotEquals(RegistrationActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** A returning user (old Settings hold the signed-in account) goes from the splash straight to the old main screen. */
    @Test
    public void signedInUserGoesOnToTheMainScreen() {
        Settings.getInstance().setAccountState(2);
        Settings.getInstance().savePreferences();
        Activity screen = launch().get();

        Intent next = nextStarted(screen);
        assertEquals("com.veldevia.android.activities.order.PickupAddressActivity", next.getComponent().getClassName());
    }

    /** That start's intent builds the old main screen: it starts and resumes, with the map and the pickup panel looking for him. */
    @Test
    public void signedInUserSeesTheMainScreen() throws ClassNotFoundException {
        Settings.getInstance().setAccountState(2);
        Settings.getInstance().savePreferences();
        Intent next = nextStarted(launch().get());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);

        ActivityController<? extends Activity> main = Robolectric.buildActivity(type, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity screen = main.get();
        assertEquals(Lifecycle.State.RESUMED, ((LifecycleOwner) screen).getLifecycle().getCurrentState());
        assertTrue(screen.findViewById(R.id.map).isShown());
        TextView address = screen.findViewById(R.id.lbl_address_main);
        assertTrue(address.isShown());
        assertEquals(screen.getString(R.string.Locating), address.getText().toString());
        TextView pick = screen.findViewById(R.id.btn_pick_address);
        assertEquals(screen.getString(R.string.MapAddressPicker_PickupButton_Wait_Title), pick.getText().toString());
    }

    /** Turned while it shows, the old main screen keeps its pickup panel, which then reports to the new screen, not the gone one. */
    @Test
    public void turnedMainScreenGetsItsPickupPanelsCalls() throws Exception {
        Settings.getInstance().setAccountState(2);
        Settings.getInstance().savePreferences();
        Intent next = nextStarted(launch().get());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(type, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        main.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = main.get();
        MapAddressPickerFragment picker = (MapAddressPickerFragment) ((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.address_picker_fragment);
        Field callback = MapAddressPickerFragment.class.getDeclaredField("pickerCallback");
        callback.setAccessible(true);
        assertSame(((HostActivityInterface) screen).getFragmentHost(), callback.get(picker));
    }
}
