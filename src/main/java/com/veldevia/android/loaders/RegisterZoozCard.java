/*
 * Adds a payment card in several steps on a background thread. When Settings reports Israel, the
 * card number is first checked against a server-supplied list of blocked prefixes and rejected
 * locally on a match. Otherwise the app server prepares a session (server, application key,
 * token), and the card details from the Bundle are posted to the external payment service through
 * its client library. The token and card facts that service returns are then saved back to the app
 * server. Every failure sets code 1 and an ApiException, except a failed prepare step, which
 * forwards that call's own code and error.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.legacy.model.card_payments.ZoozPrepareResult;
import com.veldevia.android.settings.Settings;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.external.requests.AddPaymentMethod;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterZoozCard extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String phone;
    /**
     * Card fields are read by key: cc_number, cc_name, cc_exp_month, cc_exp_year, cc_cvv, email
     * and card_hash. A missing key yields null from the Bundle.
     */
    private Bundle cardData;

    public RegisterZoozCard(Context context, String phone, Bundle cardData) {
        super(context);
        mServerApi = new ServerApi();
        this.phone = phone;
        this.cardData = cardData;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // Because of the short-circuit &&, the fraud list is fetched only when Settings reports
        // Israel.
        if (Settings.getInstance().isIsrael() && isFrodCard(cardData.getString("cc_number"))) {
            // Code 1 marks an error produced on the device rather than an HTTP status. The message
            // comes from the invalid-card string resource.
            response.setHttpCode(1);
            response.setThrowable(new ApiException(1, getContext().getString(R.string.AddCreditCard_InvalidCard), null));
        } else {
            // The prepare result supplies the server address, application key and token that
            // registerCardAtZooz needs for the external call.
            BaseResponse<ZoozPrepareResult> prepareCardData = mServerApi.prepareZoozCard(phone, cardData.getString("email"));

            if (prepareCardData.isHttpOk()) {
                ZoozPrepareResult prepareResult = prepareCardData.getBody();

                try {
                    // Registration runs first and its response feeds saveCard. If registration
                    // throws, saveCard is never reached and nothing is stored on the app server.
                    BaseResponse<CreditCardsResponse> saveCardResponse = saveCard(registerCardAtZooz(prepareResult));

                    response.setHttpCode(saveCardResponse.getHttpCode());
                    response.setData(saveCardResponse.getBody());
                    response.setThrowable(saveCardResponse.getThrowable());
                } catch (ZoozException e) {
                    e.printStackTrace();

                    response.setHttpCode(1);
                    // The service reports its error code as a string, which is parsed with
                    // Integer.valueOf to become the ApiException code.
                    response.setThrowable(new ApiException(Integer.valueOf(e.getResponseErrorCode()), e.getErrorDescription(), null));
                } catch (ApiException e) {
                    e.printStackTrace();

                    response.setHttpCode(1);
                    response.setThrowable(e);
                }

            } else {
                // No body is set on this path; only the prepare call's own code and throwable are
                // forwarded.
                response.setHttpCode(prepareCardData.getHttpCode());
                response.setThrowable(prepareCardData.getThrowable());
            }
        }
        return response;
    }

    /**
     * Builds a client configuration from the prepare result, then posts the card details with the
     * session token and e-mail. It returns the service's response object only when the status
     * check below passes.
     */
    private AddPaymentMethodResponse registerCardAtZooz(ZoozPrepareResult settings) throws ZoozException, ApiException {
        ControllerConfiguration configuration = new ControllerConfiguration(settings.getServer(), settings.getApplicationKey(), settings.getToken(), getContext());
        //DO NOT LOG THIS OBJECT TO LOGCAT
        ClientPaymentMethodDetails paymentMethodDetails = new ClientPaymentMethodDetails(cardData.getString("cc_name"), cardData.getString("cc_exp_month")
                , cardData.getString("cc_exp_year"), cardData.getString("cc_cvv"), cardData.getString("cc_number"));
        AddPaymentMethod addPaymentMethod = new AddPaymentMethod(settings.getToken(), cardData.getString("email"), null, paymentMethodDetails, true, configuration);
        ZoozServerResponse<AddPaymentMethodResponse> addPaymentResponse = addPaymentMethod.postToZooz();
        // The response object is read before the status check because a rejection's error code and
        // description come from it.
        AddPaymentMethodResponse responseObject = addPaymentResponse.getResponseObject();
        // a non-zero status means Zooz rejected the card
        if (addPaymentResponse.getResponseStatus() != 0) {
            throw new ApiException(Integer.valueOf(responseObject.getResponseErrorCode()), responseObject.getErrorDescription(), null);
        }
        return responseObject;
    }

    /**
     * Sends the card facts returned by the service to the app server. The expiry is a two-digit
     * month followed by the year's digits from index 2 on. For example, month "7" becomes "07" and
     * month "11" stays "11", and a four-digit year keeps its last two digits. The month must parse
     * as an integer and the year needs at least two characters for substring(2).
     */
    private BaseResponse<CreditCardsResponse> saveCard(AddPaymentMethodResponse addPaymentMethodResponse) {
        return mServerApi.saveCreditCard(phone, addPaymentMethodResponse.getLastFourDigits(),
                addPaymentMethodResponse.getPaymentMethodToken(),
                ((Integer.valueOf(addPaymentMethodResponse.getExpirationMonth()) < 10) ? "0" + addPaymentMethodResponse.getExpirationMonth() : addPaymentMethodResponse.getExpirationMonth())
                        + addPaymentMethodResponse.getExpirationYear().substring(2), null, addPaymentMethodResponse.getCardHolderName(), null, addPaymentMethodResponse.getBinNumber(), cardData.getString("card_hash"));
    }

    /**
     * Fetches the blocked-prefix list from the server and reports whether userCard matches it. If
     * the fetch returns a throwable, the card is treated as not fraudulent, so a failed list
     * download does not block the card.
     */
    private boolean isFrodCard(String userCard){
        boolean isFrodCard;

        BaseResponse<JSONArray> data = mServerApi.getCreditCardsFraud();

        if (data.getThrowable() != null) {

            isFrodCard = false;

        } else {

            if(isCardNotFrod(data.getBody(), userCard)){

                isFrodCard = false;
            }else{

                // On a match, only the first six digits go to the analytics event, or the whole
                // number if it has six or fewer.
                MixPanelNew.Instance().eventFraudCard(userCard.length() > 6 ? userCard.substring(0, 6) : userCard);
                isFrodCard = true;
            }
        }
        return isFrodCard;
    }
    /**
     * Returns false at the first non-empty entry that userCard starts with; for example, entry
     * "4580" matches any number beginning 4580. Empty entries and entries that cannot be read as
     * strings are skipped, and an empty array yields true.
     */
    private boolean isCardNotFrod(JSONArray resp, String userCard){
        boolean res = true;

        for (int i = 0; i < resp.length(); i++) {

            try {
                String tempCard = resp.getString(i);

                if(!TextUtils.isEmpty(tempCard)){

                    if(userCard.startsWith(tempCard)){
                        res = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                // no implementation
            }
        }

        return res;
    }

    /**
     * Returns the raw card number from the input Bundle, or null if the key is absent.
     */
    public String getCreditCardNumber() {
        return cardData.getString("cc_number");
    }
}
