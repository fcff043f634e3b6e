/*
 * Registers a credit card in three steps. First the service prepares a Zooz payment for the card's
 * email, returning a server, application key and token. Then postPaymentMethod posts the card
 * fields from the bundle to that payment server. Finally saveCreditCard stores the returned
 * payment-method token, last four digits and expiry with the app's own service. A failed prepare
 * step is returned as is, and failures in the later steps become status 1 with an ApiException.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.card_payments.ZoozPrepareResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.external.requests.AddPaymentMethod;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class RegisterZoozCard extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    /**
     * The bundle is read by these keys: email, cc_name, cc_exp_month, cc_exp_year, cc_cvv,
     * cc_number, zip_code, card_hash and business. A missing string key reads as null and a
     * missing business flag as false.
     */
    public Bundle cardDetails;

    public RegisterZoozCard(Context context, String userToken, Bundle bundle) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.cardDetails = bundle;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<ZoozPrepareResult> res = api.prepareZoozPayment(
                userToken, cardDetails.getString("email"));

        // The card is posted only after prepare succeeds, because the server, key and token come
        // from its data.
        if (res.isSuccess()) {
            ZoozPrepareResult zooz = res.getData();
            try {

                final ServiceResponse<CreditCardsResponse> response = saveCreditCard(postPaymentMethod(zooz));

                result.setStatus(response.getStatus());
                result.setData(response.getData());
                result.setError(response.getError());
            } catch (ZoozException ex) {
                ex.printStackTrace();
                result.setStatus(1);
                result.setError(new ApiException(Integer.valueOf(ex.getResponseErrorCode()),
                        ex.getErrorDescription(), null));
            } catch (ApiException e) {
                e.printStackTrace();
                result.setStatus(1);
                result.setError(e);
            }
        } else {
            // Data is left unset here, so the caller sees only the prepare step's status and
            // error.
            result.setStatus(res.getStatus());
            result.setError(res.getError());
        }
        return result;
    }

    /**
     * Builds the client configuration from the prepare result and this loader's context, wraps the
     * card fields and posts them. When the response status is anything but 0, it throws
     * ApiException with the response's error code and description. On success it checks for a
     * BIN-number problem before returning the response object.
     */
    public final AddPaymentMethodResponse postPaymentMethod(ZoozPrepareResult zoozResult) throws ZoozException, ApiException {

        ControllerConfiguration configuration = new ControllerConfiguration(zoozResult.getServer(),
                zoozResult.getApplicationKey(), zoozResult.getToken(), getContext());
        ClientPaymentMethodDetails clientPaymentMethodDetails = new ClientPaymentMethodDetails(cardDetails.getString("cc_name"),
                cardDetails.getString("cc_exp_month"), cardDetails.getString("cc_exp_year"),
                cardDetails.getString("cc_cvv"), cardDetails.getString("cc_number"));


        // An address is built only when a zip code was entered. Otherwise null is posted, so an
        // empty zip is never sent.
        Address address;
        if (!TextUtils.isEmpty(cardDetails.getString("zip_code"))) {
            address = new Address();
            address.setZipCode(cardDetails.getString("zip_code"));
        }
        else {
            address = null;
        }

        AddPaymentMethod addPaymentMethod = new AddPaymentMethod(zoozResult.getToken(), cardDetails.getString("email"),
                address, clientPaymentMethodDetails, true, configuration);

        ZoozServerResponse<AddPaymentMethodResponse> response = addPaymentMethod.postToZooz();
        AddPaymentMethodResponse addPaymentMethodResponse = response.getResponseObject();

        if (response.getResponseStatus() != 0) {
            throw new ApiException(Integer.valueOf(addPaymentMethodResponse.getResponseErrorCode()),
                    addPaymentMethodResponse.getErrorDescription(), null);
        }

        logBinNumberIssue(addPaymentMethodResponse);

        return addPaymentMethodResponse;
    }

    /**
     * Used only for diagnostics. The BIN is the first six characters of the entered card number
     * when it has at least six, and otherwise the BIN from the payment response. If that BIN
     * contains a space, the problem is reported to Crashlytics; "1234 5678" gives "1234 5" and is
     * reported.
     */
    public final void logBinNumberIssue(AddPaymentMethodResponse addPaymentMethodResponse) {
        try {
            if (addPaymentMethodResponse != null && cardDetails != null) {
                String binNumber  = cardDetails.getString("cc_number") != null &&
                        cardDetails.getString("cc_number").length() >= 6 ?
                        cardDetails.getString("cc_number").substring(0,6) :
                        addPaymentMethodResponse.getBinNumber();
                if (!TextUtils.isEmpty(binNumber) && binNumber.contains(" ")) {
                    // only the first six digits of the card are logged
                    FirebaseCrashlytics.getInstance().log("Credit card issue detected" +
                            " - from card : " +  (!TextUtils.isEmpty(cardDetails.getString("cc_number")) &&
                            cardDetails.getString("cc_number").length() >= 6 ?
                            cardDetails.getString("cc_number").substring(0, 6) : "") +
                            " from zooz : " + addPaymentMethodResponse.getBinNumber());
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalStateException("Credit card not suppose to send bin number with a space"));
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Sends the card to the app's service. The expiry is the month followed by a two-digit year,
     * and a month below 10 gets a leading zero, so month "7" with year "2030" gives "0730". The
     * BIN argument is the first six digits of the entered number only when it has at least ten
     * characters, and an empty string otherwise.
     */
    public final ServiceResponse<CreditCardsResponse> saveCreditCard(AddPaymentMethodResponse addPaymentMethodResponse) {

        return api.addCreditCard(
                userToken, addPaymentMethodResponse.getLastFourDigits(), addPaymentMethodResponse.getPaymentMethodToken(),
                (Integer.valueOf(addPaymentMethodResponse.getExpirationMonth()) < 10 ? "0" +
                        addPaymentMethodResponse.getExpirationMonth() : addPaymentMethodResponse
                        .getExpirationMonth()) + addPaymentMethodResponse.getExpirationYear().substring(2),
                null, addPaymentMethodResponse.getCardHolderName(), null,
                cardDetails.getString("cc_number") != null && cardDetails.getString("cc_number").length() >= 10 ?
                        cardDetails.getString("cc_number").substring(0,6) : "",
                cardDetails.getString("card_hash"), cardDetails.getBoolean("business"));
    }

}
