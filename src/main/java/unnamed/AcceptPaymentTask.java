package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Approves a ride's charge on the bundle's "cardId" ("phone", int "orderId"); onPostExecute gets a
 * LoaderResult with the server's answer or its error. The old approve call takes the card only:
 * "tx" and "tips" are not sent (as AcceptPaymentCallback).
 */
public class AcceptPaymentTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        Bundle param = params[0];
        BaseResponse<?> response = new ServerApi().approvePayment(param.getString("phone"), param.getInt("orderId"),
                param.getString("cardId"), null, 0f);
        return new LoaderResult(response.getBody(), response.getThrowable());
    }
}
