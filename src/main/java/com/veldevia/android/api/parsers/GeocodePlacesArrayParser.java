/*
 * Turns place-search JSON into Geocode items, with the provider chosen by the injected
 * SearchConfiguration. For Foursquare it reads the "venues" array under "response"; for Google
 * text search or nearby search it reads the top-level "results" array. Each array item goes to the
 * inner GeocodeParser, which shares the outer configuration field. That parser fills the Geocode
 * from the provider's fields, applies templates, and returns null when
 * GeocodeHelper.optionsFilters rejects the item. Any other provider yields null for the whole
 * response.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodePlacesArrayParser extends ApiBaseJSONParser {

	/**
	 * Read by both the outer dispatch and the inner GeocodeParser, so the same provider checks
	 * decide both the array key and the field mapping.
	 */
	private final SearchConfiguration mSearchConfiguration;

	public GeocodePlacesArrayParser(SearchConfiguration configuration) {
		this.mSearchConfiguration = configuration;
	}

	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		if (mSearchConfiguration.isFoursquare()) {
			// Foursquare wraps its payload, so the venues array is looked up inside "response"; if
			// that object is absent, getJSONObject throws JSONException.
			data = data.getJSONObject("response");
			return parseNewSearchArray(data, "venues", new BaseParser.ItemParser<Geocode>() {
				@Override
				public Geocode parse(Object data) throws ApiException, JSONException {
					return new GeocodeParser().parse((JSONObject) data);
				}
			});
		} else if (mSearchConfiguration.isGoogleTextSearch() || mSearchConfiguration.isGoogleNearby()) {
			return parseNewSearchArray(data, "results", new BaseParser.ItemParser<Geocode>() {
				@Override
				public Geocode parse(Object data) throws ApiException, JSONException {
					return new GeocodeParser().parse((JSONObject) data);
				}
			});
		}

		// Reached only when the configuration is neither Foursquare nor one of the two Google
		// modes.
		return null;
	}

	@Override
	public Object parseError(JSONObject data) throws JSONException, ApiException {
		return null;
	}

	/**
	 * A non-static inner class so it can read mSearchConfiguration; a fresh instance is created
	 * for every array item.
	 */
	private class GeocodeParser extends ApiBaseJSONParser {

		@Override
		public Geocode parse(JSONObject data) throws JSONException, ApiException {
			Geocode geocode = new Geocode();
			if (mSearchConfiguration.isFoursquare()) {
				parseFoursquare(geocode, data);
			} else if (mSearchConfiguration.isGoogleTextSearch() || mSearchConfiguration.isGoogleNearby()) {
				parseGooglePlaces(geocode, data);
			}


			// apply semi-static templates after parsing
			GeocodeHelper.parseTemplates(geocode, mSearchConfiguration);
			// Filtering runs after templates, so the filter sees the templated values; a rejected
			// item comes back as null instead of a Geocode.
			if(GeocodeHelper.optionsFilters(geocode, mSearchConfiguration)) {
				geocode = null;
			}

			return geocode;
		}

		/**
		 * Parses a place returned by the Google places search.
		 * The icon is taken from the first type of the place that has one.
		 */
		private void parseGooglePlaces(Geocode geocode, JSONObject data) throws JSONException {
			geocode.setPoi(true);
			geocode.setValid(true);
			geocode.setPoiName(data.getString("name"));
			// Text search supplies "formatted_address" and nearby search supplies "vicinity";
			// whichever is present becomes the full address.
			if(mSearchConfiguration.isGoogleTextSearch()) {
				if(data.has("formatted_address")) {
					//textSearch
					geocode.setFullAddress(data.getString("formatted_address"));
				}
			}else {
				if(data.has("vicinity")) {
					geocode.setFullAddress(data.getString("vicinity"));
				}
			}
			// The title is the name and the address joined by ", ", for example "Cafe Roma" and "1
			// Main St" give "Cafe Roma, 1 Main St".
			geocode.setTitle(TextUtils.join(", ", new String[]{geocode.getPoiName(), geocode.getFullAddress()}));
			JSONObject geometry = data.getJSONObject("geometry")
					.getJSONObject("location");
			geocode.setLatitude(geometry.getDouble("lat"));
			geocode.setLongitude(geometry.getDouble("lng"));
			// The list is created before the loop because the loop appends to it through the
			// getter.
			geocode.setTypeArray(new ArrayList<String>());
			if(data.has("reference")){
				geocode.setReference(data.getString("reference"));
			}
			if (data.has("place_id")) {
				geocode.setPlaceId(data.getString("place_id"));
			}
			JSONArray typesArray = data.getJSONArray("types");
			boolean foundIcon = false;
			// Every type is added to the list, but only the first type that maps to an icon sets
			// it. For example, with ["point_of_interest", "cafe", "bar"], "cafe" sets the
			// restaurant icon and "bar" is never checked.
			for (int i = 0; i < typesArray.length(); ++i) {
				if (!foundIcon) {
					foundIcon = setIconFromType(geocode, typesArray.getString(i));
				}
				geocode.getTypeArray().add(typesArray.getString(i));
			}
		}

		/**
		 * Maps a place type, ignoring case, to a drawable and sets it on the geocode; returns true
		 * only when a mapping exists, with -1 meaning no match.
		 */
		private boolean setIconFromType(Geocode geocode, String type) {
			int icon = -1;
			if (type.equalsIgnoreCase("bakery") || type.equalsIgnoreCase("food") ||
					type.equalsIgnoreCase("restaurant") || type.equalsIgnoreCase("cafe") ||
					type.equalsIgnoreCase("meal_takeaway")) {
				icon = R.drawable.ic_poi_restaurant;
			} else if (type.equalsIgnoreCase("bar") || type.equalsIgnoreCase("night_club")) {
				icon = R.drawable.ic_poi_bar_nightlife;
			} else if (type.equalsIgnoreCase("shopping_mall") || type.equalsIgnoreCase("store")) {
				icon = R.drawable.ic_poi_mall;
			} else if (type.equalsIgnoreCase("train_station") || type.equalsIgnoreCase("subway_station")) {
				icon = R.drawable.ic_poi_train;
			} else if (type.equalsIgnoreCase("airport")) {
				icon = R.drawable.ic_poi_airport;
			} else if (type.equalsIgnoreCase("hotel") || type.equalsIgnoreCase("lodging")) {
				icon = R.drawable.ic_poi_hotel;
			}

			if (icon != -1) {
				geocode.setIconId(icon);
			}
			return icon != -1;
		}


		private void parseFoursquare(Geocode g, JSONObject data) throws JSONException {
			// Poi and valid are set only when the venue has a name, so a nameless venue stays
			// unmarked.
			if (data.has("name")) {
				g.setPoiName(data.getString("name"));
				g.setPoi(true);
				g.setValid(true);
			}

			if (data.has("categories")) {
				if(data.getJSONArray("categories").length()>0){
					JSONObject category = data.getJSONArray("categories").getJSONObject(0);
					g.setIconUrl(category.getJSONObject("icon").getString("prefix"));
					// The icon URL is the prefix minus its last character, then "_bg_44", then the
					// suffix. For example, prefix "abc/food_" and suffix ".png" give
					// "abc/food_bg_44.png".
					g.setIconUrl(g.getIconUrl().substring(0 , g.getIconUrl().length()-1));
					g.setIconUrl(g.getIconUrl() + "_bg_44");
					g.setIconUrl(g.getIconUrl() + category.getJSONObject("icon").getString("suffix"));
				}
			}

			if (data.has("location")) {
				JSONObject location = data.getJSONObject("location");
				g.setLatitude(location.getDouble("lat"));
				g.setLongitude(location.getDouble("lng"));
				// Inside "location", "lat", "lng" and "distance" are required and throw
				// JSONException if missing; address, city and state are optional.
				g.setDistance(location.getString("distance"));
				if (location.has("address")) {
					g.setStreet(location.getString("address"));
				}
				if (location.has("city")) {
					g.setCity(location.getString("city"));
				}
				if (location.has("state")) {
					g.setState(location.getString("state"));
				}
			}
		}

		@Override
		public Object parseError(JSONObject data) throws JSONException {
			return null;
		}
	}
}
