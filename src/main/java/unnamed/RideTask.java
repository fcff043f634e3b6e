package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Ride;

/**
 * Fetches one ride of the user ("phone", int "rideId" of the bundle) from the old server API; the
 * result is a LoaderResult with the Ride, or the error.
 */
public class RideTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle args = params[0];
        BaseResponse<Ride> response = new ServerApi().getOrderDetail(args.getString("phone"), args.getInt("rideId"));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
