package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Loads a ride's payment details (the bundle's "phone" and int "orderId"); onPostExecute gets a
 * LoaderResult with the Payment or the server's error.
 */
public class LoadPaymentTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        BaseResponse<?> response = new ServerApi().getPaymentDetails(params[0].getString("phone"), params[0].getInt("orderId"));
        return new LoaderResult(response.getBody(), response.getThrowable());
    }
}
