/*
 * Stand-in for net.singular.sdk.Singular of the Singular attribution SDK (served only by Singular's own
 * repository, not here): the install/attribution tracker the old screens start, pause, resume, open deep
 * links with and send events to. Without the SDK nothing is reported, and the id is empty.
 * Only the members the app calls.
 */
package net.singular.sdk;

import android.content.Context;
import android.net.Uri;

public final class Singular {

    private Singular() {
    }

    public static void initialize(Context context) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void trackEvent(String event) {
    }

    public static void appOpen(Uri data) {
    }

    /** No SDK, no Singular id: null (the ad-ids request sends null for an unknown id). */
    public static String getSingularId() {
        return null;
    }
}
