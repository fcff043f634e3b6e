/*
 * Builds a SaveCardHashResponse from the reply. Each element of "cards" is handed to
 * NewCreditCardItemParser, and the outstanding balance is read by OutstandingBalanceParser from
 * the same top-level object, not from a nested one.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.SaveCardHashResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCardHashParser extends ApiBaseJSONParser {

	@Override
	public Object parse(JSONObject json) throws JSONException, ApiException {
		SaveCardHashResponse saveCardHashResponse = new SaveCardHashResponse();
		
		ArrayList<CreditCard> cards = (ArrayList<CreditCard>)parseArray(json,"cards", new BaseParser.ItemParser<CreditCard>() {
			@Override
			public CreditCard parse(Object json) throws ApiException, JSONException {
					// Each array element is cast to JSONObject before delegating, so every "cards"
					// entry has to be an object.
					return new NewCreditCardItemParser().parse((JSONObject)json);
			}
		});
		
		saveCardHashResponse.setCards(cards);
		saveCardHashResponse.setOutstandingBalance(new OutstandingBalanceParser().parse(json));
		
		return saveCardHashResponse;
	}

	@Override
	public Object parseError(JSONObject json) throws JSONException, ApiException {
		return null;
	}
}
