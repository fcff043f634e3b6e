/*
 * Builds a FavoritesResponse from the "favorites" array. Each entry's "location" is parsed with
 * ApiHelper.parseLocation, wrapped as a valid FavoriteGeocode with its id and name, and templated.
 * The entry's "type" then routes it to the home slot, the work slot or the custom list. A missing
 * array gives an empty response, not null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.SearchConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoritesResponseParser extends ApiBaseJSONParser {

	private final SearchConfiguration mSearchConfiguration;

	public GetFavoritesResponseParser(SearchConfiguration configuration) {
		mSearchConfiguration = configuration;
	}

	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		FavoritesResponse response = new FavoritesResponse();
		JSONArray array = getArray(data, "favorites");
		// getArray may return null when "favorites" is absent; the empty response is then
		// returned.
		if(array != null){
			for(int i = 0; i < array.length(); ++i){
				JSONObject obj = array.getJSONObject(i);
				FavoriteGeocode fav = new FavoriteGeocode(ApiHelper.parseLocation(obj.getJSONObject("location")));
				fav.setValid(true);
				fav.setExternalId(getInt(obj, "id"));
				fav.setName(getString(obj, "name"));
				GeocodeHelper.parseTemplates(fav, mSearchConfiguration);
				// "type" is required and compared ignoring case. Home and work get types 1 and 2
				// and a fixed name, while anything else gets type 3 and keeps its own name. If two
				// entries are both home, the later one replaces the earlier.
				String type = obj.getString("type");
				if("home".equalsIgnoreCase(type)){
					fav.setType(1);
					fav.setName("home");
					response.setHome(fav);
				} else if("work".equalsIgnoreCase(type)){
					fav.setType(2);
					fav.setName("work");
					response.setWork(fav);
				} else {
					fav.setType(3);
					response.getCustomFavorites().add(fav);
				}
			}
		}

		return response;
	}

	@Override
	public Object parseError(JSONObject data) {
		return null;
	}
}
