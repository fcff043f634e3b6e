/*
 * Builds a Payment from a payment JSON object, reading flags, the transaction id, the tip and a
 * card list in which each credit_cards element goes to a new CreditCardParser. The keys of
 * total.value become numeric labels, and those same labels key every per-label map: the total's
 * own map and each extras entry's map built by buildFareMap. Extras of type coupons feed
 * setBalanceExtra, and the rest go through parseExtraField into the extras list.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.BasicField;
import com.veldevia.android.legacy.model.ExtraField;
import com.veldevia.android.legacy.model.Payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentParser extends JsonResponseParser4 {

    public final String extrasKey = "extras";

    @Override
    public Object parseEmpty(JSONObject paymentObject) throws JSONException {
        return null;
    }

    @Override
    public Object parse(JSONObject paymentObject) throws JSONException, ApiException {
        final Payment result = new Payment();

        result.setApprovalOnly(getBoolean(paymentObject, "approval_only"));

        // The int id is stored as its decimal text, so 42 becomes "42".
        String transactionId = String.valueOf(getIntOrZero(paymentObject, "transaction_id"));
        result.setTransactionId(transactionId);

        // Each array element is cast to JSONObject, so a non-object element throws
        // ClassCastException.
        List creditCardResult = parseList(paymentObject, "credit_cards", new JsonFieldReader.ElementConverter() {
            @Override
            public Object convert(Object element) throws ApiException, JSONException {
                return new CreditCardParser().parse((JSONObject) element);
            }
        });
        result.setCreditCards(creditCardResult);

        // driving_cost is optional, but when the key is present it must hold an object, since
        // getJSONObject throws JSONException otherwise.
        if (paymentObject.has("driving_cost")) {
            JSONObject driving_cost = paymentObject.getJSONObject("driving_cost");
            ExtraField fareField = new ExtraField(getString(driving_cost, "name"), "fare", getString(driving_cost, "value"));
            result.setFarePrice(fareField);
        }

        double tipValue = getDoubleOrZero(paymentObject, "default_tip");
        result.setTip((float) tipValue);

        // total and its value object are required; getJSONObject throws JSONException if either is
        // missing or not an object.
        JSONObject totalJsonObject = paymentObject.getJSONObject("total");

        JSONObject totalValueJsonObject = totalJsonObject.getJSONObject("value");

        // Keys are collected once because the same labels list is passed to buildFareMap and
        // parseExtraField for every extras entry.
        Iterator<String> iter = totalValueJsonObject.keys();
        List<String> labels = new ArrayList<>();
        while (iter.hasNext()) {
            labels.add(String.valueOf(iter.next()));
        }

        // Each label is parsed as a float key, and every entry shares total's name and subtitle,
        // with only the value differing: {"10":"12.5","15":"13"} maps 10.0 and 15.0 to fields with
        // values "12.5" and "13". A non-numeric key throws NumberFormatException.
        HashMap<Float, BasicField> totalFieldValues = new HashMap<>();
        for (String label : labels) {
            String value = getString(totalValueJsonObject, label);
            String value_name = getString(totalJsonObject, "name");
            String value_sub = getString(totalJsonObject, "subtitle");

            totalFieldValues.put(Float.parseFloat(label), new BasicField(value_name, value_sub, value));
        }

        ExtraField totalField = new ExtraField(getString(totalJsonObject, "name"), "total", totalFieldValues);
        result.setTotalField(totalField);

        if (paymentObject.has(extrasKey)) {
            List<ExtraField> extras = new ArrayList<>();

            JSONArray value = paymentObject.getJSONArray(extrasKey);
            for (int i = 0; i < value.length(); i++) {
                JSONObject element = value.getJSONObject(i);

                String type = getString(element, "type");
                // The type match ignores case, and each coupons entry calls setBalanceExtra again
                // in array order.
                if ("coupons".equalsIgnoreCase(type)) {
                    ExtraField balanceExtra = new ExtraField(getString(element, "name"), type, buildFareMap(element, labels));
                    result.setBalanceExtra(balanceExtra);
                } else {
                    extras.add(parseExtraField(element, labels));
                }
            }
            // Called whenever extras is present, with an empty list if every entry was a coupon.
            result.setExtras(extras);
        }

        return result;
    }

    /**
     * An object value must hold an object under every label, or getJSONObject throws
     * JSONException; a scalar value is copied to all labels, so "2.00" with labels 10 and 15 gives
     * both keys the same name, subtitle and "2.00".
     */
    public final HashMap<Float, BasicField> buildFareMap(JSONObject element, List<String> labels) throws JSONException {
        Object valueRaw = element.get("value");
        HashMap<Float, BasicField> fMap = new HashMap<>();
        if (valueRaw instanceof JSONObject) {
            JSONObject valueJsonObject = (JSONObject) valueRaw;

            for (String label : labels) {
                JSONObject fell = valueJsonObject.getJSONObject(label);
                BasicField bf = new BasicField(getString(fell, "name"), getString(fell, "subtitle"), getString(fell, "value"));
                fMap.put(Float.valueOf(label), bf);
            }
        } else {
            String value = getString(element, "value");
            String title = getString(element, "name");
            String subTitle = getString(element, "subtitle");

            for (String label : labels) {
                fMap.put(Float.parseFloat(label), new BasicField(title, subTitle, value));
            }
        }

        return fMap;
    }

    public final ExtraField parseExtraField(JSONObject jsonObject, List<String> labels) throws JSONException {
        ExtraField extraField = new ExtraField();

        String title = getString(jsonObject, "name");
        extraField.setTitle(title);

        String type = getString(jsonObject, "type");
        extraField.setType(type);

        String subTitle = getString(jsonObject, "subtitle");
        extraField.setSubTitle(subTitle);

        // Only an object value gets a per-label map; any other value is stored as a single string.
        if (jsonObject.get("value") instanceof JSONObject) {
            HashMap<Float, BasicField> fMap = buildFareMap(jsonObject, labels);
            extraField.setValues(fMap);
        } else {
            extraField.setValue(getString(jsonObject, "value"));
        }

        return extraField;
    }
}
