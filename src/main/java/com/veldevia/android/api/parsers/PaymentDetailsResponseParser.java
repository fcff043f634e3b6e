/*
 * Turns a payment-details response into a Payment whose price parts are keyed by tip amount. The
 * keys of total.value are read once into a list of tip strings. That one list drives every per-tip
 * map: the totals map built in parse, and each map that buildExtraListFor builds for coupons and
 * generic extras. So all these maps share the same Float keys, and a non-numeric key makes
 * Float.parseFloat throw NumberFormatException. Cards go through a new NewCreditCardItemParser for
 * each array item, and parseError yields null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.BasicField;
import com.veldevia.android.legacy.model.ExtraField;
import com.veldevia.android.model.Payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsResponseParser extends ApiBaseJSONParser {

    /**
     * Key of the optional extras array; when it is absent, setExtras is never called.
     */
    private final String FIELD_EXTRAS="extras";

    @Override
    public Object parse(final JSONObject obj) throws JSONException, ApiException {
        Payment payment = new Payment();
        payment.setApprovalOnly(getBoolean(obj,"approval_only"));
        // transaction_id is read as an int and stored as its decimal string, so 4512 becomes
        // "4512".
        payment.setTransactionId(String.valueOf(getInt(obj,"transaction_id")));

        //parse cards.
        payment.setCreditCards(parseArray(obj, "credit_cards", new BaseParser.ItemParser() {
            @Override
            public Object parse(Object item) throws ApiException, JSONException {
                // Each card element must be a JSONObject, or the cast throws ClassCastException.
                return new NewCreditCardItemParser().parse((JSONObject) item);
            }
        }));

        //Extras.
        //1. Fare.
        if(obj.has("driving_cost")) {
            JSONObject drivingCost=obj.getJSONObject("driving_cost");
            // The fare is set only when driving_cost exists, with type "fare" and a single string
            // value.
            payment.setFarePrice(new ExtraField(getString(drivingCost, "name"), "fare", getString(drivingCost, "value")));
        }

        //2. tip.
        payment.setTip((float) getDouble(obj, "default_tip"));

        //3. Totals.
        JSONObject totalsObj=obj.getJSONObject("total");
        // Both total and total.value are required, because getJSONObject throws JSONException when
        // either is missing or is not an object.
        JSONObject totalValues=totalsObj.getJSONObject("value");
        // The keys are copied into a list so the same tip set can be reused for every extra below.
        Iterator<String> tipsIterator= totalValues.keys();
        List<String> tipsList=new ArrayList<>();
        while (tipsIterator.hasNext()) {
            tipsList.add(String.valueOf(tipsIterator.next()));
        }

        HashMap<Float,BasicField> totalsArray=new HashMap<>();

        for (String tip : tipsList) {
            // Name and subtitle come from the total object and are shared by all entries, while
            // the value differs per tip. For example, value {"10":"12.50","15":"13.10"} maps 10.0
            // and 15.0 to their own strings.
            totalsArray.put(Float.parseFloat(tip),new BasicField(
                    getString(totalsObj,"name"),
                    getString(totalsObj,"subtitle"),
                    getString(totalValues,tip)));
        }
        payment.setTotalField(new ExtraField(getString(totalsObj,"name"),
                "total",
                totalsArray));

        //4. other extras.
        if(obj.has(FIELD_EXTRAS)) {
            List<ExtraField> extras =new ArrayList<>();
            JSONArray extrasArrayObj = obj.getJSONArray(FIELD_EXTRAS);
            for (int i = 0; i < extrasArrayObj.length(); i++) {
                JSONObject extraItemObj = extrasArrayObj.getJSONObject(i);
                // Checking if this field is extra balance field.
                String extraType = getString(extraItemObj, "type");
                // Coupon entries, matched case-insensitively, go to setBalanceExtra and never into
                // the extras list; setBalanceExtra is called once per coupon entry.
                if ("coupons".equalsIgnoreCase(extraType)) {
                    payment.setBalanceExtra(new ExtraField(getString(extraItemObj, "name"),
                            extraType,
                            buildExtraListFor(extraItemObj, tipsList)));
                } else {
                    ExtraField extra = parseGenericExtra(extraItemObj, tipsList);
                    extras.add(extra);
                }
            }
            // The list is empty when every entry was a coupon.
            payment.setExtras(extras);
        }

        return payment;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }

    /**
     * Parse generic extra.
     * @param jsonObject - jsonObject
     * @return ExtraField object.
     */
    private ExtraField parseGenericExtra(JSONObject jsonObject,List<String> tipsList) throws JSONException{
        // Builds a non-coupon extra from name, type and subtitle. It then stores value as a
        // per-tip map or as one string, depending on its JSON kind; jsonObject.get throws
        // JSONException when value is missing.
        ExtraField resultField=new ExtraField();
        resultField.setTitle(getString(jsonObject,"name"));
        resultField.setType(getString(jsonObject,"type"));
        resultField.setSubTitle(getString(jsonObject,"subtitle"));
        // value may be simple string, or JsonObject with all tips for current extra
        Object valueObject = jsonObject.get("value");
        // if this object contains values from different tips
        if(valueObject instanceof JSONObject){
            // buildExtraListFor reads value again and takes its object branch, since this branch
            // only runs for object values.
            resultField.setValues(buildExtraListFor(jsonObject, tipsList));
        }else {
            resultField.setValue(getString(jsonObject, "value"));
        }
        return resultField;
    }

    /**
     * Build list of Extra for particular extra JSONObject and list of all posible tip values.
     * @param extraItemObj JSONObject to be parsed.(Extra)
     * @return List of parsed extra Field.
     * @throws JSONException
     */
    private HashMap<Float,BasicField> buildExtraListFor(JSONObject extraItemObj,List<String> tips) throws JSONException{
        //this object may contain different objects by tip.
        Object valueObject=extraItemObj.get("value");
        // Holds one entry per tip string. With an object value, each tip key must hold an object
        // with name, subtitle and value, or getJSONObject throws. With a plain value, the same
        // three strings are copied under every tip, so tips 10 and 15 with "3.00" give two equal
        // entries.
        HashMap<Float,BasicField> result=new HashMap<>();
        if(valueObject instanceof JSONObject){
            JSONObject valuesJsonObj = (JSONObject) valueObject;
            for (String tip1 : tips) {
                JSONObject data = valuesJsonObj.getJSONObject(tip1);
                result.put(Float.valueOf(tip1),
                        new BasicField(getString(data, "name"),
                                getString(data, "subtitle"),
                                getString(data, "value")));
            }
        }else{ // or have only one value of all.
           String value= getString(extraItemObj,"value");
           String name=getString(extraItemObj,"name");
           String subName=getString(extraItemObj,"subtitle");
            for (String tip : tips) {
                result.put(Float.parseFloat(tip),new BasicField(name,subName,value));
            }
        }
        return result;
    }
}
