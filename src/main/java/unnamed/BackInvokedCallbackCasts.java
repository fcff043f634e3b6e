/*
 * Casts any object to the platform OnBackInvokedCallback type, throwing ClassCastException on
 * mismatch.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackInvokedCallbackCasts {
    public static OnBackInvokedCallback asBackInvokedCallback(Object o) {
        return (OnBackInvokedCallback) o;
    }
}
