/*
 * Collects the "outstanding_balance" array into an OutstandingBalance. Each element becomes a Debt
 * with an amount, an order message, optional ride details and the charged card. Every element's
 * "relevant_cards" strings are appended to one shared list on the balance. Error payloads parse to
 * null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.model.Debt;
import com.veldevia.android.model.OutstandingBalance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingBalanceParser extends ApiBaseJSONParser {
    @Override
    public OutstandingBalance parse(JSONObject obj) throws JSONException, ApiException {

        OutstandingBalance outstandingBalance = new OutstandingBalance();
        JSONArray debts = getArray(obj, "outstanding_balance");
        // When the array is null, setDebts is never called, and the balance is returned exactly as
        // constructed.
        if (debts != null) {
            ArrayList<Debt> debtsList = new ArrayList<>();
            for (int i = 0; i < debts.length(); i++) {
                // get debt data
                JSONObject debtJson = debts.getJSONObject(i);
                Debt debt = new Debt();
                debt.setAmount(getDouble(debtJson, "amount"));
                debt.setOrderMessage(getString(debtJson, "order_message"));

                // isNull covers both a missing "order" key and an explicit JSON null, and both
                // leave the ride details null.
                if (debtJson.isNull("order"))
                    debt.setRideDetails(null);
                else
                    debt.setRideDetails(ApiHelper.parseRide(debtJson.getJSONObject("order")));

                // Each debt requires a "card" object; getJSONObject throws JSONException if it is
                // missing, which fails the whole parse.
                debt.setCreditCard(new NewCreditCardItemParser().parse(debtJson.getJSONObject("card")));
                debtsList.add(debt);

                // get debt relevant cards
                JSONArray relevantCards = getArray(debtJson, "relevant_cards");
                // Card ids from all debts go into one list without deduplication, so a card listed
                // by two debts appears twice.
                if (relevantCards != null)
                    for (int c = 0 ; c < relevantCards.length(); c++)
                        outstandingBalance.getRelevantCards().add(relevantCards.getString(c));
            }

            outstandingBalance.setDebts(debtsList);
        }

        return outstandingBalance;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
