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

        storePayDebtResponseBody.setReturnCode(readInt(json, "rc"));
        storePayDebtResponseBody.setErrorMsg(readString(json, "error"));
        storePayDebtResponseBody.setRedirectionUrl(readString(json, "redirection_url"));
        storePayDebtResponseBody.setPubnubChannel(readString(json, "pubnub_channel"));
        storePayDebtResponseBody.setStatus(readString(json, "status"));

        // The whole response object goes to the balance parser, not the nested outstanding_balance
        // value.
        if (json.has("outstanding_balance")) {
            OutstandingBalanceJsonParser outstandingBalanceJsonParser = new OutstandingBalanceJsonParser();
            storePayDebtResponseBody.setOutstandingBalance(outstandingBalanceJsonParser.parse(json));
        }

        return storePayDebtResponseBody;
    }

    @Override
    public Object parseAdditionalData(JSONObject json) throws JSONException, ApiException {
        if (json.has("outstanding_balance")) {
            OutstandingBalanceJsonParser outstandingBalanceJsonParser = new OutstandingBalanceJsonParser();
            return outstandingBalanceJsonParser.parse(json);
        }
        return null;
    }

}
