/*
 * Builds a PayDebtResponseBody from the response's top-level rc, error, redirection_url,
 * pubnub_channel and status fields, and adds a parsed outstanding balance when that key is
 * present.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser for the pay outstanding balance response.
 */
public class PayDebtResponseParser extends JsonResponseParser {

    @Override
    public PayDebtResponseBody parse(JSONObject json) throws JSONException, ApiException {
        PayDebtResponseBody storePayDebtResponseBody = new PayDebtResponseBody();

        storePayDebtResponseBody.setRc(getIntOrZero(json, "rc"));
        storePayDebtResponseBody.setErrorMsg(getString(json, "error"));
        storePayDebtResponseBody.setRedirectionUrl(getString(json, "redirection_url"));
        storePayDebtResponseBody.setPubnubChannel(getString(json, "pubnub_channel"));
        storePayDebtResponseBody.setStatus(getString(json, "status"));

        if (json.has("outstanding_balance")) {
            OutstandingBalanceParser outstandingBalanceJsonParser = new OutstandingBalanceParser();
            // The whole response object is passed to OutstandingBalanceParser, not the nested
            // outstanding_balance value.
            storePayDebtResponseBody.setOb(outstandingBalanceJsonParser.parse(json));
        }

        return storePayDebtResponseBody;
    }

    /**
     * parseEmpty yields only the outstanding balance, or null when the response has no
     * outstanding_balance key.
     */
    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        if (json.has("outstanding_balance")) {
            OutstandingBalanceParser outstandingBalanceJsonParser = new OutstandingBalanceParser();
            return outstandingBalanceJsonParser.parse(json);
        }
        return null;
    }

}
