package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.veldevia.android.redesign.ui.base.BaseActivity;

import org.junit.Test;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.JvmClassMappingKt;
import unnamed.MapEvents;

/**
 * On the home, the map's round locate button lies whole above the promotion row and the search drawer that cover
 * the map's bottom, and a finger's tap at its middle reaches the map's locate.
 */
public class LocateButtonTest extends StartDevice {

    @Test
    public void theLocateButtonLiesAboveTheDrawerAndLocates() throws Exception {
        Activity home = signIn();
        ComposeScreen.waitFor(home, "51.52260, -0.15710", 10000);
        View root = home.getWindow().getDecorView();
        String offer = "£10.00 off your rides with the code FRIEND1001";
        assertTrue(waitUntil(() -> viewShowing(root, offer) != null));
        View promotion = (View) viewShowing(root, offer).getParent();
        int[] promotionAt = new int[2];
        promotion.getLocationInWindow(promotionAt);

        // the round button of an icon alone, at the map's right
        RectF button = ComposeScreen.iconButtons(home).stream()
                .filter(b -> b.width() > 0 && b.width() == b.height())
                .max(Comparator.comparing(b -> b.right)).get();
        assertTrue(button + " over the promotion row at " + promotionAt[1], button.top > 0 && button.bottom <= promotionAt[1]);

        MapEvents map = ((BaseActivity<?>) home).getKoinScope().get(JvmClassMappingKt.getKotlinClass(MapEvents.class), null, null);
        AtomicInteger locates = new AtomicInteger();
        map.getLocateClicked().subscribe(click -> locates.incrementAndGet());
        ComposeScreen.tapAt(home, button.centerX(), button.centerY());
        assertEquals(1, locates.get());
    }
}
