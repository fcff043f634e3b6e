package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Sends the install's attribution ids ("phone", "appsflyer_id", "facebook_id" of the bundle), as AdsIdTask does.
 */
public class UpdateAdsIdTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        return (LoaderResult) new AdsIdTask().doInBackground(params);
    }
}
