/*
 * Covers the two ways into an order from outside the app: a widget click and a dynamic launcher
 * shortcut. The first test saves a work favourite on the server, signs in, and creates the widget
 * through Robolectric's app widget manager shadow. It then clicks the Work item and replays the
 * started intent as a fresh map screen to read the order form it opens. The second test reads the
 * shortcuts that exist once the application has started and checks the intent each one carries.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.veldevia.android.legacy.widget.GettWidgetProvider;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget (registered in the manifest): its Work button opens the launcher, which books from the
 * device's point to the rider's saved work; the app's start makes the launcher's shortcuts with the same orders.
 */
public class WidgetTest extends StartDevice {

    @Test
    public void workButtonOpensTheAppWithTheWorkOrder() throws Exception {
        // The favourite is saved before sign-in so the home screen lists it; the wait below looks
        // for that row before the widget is made.
        server.saveFavourite(PHONE, "work", "Baker Street");
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Work\nBaker Street 221, London", 10000);
        Application app = RuntimeEnvironment.getApplication();
        // Drops the activities queued by the sign-in, so the getNextStartedActivity after the
        // click returns the widget's launch and nothing older.
        shadowOf(app).clearNextStartedActivities();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(GettWidgetProvider.class, R.layout.widget_layout_redesign);

        widgets.getViewFor(id).findViewById(R.id.widget_work_item).performClick();

        // the launch clears the task down to a new launcher screen, which opens the order to work
        Intent started = shadowOf(app).getNextStartedActivity();
        map.finish();
        // The old map screen is finished first and the new one is built from the widget's intent,
        // as a launch that clears the task would leave it.
        Activity ordered = Robolectric.buildActivity(GettActivity.class, started).setup().get();
        String shown = ComposeScreen.waitFor(ordered, "Order Standard", 10000);
        // The pickup is shown as the device's coordinates and the destination as the saved work
        // address; the shown text is the assertion message, so a failure prints the whole screen.
        assertTrue(shown, shown.contains("51.52260, -0.15710\n221, Baker Street, NW1 6XE"));
    }

    @Test
    public void theAppsStartMakesTheShortcutsWithTheWidgetsOrders() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(shortcut.getId(), shortcut.getIntent());
        }
        // Maps each shortcut id to the action suffix its intent must carry; comparing key sets
        // first makes a missing or extra shortcut fail before the per-shortcut checks.
        Map<String, String> orders = Map.of("Home", "home", "Work", "work", "Order Now", "order");
        assertEquals(orders.keySet(), shortcuts.keySet());
        for (Map.Entry<String, String> order : orders.entrySet()) {
            Intent intent = shortcuts.get(order.getKey());
            assertEquals(GettActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // All shortcuts share one data URI, so only the PARAM_WIDGET_ORDER extra tells them
            // apart; for example, "Work" must carry "android.gettaxi.appwidget.action.work".
            assertEquals("gett://?action=widget_order", intent.getDataString());
            assertEquals("android.gettaxi.appwidget.action." + order.getValue(), intent.getStringExtra("PARAM_WIDGET_ORDER"));
        }
    }
}
