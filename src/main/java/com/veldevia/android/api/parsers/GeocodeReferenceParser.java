/*
 * Builds a single Geocode from one Google geocoding result by walking its "address_components" and
 * reading the top-level types, address, reference, place id and location. Each component is routed
 * by its first type, and the configuration's hasTypeShort decides whether its short or long name
 * is used. After mapping, parse applies templates, may promote the result to a POI when a required
 * component is present, and returns null when GeocodeHelper.optionsFilters rejects it. Results
 * that have both the "establishment" type and a name always end up as valid POIs, whatever the
 * component walk decided.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.utils.AddressUtil;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeReferenceParser extends ApiBaseJSONParser {

	private final SearchConfiguration mSearchConfiguration;

	public GeocodeReferenceParser(SearchConfiguration configuration) {
		mSearchConfiguration = configuration;
	}

	@Override
	public Object parseError(JSONObject data) throws JSONException, ApiException {
		return null;
	}

	@Override
	public Geocode parse(JSONObject data) throws JSONException, ApiException {
		Geocode geocode = new Geocode();
		parseGoogleGeocoding(geocode, data);
		GeocodeHelper.parseTemplates(geocode, mSearchConfiguration);
		// Only when a required component is configured and found is the full address copied to the
		// second row and the result marked as a POI.
		if (!TextUtils.isEmpty(mSearchConfiguration.getComponentRequired())) {
			if (GeocodeHelper.isComponentRequired(geocode,
					mSearchConfiguration.getComponentRequired())) {
				geocode.setSecondRow(geocode.getFullAddress());
				geocode.setPoi(true);
			}
		}
		if (GeocodeHelper.optionsFilters(geocode, mSearchConfiguration)) {
			geocode = null;
		}
		return geocode;
	}

	private void parseGoogleGeocoding(Geocode g, JSONObject data) throws JSONException {
		// The house starts empty, so getHouse() can be checked safely later even when no
		// street_number component exists.
		g.setPoi(false);
		g.setHouse("");

		JSONArray jsonArr = data.getJSONArray("address_components");

		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject json_int
					= jsonArr.getJSONObject(i); //get object contain: long_name; short_name; types[]

			// Components with an empty types array are skipped. Otherwise only the first type
			// selects the branch, except for the establishment check, which looks at all types.
			if (!(json_int.getJSONArray("types").length() == 0)) {

				String TypeDetailed = json_int.getJSONArray("types").getString(0);

				JSONArray allTypes = json_int.getJSONArray("types");

				if (TypeDetailed.equalsIgnoreCase("street_number")) {
					String data2 = json_int.getString("long_name");

					// A street number is split on spaces: the first token is the house, and each
					// marker word assigns the next token. For example, "12 корпус 3 строение 2"
					// gives house "12", housing "3" and building "2".
					String[] split_data = data2.split(" ");

					boolean bBuilding = false;
					boolean bHousing = false;
					boolean bEntrance = false;

					g.setHouse("");
					for (int iter = 0; iter < split_data.length; iter++) {

						String chunk = split_data[iter];

						if (iter == 0) {
							g.setHouse(chunk);
						} else {
							if (chunk.equalsIgnoreCase("строение")) {
								bBuilding = true;
							} else if (chunk.equalsIgnoreCase("корпус")) {
								bHousing = true;
							} else if (chunk.equalsIgnoreCase("подъезд")) {
								bEntrance = true;
							}
							else {
								if (bBuilding) {
									g.setBuilding(chunk);
									bBuilding = false;
								} else if (bHousing) {
									g.setHousing(chunk);
									bHousing = false;
								} else if (bEntrance) {
									g.setEntrance(chunk);
									bEntrance = false;
								}
							}
						}
					}

					// A ranged house such as "12-14" is cleared and marked invalid unless
					// GeocodeHelper.isExactAddress accepts the whole result; any other non-empty
					// house makes it valid.
					if (g.getHouse().contains("-") && !GeocodeHelper.isExactAddress(data)){
						g.setHouse("");
						g.setValid(false);
					}
					else if (g.getHouse().length() > 0) {
						g.setValid(true);
					}
				} else if (TypeDetailed.equalsIgnoreCase("route")) {
					//street info
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("street");
					if (bHashMapTypeShort) {
						g.setStreet(json_int.getString("short_name"));
					} else {
						g.setStreet(json_int.getString("long_name"));
					}
				} else if (TypeDetailed.equalsIgnoreCase("locality")) {
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("city");
					if (bHashMapTypeShort) {
						g.setCity(json_int.getString("short_name"));
					} else {
						g.setCity(json_int.getString("long_name"));
					}
				}
				//for cities without 'locality'
				else if (TypeDetailed.equalsIgnoreCase("postal_town") && TextUtils.isEmpty(g.getCity())) {
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("city");
					if (bHashMapTypeShort) {
						g.setCity(json_int.getString("short_name"));
					} else {
						g.setCity(json_int.getString("long_name"));
					}
				} else if (TypeDetailed.equalsIgnoreCase("sublocality_level_1") && TextUtils.isEmpty(g.getCity())) {
					// handling New York case
					String sublocality_level_1 = json_int.getString("long_name");
					// A recognised borough sets the city to "New York" and keeps the borough as
					// the sublocality; other sublocality_level_1 values are ignored.
					if ("bronx".equalsIgnoreCase(sublocality_level_1)
							|| "queens".equalsIgnoreCase(sublocality_level_1)
							|| "brooklyn".equalsIgnoreCase(sublocality_level_1)
							|| "staten island".equalsIgnoreCase(sublocality_level_1)
							|| "manhattan".equalsIgnoreCase(sublocality_level_1)) {
						g.setCity("New York");
						g.setSublocality(sublocality_level_1);
					}
				}
				else if (TypeDetailed.equalsIgnoreCase("postal_code")
						|| TypeDetailed.equalsIgnoreCase("postal_code_prefix")) {
					boolean bHashMapTypeShort
							= mSearchConfiguration.hasTypeShort("post_code");
					if (bHashMapTypeShort) {
						g.setZip(json_int.getString("short_name"));
					} else {
						g.setZip(json_int.getString("long_name"));
					}
				} else if (Enums.PlaceType.isEstablishment(allTypes)) {
					if (StringUtils.isNullOrEmpty(g.getPoiName())) {
						boolean bHashMapTypeShort
								= mSearchConfiguration.hasTypeShort("poi_name");
						if (bHashMapTypeShort) {
							g.setPoiName(json_int.getString("short_name"));
						} else {
							g.setPoiName(json_int.getString("long_name"));
						}
					} else {
						boolean bHashMapTypeShort
								= mSearchConfiguration.hasTypeShort("poi_name");
						if (bHashMapTypeShort) {
							g.setPoiName(g.getPoiName() + ", " + json_int.getString("short_name"));
						} else {
							g.setPoiName(g.getPoiName() + ", " + json_int.getString("long_name"));
						}
					}

					g.setPoi(true);
					g.setValid(true);
				} else if (TypeDetailed.equalsIgnoreCase("country")) {
					// The country code uses the base class getString helper instead of
					// JSONObject.getString.
					g.setCountryCode(getString(json_int, "short_name"));
				} else if (TypeDetailed.equalsIgnoreCase("formatted_address")) {
					g.setPoiName(json_int.getString("long_name"));
				} else if (TypeDetailed.equalsIgnoreCase("sublocality")) {
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("sublocality");
					if (bHashMapTypeShort) {
						g.setSublocality(json_int.getString("short_name"));
					} else {
						g.setSublocality(json_int.getString("long_name"));
					}
				} else if (TypeDetailed.equalsIgnoreCase("administrative_area_level_1")) {//state
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("state");
					if (bHashMapTypeShort) {
						g.setState(json_int.getString("short_name"));
					} else {
						g.setState(json_int.getString("long_name"));
					}
				} else if (TypeDetailed.equalsIgnoreCase("administrative_area_level_3")) {//neighborhood
					boolean bHashMapTypeShort = mSearchConfiguration.hasTypeShort("neighborhood");
					if (bHashMapTypeShort) {
						g.setNeighborhood(json_int.getString("short_name"));
					} else {
						g.setNeighborhood(json_int.getString("long_name"));
					}
				}
			}
		}

		g.setTypeArray(new ArrayList<String>());

		JSONArray typesArray = data.getJSONArray("types");
		boolean isTypeRelevant = false;
		// All top-level types are kept. The poi type becomes the last one AddressUtil considers
		// relevant, or "none" if no type is relevant.
		for (int i = 0; i < typesArray.length(); i++) {
			g.getTypeArray().add(typesArray.getString(i));
			if (AddressUtil.isAddressPoiTypeIsRelevant(typesArray.getString(i))) {
				isTypeRelevant = true;
				g.setPoiType(typesArray.getString(i));
			}
		}
		if (!isTypeRelevant) {
			g.setPoiType("none");
		}


		if (data.has("formatted_address")) {
			g.setFullAddress(data.getString("formatted_address"));
		}

		if (data.has("reference")) {
			g.setReference(data.getString("reference"));
		}

		if (data.has("place_id")) {
			g.setPlaceId(data.getString("place_id"));
		}

		JSONObject geometry = data.getJSONObject("geometry")
				.getJSONObject("location");
		g.setLatitude(geometry.getDouble("lat"));
		g.setLongitude(geometry.getDouble("lng"));
		// The title is built only after all the address fields above are filled, since
		// getPoiAddressLine reads them.
		g.setTitle(g.getPoiAddressLine());
		// The top-level "name" of an establishment replaces any poi name assembled from the
		// components.
		for (String type : g.getTypeArray()) {
			if (type.equalsIgnoreCase("establishment")) {
				if (data.has("name")) {
					g.setPoi(true);
					g.setValid(true);
					g.setPoiName(data.getString("name"));
				}
			}
		}
	}
}
