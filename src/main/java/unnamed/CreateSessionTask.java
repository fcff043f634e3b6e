package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.GettApplication;

/**
 * Creates a session for the "phone" of the bundle at its pickup ("pickup_lat", "pickup_lon") with the
 * session call of ApiClient; the result is a LoaderResult with the CreateSessionResponse (the user's settings
 * and rides), or the error.
 */
public class CreateSessionTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        Bundle args = params[0];
        try {
            return new LoaderResult(new ApiClient(GettApplication.getContext()).createSession(args.getString("phone"),
                    new LatLng(args.getDouble("pickup_lat"), args.getDouble("pickup_lon"))).blockingFirst(), null);
        } catch (Exception e) {
            return new LoaderResult(null, e);
        }
    }
}
