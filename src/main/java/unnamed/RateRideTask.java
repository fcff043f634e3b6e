package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.settings.Settings;

/**
 * Sends the user's rating of a ride ("order_rating", int "rating_rate", "rating_comment" of the bundle) as the
 * order's feedback, as RatingTask does; the feedback call has no field for the reasons or the language.
 */
public class RateRideTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        Bundle args = params[0];
        BaseResponse<Object> response = new ServerApi().sendFeedback(Settings.getInstance().getUserToken(),
                Integer.parseInt(args.getString("order_rating", "0")), args.getInt("rating_rate"), false,
                args.getString("rating_comment"));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
