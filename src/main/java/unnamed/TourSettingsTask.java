package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.model.LoaderResponse;

/**
 * Loads the tour settings in the background, as the old loaders' TourSettingsTask does (the
 * configured API server, else a supported country's). The result, passed to onPostExecute, is a
 * {@link LoaderResult} holding the list of tour settings or the error.
 */
public class TourSettingsTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        LoaderResponse response = new Load().load(params);
        return new LoaderResult(response.getData(), response.getThrowable());
    }

    /** The old loaders' task, whose work this task does on its own thread. */
    private static final class Load extends com.veldevia.android.loaders.TourSettingsTask {
        LoaderResponse load(Bundle... params) {
            return doInBackground(params);
        }
    }
}
