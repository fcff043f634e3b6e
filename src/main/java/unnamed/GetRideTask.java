package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.model.Ride;

/**
 * Fetches one ride of the user ("phone", int "rideId" of the bundle) with the legacy ride call; the result is a
 * LoaderResult with the legacy Ride, or the error.
 */
public class GetRideTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        ServiceResponse<Ride> response = new DefaultGeocodeService().getRide(params[0].getString("phone"),
                params[0].getInt("rideId"), null);
        LoaderResult result = new LoaderResult(response.getData(), response.getError());
        result.setStatus(response.getStatus());
        return result;
    }
}
