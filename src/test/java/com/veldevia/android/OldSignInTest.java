package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.activities.orderflow.OrderFlowActivity;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.google.android.gms.wearable.MessageEvent;
import com.veldevia.android.core.RideService;
import com.veldevia.android.core.wearable.WearableService;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.SessionSettings;
import com.veldevia.android.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;

/**
 * The old generation's sign-in: a signed-out user goes from the old start to the old registration, types his number
 * and the code the server sent, and the old start then takes him to the old main screen.
 */
public class OldSignInTest extends StartDevice {

    /**
     * A fresh install on a phone in the UK, whose old settings point at the stand-in as the entry point server.
     */
    @Before
    public void oldSettings() {
        // a phone has an Android id (the old API layer sends it with each call)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a8");
        Settings.getInstance().clearPreferences();
        Settings.getInstance().setEntryPointServerUrl(server.url());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("gb");
    }

    @Test
    public void signedOutUserSignsInAndGoesOnToTheMainScreen() {
        assertEquals("com.veldevia.android.activities.order.PickupAddressActivity", oldSignIn().getComponent().getClassName());
    }

    /** The signed-in user picks his pickup in the old main screen's search and orders from the order sheet. */
    @Test
    public void signedInUserOrdersFromTheOldMainScreen() throws ClassNotFoundException {
        orderFromTheOldMainScreen();
    }

    /** With the ride ordered, the rider taps "I'll be right there" on his watch; the driver gets the message. */
    @Test
    public void watchTellsTheDriverTheRiderIsComing() throws ClassNotFoundException {
        RideService rides = orderFromTheOldMainScreen();
        // Play services' data layer starts the phone's wear service and hands it the watch's message
        WearableService wear = Robolectric.buildService(WearableService.class).create().get();
        ComposeScreen.settle(500);
        wear.onMessageReceived(watchMessage("/gettaxi/i_be_right_there", new byte[0]));
        assertTrue(waitUntil(() -> server.driverMessages(rides.getCurrentRideId()).size() == 1));
    }

    /** A new rider rates his first ride on his watch, before his history holds a ride: the phone takes the rating. */
    @Test
    public void watchRatesTheFirstRide() throws ClassNotFoundException {
        RideService rides = orderFromTheOldMainScreen();
        WearableService wear = Robolectric.buildService(WearableService.class).create().get();
        ComposeScreen.settle(500);
        assertTrue(Settings.getInstance().getHistoryList().isEmpty());
        wear.onMessageReceived(watchMessage("/gettaxi/rate_driver", ("5|" + rides.getCurrentRideId()).getBytes()));
    }

