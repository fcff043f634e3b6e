/*
 * Wraps the WebSourceParams.Builder constructor and returns an unbuilt builder for the given
 * registration URI.
 */
package unnamed;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public final class WebSourceParamsFactory {

    public static WebSourceParams.Builder createBuilder(Uri registrationUri) {
        return new WebSourceParams.Builder(registrationUri);
    }
}
