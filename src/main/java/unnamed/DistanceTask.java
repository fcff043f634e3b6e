package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Would reload the distance the user has ridden (a Double) for the "phone" of the bundle. No server call
 * answers it, so the result is a LoaderResult without data or error.
 */
public class DistanceTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        return new LoaderResult(null, null);
    }
}
