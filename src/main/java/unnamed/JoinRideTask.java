package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.model.Ride;

/**
 * Loads the ride a user joins ("phone", int "rideId", "pollingUrl" of the bundle), as the old service's join
 * does with its ride call; the result is a LoaderResult with the legacy Ride, or the error.
 */
public class JoinRideTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        ServiceResponse<Ride> response = new DefaultGeocodeService().fetchRide(params[0].getString("phone"),
                params[0].getInt("rideId"), params[0].getString("pollingUrl"));
        LoaderResult result = new LoaderResult(response.getData(), response.getError());
        result.setStatus(response.getStatus());
        return result;
    }
}
