package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.settings.Settings;

/**
 * Sends the user's rating of a ride: "order_rating" (the order id, as text), the int "rating_rate" and the
 * "rating_comment" of the bundle, as the order's feedback. The old feedback call has no field for the
 * chosen reasons ("rating_reasons") or the language ("rating_languge"), so they are not sent.
 */
public class RatingTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle args = params[0];
        int orderId = Integer.parseInt(args.getString("order_rating", "0"));
        BaseResponse<Object> response = new ServerApi().sendFeedback(Settings.getInstance().getUser().getPhone(),
                orderId, args.getInt("rating_rate"), false, args.getString("rating_comment"));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
