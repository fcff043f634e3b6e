package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.Debt;
import com.veldevia.android.legacy.model.OutstandingBalance;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "outstanding_balance" array of a response: one Debt per entry (amount, order message,
 * the ride it came from and the card it was charged to), and the ids of the cards that may pay
 * them. Without the array the balance keeps its defaults (no debts).
 */
public class OutstandingBalanceParser extends JsonResponseParser4 {

    @Override
    public OutstandingBalance parse(JSONObject json) throws JSONException, ApiException {
        OutstandingBalance outstandingBalance = new OutstandingBalance();
        JSONArray debts = optJsonArray(json, "outstanding_balance");
        if (debts != null) {
            ArrayList<Debt> debtList = new ArrayList<>();
            for (int i = 0; i < debts.length(); i++) {
                JSONObject debtJson = debts.getJSONObject(i);
                Debt debt = new Debt();
                debt.setAmount(getDoubleOrZero(debtJson, "amount"));
                debt.setOrderMessage(getString(debtJson, "order_message"));
                // A missing or null order leaves the debt without ride details.
                debt.setRideDetails(debtJson.isNull("order") ? null : RideParser.parseRide(debtJson.getJSONObject("order")));
                // The card is required: a debt without one fails the whole parse.
                debt.setCreditCard(parseCard(debtJson.getJSONObject("card")));
                debtList.add(debt);

                JSONArray relevantCards = optJsonArray(debtJson, "relevant_cards");
                if (relevantCards != null) {
                    for (int c = 0; c < relevantCards.length(); c++) {
                        outstandingBalance.getRelevantCards().add(relevantCards.getString(c));
                    }
                }
            }
            outstandingBalance.setDebts(debtList);
        }
        return outstandingBalance;
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }

    private CreditCard parseCard(JSONObject json) throws JSONException {
        CreditCard card = new CreditCard();
        card.setCardId(getString(json, "card_id"));
        card.setCardNumber(getString(json, "card_number"));
        // The card type is kept lowercased ("VISA" -> "visa").
        card.setCardType(getString(json, "card_type").toLowerCase(Locale.ROOT));
        card.setCorporate(getBoolean(json, "corporate"));
        // expiration_date is a timestamp in seconds; 0 or absent means no expiry.
        long expiresAtSeconds = getLongOrZero(json, "expiration_date");
        card.setExpirationDate(expiresAtSeconds == 0 ? null : new Date(expiresAtSeconds * 1000L));
        return card;
    }
}
