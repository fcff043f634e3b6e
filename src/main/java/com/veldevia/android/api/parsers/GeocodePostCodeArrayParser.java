/*
 * Turns a postcode-lookup response's "Items" array into Geocode addresses. The inner GeocodeParser
 * copies street, city, postal code and district when present and marks each result as a non-POI
 * that is not yet valid. It returns null for an item that carries an "Error" field or that
 * GeocodeHelper.optionsFilters rejects.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodePostCodeArrayParser extends ApiBaseJSONParser {
	private final SearchConfiguration mSearchConfiguration;

	public GeocodePostCodeArrayParser(SearchConfiguration config) {
		mSearchConfiguration = config;
	}

	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		return parseNewSearchArray(data, "Items", new BaseParser.ItemParser<Geocode>() {
			@Override
			public Geocode parse(Object data) throws ApiException, JSONException {
				return new GeocodeParser().parse((JSONObject) data);
			}
		});
	}

	@Override
	public Object parseError(JSONObject data) throws JSONException, ApiException {
		return null;
	}

	private class GeocodeParser extends ApiBaseJSONParser {

		@Override
		public Geocode parse(JSONObject data) throws JSONException, ApiException {
			Geocode geocode = new Geocode();
			//parse postcodeanywhere
			geocode.setPoi(false);
			geocode.setValid(false);
			// Tags the result so later code can tell which source produced the address.
			geocode.setAddressType("postcodeanywhere");
			if (data.has("Street")) {
				geocode.setStreet(data.getString("Street"));
			}
			if (data.has("City")) {
				geocode.setCity(data.getString("City"));
			}
			if (data.has("PostalCode")) {
				geocode.setZip(data.getString("PostalCode"));
			}
			// "District" is stored as the neighborhood.
			if (data.has("District")) {
				geocode.setNeighborhood(data.getString("District"));
			}
			//items with an "Error" field are errors, not addresses
			if (data.has("Error")) {
				geocode = null;
			} else {
				// apply semi-static templates after parsing
				GeocodeHelper.parseTemplates(geocode, mSearchConfiguration);

				// Runs only for non-error items, after templates, so the filter sees the templated
				// values.
				if (GeocodeHelper.optionsFilters(geocode, mSearchConfiguration)) {
					geocode = null;
				}
			}

			return geocode;
		}

		@Override
		public Object parseError(JSONObject data) throws JSONException {
			return null;
		}
	}
}
