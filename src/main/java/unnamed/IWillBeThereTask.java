package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Tells the driver the rider is coming ("I will be there"); the bundle holds the rider's phone
 * ("phone") and the ride's id ("rideId"). No call of this tree's server API carries it (as
 * ExperimentUtils.execute for the legacy screen), so nothing is sent and the result is null (no error).
 * The screen reads the result in onPostExecute.
 */
public class IWillBeThereTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle extras = params != null && params.length > 0 ? params[0] : null;
        Logger.debug("IWillBeThereTask", "no call for the rider's arrival on ride " + (extras != null ? extras.getInt("rideId") : 0));
        return null;
    }
}
