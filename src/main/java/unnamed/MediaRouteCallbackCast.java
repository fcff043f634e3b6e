/*
 * Casts an untyped object to MediaRouter2.RouteCallback; any other type throws ClassCastException.
 */
package unnamed;

import android.media.MediaRouter2;

public final class MediaRouteCallbackCast {
    public static MediaRouter2.RouteCallback toRouteCallback(Object callback) {
        return (MediaRouter2.RouteCallback) callback;
    }
}