    /** The message the watch sends on the path, with its data. */
    private static MessageEvent watchMessage(String path, byte[] data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public String getSourceNodeId() { return "watch"; }
            public byte[] getData() { return data; }
        };
    }

    /** With a driver on the way, the rider opens the app again: the old start opens the old ride screen, on the way. */
    @Test
    public void reopeningDuringTheRideOpensTheOldRideScreen() throws ClassNotFoundException {
        orderFromTheOldMainScreen();
        // five seconds of the ride each second until a driver takes the order; his pickup takes a minute at least.
        // The ride service, polling the order, sees him take it
        server.setTimeScale(5);
        assertTrue(waitUntil(() -> "Confirmed".equals(rides.getCurrentRide().getStatus())));
        server.setTimeScale(1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ComposeScreen.settle(2000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(OrderFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("PARAM_STATE", 0));
        Activity ride = Robolectric.buildActivity(OrderFlowActivity.class, next).setup().get();
        ComposeScreen.settle(500);
        assertTrue(!ride.isFinishing() && ride.findViewById(R.id.map).isShown());
    }

    /** Signs in, orders from the old main screen; returns the ride service that holds the order. */
    private RideService orderFromTheOldMainScreen() throws ClassNotFoundException {
        Activity screen = oldMainScreen();

        screen.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("PARAM_GEOCODE", new Geocode(51.5226, -0.1571)));
        assertTrue(waitUntil(() -> screen.findViewById(R.id.btn_confirm) != null && screen.findViewById(R.id.btn_confirm).isShown()));
        screen.findViewById(R.id.btn_confirm).performClick();

        assertTrue(waitUntil(() -> rides.getCurrentRideId() > 0));
        JsonObject order = server.orderSent(rides.getCurrentRideId());
        assertEquals(51.5226, order.getAsJsonObject("origin").get("lat").getAsDouble(), 1e-6);
        // the service reads the order back (RideItemParser): the division that serves it
        assertTrue(waitUntil(() -> rides.getCurrentRide() != null && rides.getCurrentRide().getDriverDivision() != null));
        return rides;
    }

    /** In the old main screen's search the rider taps Home, which he has not set: the search opens again and he sets his home. */
    @Test
    public void unsetHomeOpensTheSearchToSetIt() throws ClassNotFoundException {
        Activity setting = homeSetting();
        ((EditText) setting.findViewById(R.id.txt_search)).setText("baker");
        RecyclerView found = setting.findViewById(R.id.list);
        assertTrue(waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the server keeps it as his home, and the old storage's home row holds it
        assertTrue(waitUntil(setting::isFinishing));
        FavoriteGeocode saved = PersistentStorage.getInstance().getHomeFavorite();
        assertTrue(saved.isValid() && saved.getExternalId() > 0);
        assertEquals("Baker Street", saved.getStreet());
    }

    /** In that search the rider types a word and then a space after it: the word's search goes on and lists places. */
    @Test
    public void aSpaceAfterTheWordKeepsItsSearch() throws ClassNotFoundException {
        Activity setting = homeSetting();
        EditText field = setting.findViewById(R.id.txt_search);
        field.setText("baker");
        field.setText("baker ");
        RecyclerView found = setting.findViewById(R.id.list);
        assertTrue(waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null));
    }

    /** He types a word, corrects a slip in it and ends on the word again: its places are listed once. */
    @Test
    public void aWordTypedAgainListsItsPlacesOnce() throws ClassNotFoundException {
        Activity setting = homeSetting();
        EditText field = setting.findViewById(R.id.txt_search);
        field.setText("baker");
        RecyclerView found = setting.findViewById(R.id.list);
        assertTrue(waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null));
        int listed = found.getAdapter().getItemCount();
        field.setText("bakerz");
        field.setText("Baker");
        field.setText("baker");
        ComposeScreen.settle(3000);
        assertEquals(listed, found.getAdapter().getItemCount());
    }

    /** Opens the old main screen's search, taps the unset Home and returns the search that sets it. */
    private Activity homeSetting() throws ClassNotFoundException {
        Activity main = oldMainScreen();
        main.findViewById(R.id.btn_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> searchType = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
        Activity search = Robolectric.buildActivity(searchType, open).setup().get();
        ComposeScreen.settle(1000);

        View home = search.findViewById(R.id.fav_home);
        assertTrue(home.isShown() && home.getHeight() > 0);
        home.performClick();
        Intent setHome = shadowOf(search).getNextStartedActivity();
        assertEquals(searchType.getName(), setHome.getComponent().getClassName());
        assertEquals(1, setHome.getIntExtra("PARAM_FAVORITE_FLOW", -1));

        // that search, titled for his home, opens its free-text page; he types part of a street and picks the place
        Activity setting = Robolectric.buildActivity(searchType, setHome).setup().get();
        ComposeScreen.settle(1000);
        assertEquals(setting.getString(R.string.SearchFragment_SetHome), ((Toolbar) setting.findViewById(R.id.toolbar)).getTitle().toString());
        return setting;
    }

    /** The old ride service that the old main screen binds. */
    private RideService rides;

    /** Signs in and opens the old main screen. */
    private Activity oldMainScreen() throws ClassNotFoundException {
        Intent main = oldSignIn();
        // the phone runs the app's ride service for the screen that binds to it
        rides = Robolectric.setupService(RideService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            new ComponentName(RuntimeEnvironment.getApplication(), RideService.class), rides.onBind(main));
        Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
            .setup().get();
        ComposeScreen.settle(1000);
        return screen;
    }

    /** Signs in through the old registration and opens the app again; returns the old start's next screen. */
    private Intent oldSignIn() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ComposeScreen.settle(2000);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ComposeScreen.settle(500);
        ((EditText) registration.findViewById(R.id.txt_number)).setText(LOCAL_NUMBER);
        registration.findViewById(R.id.btn_send).performClick();
        assertTrue(waitUntil(() -> server.issuedCode(PHONE) != null
            && ((ViewPager) registration.findViewById(R.id.view_pager)).getCurrentItem() == 1));
        ((EditText) registration.findViewById(R.id.txt_code)).setText(server.issuedCode(PHONE));

        assertTrue(waitUntil(() -> Settings.getInstance().getAccountState() == 2));
        // the old API layer's session, from the activation's reply header
        assertNotNull(SessionSettings.getInstance().getUserSessionId());
        // the tours that the old generation shows a new rider, asked for as the registration completes
        assertTrue(waitUntil(() -> AppState.getInstance().getRegistrationTourSettings() != null));
        started(registration, LoadingActivity.class);
        Activity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ComposeScreen.settle(2000);
        return shadowOf(start).getNextStartedActivity();
    }
}
