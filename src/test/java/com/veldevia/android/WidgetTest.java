package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.veldevia.android.legacy.widget.GettWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget (registered in the manifest): its Work button opens the launcher with the widget's order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class WidgetTest {

    @Test
    public void workButtonOpensTheAppWithTheWorkOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(GettWidgetProvider.class, R.layout.widget_layout_redesign);

        widgets.getViewFor(id).findViewById(R.id.widget_work_item).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("android.gettaxi.appwidget.action.work", started.getStringExtra("PARAM_WIDGET_ORDER"));
        assertEquals("WIDGET_ANDROID", started.getStringExtra("PARAM_PROVIDER"));
        assertEquals("gett://?action=widget_order", started.getDataString());
    }
}
