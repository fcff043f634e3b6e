/*
 * Builds the badged arrow from the application context and checks that its width is 24dp converted
 * with the display density. It then sets the badge fields directly and draws onto a 48 by 48
 * bitmap; the drawing passes if it throws nothing.
 */
package com.veldevia.android.legacy.controls;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the legacy drawer arrow with a badge. */
@RunWith(RobolectricTestRunner.class)
public class BadgedDrawerArrowRulesTest {

    @Test
    public void theArrowTakesItsStyleFromItsContextAndDrawsItsBadge() {
        Context context = RuntimeEnvironment.getApplication();
        BadgedDrawerArrowDrawable arrow = new BadgedDrawerArrowDrawable(context);
        // the drawer arrow style's size: 24dp
        assertEquals(Math.round(24 * context.getResources().getDisplayMetrics().density), arrow.getIntrinsicWidth());

        arrow.showBadge = true;
        arrow.badgeText = "2";
        // The badge paints are set directly with the badge flag and text, so the badge part of
        // draw runs with plain paints.
        arrow.circlePaint = new Paint();
        arrow.textPaint = new Paint();
        arrow.setBounds(0, 0, 48, 48);
        arrow.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }
}
