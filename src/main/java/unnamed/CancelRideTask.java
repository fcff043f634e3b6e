package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CancelOrderResponse;

/**
 * Cancels an order of the user ("phone", int "orderId" of the bundle) through the old server API;
 * the result is a LoaderResult with the server's CancelOrderResponse (its title and message tell of
 * a cancellation fee), or the error.
 */
public class CancelRideTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle args = params[0];
        BaseResponse<CancelOrderResponse> response = new ServerApi().cancelOrder(args.getString("phone"), args.getInt("orderId"));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
