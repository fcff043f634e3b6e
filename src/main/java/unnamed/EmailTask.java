package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.settings.Settings;

/**
 * Saves the rider's e-mail (the bundle's "email") and sends it to the server with the rider's profile, run by
 * ActivityNavigator.execute; onPostExecute gets the server's answer, or its error.
 */
public class EmailTask extends AsyncTask<Bundle, Void, TaskResult> {

    @Override
    protected TaskResult doInBackground(Bundle... params) {
        String email = (String) params[0].getSerializable("email");
        try {
            Object answer = ServiceLocator.get(UserSessionManager.class)
                    .updateUserEmail(Settings.getUserSettings(), email).blockingFirst();
            return new TaskResult(answer, null, false);
        } catch (Exception e) {
            return new TaskResult(null, new ApiException(0, e.getMessage(), null), false);
        }
    }
}
