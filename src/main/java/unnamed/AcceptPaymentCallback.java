package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * The payment approval of the legacy credit approval screen, run by ActivityNavigator.execute with the bundle's
 * "phone", int "orderId" and "cardId"; onPostExecute gets the server's answer or its error. The old approve call
 * takes the card only: the bundle's "tx" and "tips" are not sent (it has no field for them).
 */
public class AcceptPaymentCallback extends AsyncTask<Bundle, Void, TaskResult> {

    @Override
    protected TaskResult doInBackground(Bundle... params) {
        Bundle param = params[0];
        BaseResponse<Object> response = new ServerApi().approvePayment(param.getString("phone"), param.getInt("orderId"),
                param.getString("cardId"), null, 0f);
        return new TaskResult(response.getBody(), response.getThrowable(), false);
    }
}
