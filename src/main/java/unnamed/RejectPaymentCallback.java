package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * The payment rejection of the legacy credit approval screen, run by ActivityNavigator.execute with the bundle's
 * "phone" and int "orderId"; onPostExecute gets the server's answer or its error.
 */
public class RejectPaymentCallback extends AsyncTask<Bundle, Void, TaskResult> {

    @Override
    protected TaskResult doInBackground(Bundle... params) {
        Bundle param = params[0];
        BaseResponse<Object> response = new ServerApi().rejectPayment(param.getString("phone"), param.getInt("orderId"));
        return new TaskResult(response.getBody(), response.getThrowable(), false);
    }
}
