package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Tells the driver the rider is coming ("I will be there"); the bundle holds the rider's phone
 * ("phone") and the ride's id ("rideId"). It is the rider's message to the driver (message 0) of the
 * old API, as SendMessageToDriverTask sends it (the redesign's WillBeThereTask sends the same
 * message); the answer comes back as a LoaderResult (data, error, HTTP code), which the screen reads
 * in onPostExecute.
 */
public class IWillBeThereTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle extras = params[0];
        BaseResponse<Object> response = new ServerApi().sendMessageToDriver(extras.getString("phone"), extras.getInt("rideId"), 0);
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
