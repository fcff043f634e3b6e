package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.settings.Settings;

/**
 * Asks for a new access token of the user ("grant_type" of the bundle) with the token call; the result is a
 * LoaderResult with the AuthTokenResponse3, or the error.
 */
public class AccessTokenTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        ServiceResponse<AuthTokenResponse3> response = ServiceResponse.of(new UserApiService().refreshAuthToken(
                Settings.getInstance().getUserToken(), params[0].getString("grant_type"), null));
        LoaderResult result = new LoaderResult(response.getData(), response.getError());
        result.setStatus(response.getStatus());
        return result;
    }
}
