/*
 * Checks under Robolectric that the app's resource ids keep fixed numeric values, both as compiled
 * constants and as the runtime table resolves them by name.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource table keeps the numeric ids of the given R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void givenIdsAreKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2130771997, R.anim.hold);
        // A lookup by name goes through the runtime resource table, so it matches the constant
        // above only if that table kept the given id.
        assertEquals(2130771997, context.getResources().getIdentifier("hold", "anim", context.getPackageName()));
        assertEquals(2131886350, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
    }
}
