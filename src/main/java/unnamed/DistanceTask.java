package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Would reload the distance the user has ridden (a Double) for the "phone" of the bundle. No server call
 * of this tree answers it, so the result is its empty value: a LoaderResult without data or error (D13).
 */
public class DistanceTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        return new LoaderResult(null, null);
    }
}
