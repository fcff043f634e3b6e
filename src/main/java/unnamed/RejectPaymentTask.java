package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Rejects a ride's charge (the bundle's "phone" and int "orderId"); onPostExecute gets a
 * LoaderResult with the server's answer or its error.
 */
public class RejectPaymentTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        BaseResponse<?> response = new ServerApi().rejectPayment(params[0].getString("phone"), params[0].getInt("orderId"));
        return new LoaderResult(response.getBody(), response.getThrowable());
    }
}
