package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The store's install referrer, sent to the receiver the manifest registers for it: the receiver takes the referrer
 * and hands it on to the receivers its meta-data names, none in this build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class InstallReferrerTest {

    @Test
    public void theReferrerReachesTheReceiverAndGoesNoFurther() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
            .putExtra("referrer", "utm_source=newsletter&utm_medium=email"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = ShadowLog.getLogsForTag("GettaxiInstallReferrer").stream().map(line -> line.msg)
            .collect(Collectors.toList());
        assertEquals(List.of("found referrer utm_source=newsletter&utm_medium=email"), lines);
    }
}
