package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.utils.DeviceUtils;

/**
 * Creates a session for the phone of the bundle ("phone", "currentProfile", "language", "countryCode"), as
 * loaders.CreateSessionTask does; the result is a LoaderResult with the CreateSessionResponse (the
 * session's settings and its rides), or the error.
 */
public class SessionTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle args = params[0];
        // application id: nothing in this tree gives one, so its empty value 0 is sent (as CreateSessionTask).
        BaseResponse<CreateSessionResponse> response = new ServerApi().createSession(args.getString("phone"),
                (DeviceProfile) args.getSerializable("currentProfile"), args.getString("language"),
                args.getString("countryCode"), 0, DeviceUtils.getApplicationVersion(),
                PushNotificationHelper.getPushToken());
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
