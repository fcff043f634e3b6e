package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;

/**
 * Reloads the user's wallet balance (a Double) for the "phone" of the bundle with the balance call that the
 * old UserBalanceLoader makes; the result is a LoaderResult with the balance, or the call's error.
 */
public class WalletBalanceTask extends AsyncTask<Bundle, Void, LoaderResult> {
    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        BaseResponse<Double> response = new ServerApi().getUserBalance(params[0].getString("phone"));
        return new LoaderResult(response.getBody(), response.getThrowable());
    }
}
