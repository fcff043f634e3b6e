package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.model.TourSettings;
import com.veldevia.android.settings.Settings;

import java.util.List;

/**
 * Loads the tour settings from the configured API server in the background. The result, passed
 * to onPostExecute, is a {@link LoaderResult} holding the list of tour settings or the error.
 */
public class TourSettingsTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        try {
            String host = Settings.getInstance().getApiServerUrl();
            if (TextUtils.isEmpty(host)) {
                throw new IllegalStateException("No API server is configured");
            }
            return new LoaderResult(requestTourSettings(host), null);
        } catch (Exception e) {
            return new LoaderResult(null, e);
        }
    }

    /**
     * Server step: fetches the tour pages from the API server at host.
     */
    protected List<TourSettings> requestTourSettings(String host) throws Exception {
        throw new UnsupportedOperationException("requestTourSettings is joined to the server API later");
    }
}
