package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Coupon;

import java.util.List;

/**
 * Reloads the user's coupons (the balance the user holds) for the "phone" of the bundle; the result is
 * a LoaderResult with the List of Coupon, or the error.
 */
public class BalanceTask extends AsyncTask<Bundle, Void, Object> {

    @Override
    protected Object doInBackground(Bundle... params) {
        BaseResponse<List<Coupon>> response = new ServerApi().getCoupons(params[0].getString("phone"));
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
