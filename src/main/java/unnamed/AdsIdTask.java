package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Sends the install's attribution ids ("appsflyer_id", "facebook_id" of the bundle) for the user's
 * "phone" to the server; the ids the bundle does not carry are not sent ("PARAM_DONT_SEND").
 */
public class AdsIdTask extends AsyncTask<Bundle, Void, Object> {

    private static final String DONT_SEND = "PARAM_DONT_SEND";

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle args = params[0];
        BaseResponse<Object> response = new ServerApi().updateAdxIds(args.getString("phone"), DONT_SEND, DONT_SEND,
                DONT_SEND, valueOrDontSend(args.getString("appsflyer_id")), valueOrDontSend(args.getString("facebook_id")));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }

    private static String valueOrDontSend(String value) {
        return value == null ? DONT_SEND : value;
    }
}
