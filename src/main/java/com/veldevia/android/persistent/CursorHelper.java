/*
 * Maps between database rows and model objects for countries, recent locations, points of
 * interest, favorite addresses and loyalty statuses. Each parse method reads only the cursor's
 * current row, so the caller must position the cursor first. Every column is looked up by name, so
 * each named column must be in the query's projection. The ContentValues builders are the write
 * side: booleans go in as Boolean and come back through an == 1 test, and the location and
 * favorite builders extend the shared geocode map.
 */
package com.veldevia.android.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.legacy.model.LoyaltyStatus;

public class CursorHelper {

	/**
	 * Fills a new CountryInfo from eight columns; sort_order feeds the order property, and
	 * loc_code and glob_code feed the numeric codes.
	 */
	public static CountryInfo parseCountry(Cursor c) {
		CountryInfo country = new CountryInfo();
		country.setName(c.getString(c.getColumnIndex("name")));
		country.setLocFormat(c.getString(c.getColumnIndex("locFormat")));
		country.setGlobFormat(c.getString(c.getColumnIndex("globFormat")));
		country.setIso(c.getString(c.getColumnIndex("iso")));
		country.setLength(c.getInt(c.getColumnIndex("length")));
		country.setLocCode(c.getInt(c.getColumnIndex("loc_code")));
		country.setGlobCode(c.getInt(c.getColumnIndex("glob_code")));
		country.setOrder(c.getInt(c.getColumnIndex("sort_order")));
		return country;
	}

	/**
	 * Reads created_at and remain_persistent, which among these builders only
	 * geocodeToContentValuesForLocation writes.
	 */
	public static Geocode parseLocation(Cursor c) {
		Geocode location = new Geocode();
		location.setCity(c.getString(c.getColumnIndex("city")));
		location.setStreet(c.getString(c.getColumnIndex("street")));
		location.setHouse(c.getString(c.getColumnIndex("house")));
		location.setZip(c.getString(c.getColumnIndex("zip")));
		location.setBuilding(c.getString(c.getColumnIndex("building")));
		location.setHousing(c.getString(c.getColumnIndex("housing")));
		location.setEntrance(c.getString(c.getColumnIndex("entrance")));
		location.setFirstRow(c.getString(c.getColumnIndex("firstrow")));
		location.setSecondRow(c.getString(c.getColumnIndex("secondrow")));
		location.setFullAddress(c.getString(c.getColumnIndex("full_address")));
		location.setTitle(c.getString(c.getColumnIndex("title")));
		location.setPoiName(c.getString(c.getColumnIndex("poi_name")));
		location.setSublocality(c.getString(c.getColumnIndex("sublocality")));
		location.setState(c.getString(c.getColumnIndex("state")));
		location.setReference(c.getString(c.getColumnIndex("reference")));
		location.setPlaceId(c.getString(c.getColumnIndex("place_id")));
		location.setNeighborhood(c.getString(c.getColumnIndex("neighborhood")));

		location.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		location.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		// Only the stored value 1 counts as true; 0 or any other integer yields false.
		location.setValid(c.getInt(c.getColumnIndex("isValid")) == 1);
		location.setPoi(c.getInt(c.getColumnIndex("isPoi")) == 1);

		// The address type is not read from the row, since geocodeToContentValues never stores it,
		// so every location parsed here is labelled Recent.
		location.setAddressType("Recent");
		location.setPoiType(c.getString(c.getColumnIndex("poi_type")));

		location.setCreatedAt(c.getLong(c.getColumnIndex("created_at")));
		location.setShouldRemainPersistent(c.getInt(c.getColumnIndex("remain_persistent")) == 1);
		return location;
	}

	/**
	 * Builds a point of interest from a POI row. With defaultLanguage false, the _en title and
	 * subtitle are preferred, and each falls back on its own to the default-language column when
	 * null or empty. For example, an empty title_en with title "A" gives "A".
	 */
	public static Geocode parsePoi(Cursor c, boolean defaultLanguage) {
		Geocode poi = new Geocode();

		String title;
		String subtitle;

		if (defaultLanguage) {
			title = c.getString(c.getColumnIndex("title"));
			subtitle = c.getString(c.getColumnIndex("subtitle"));
		} else {
			title = c.getString(c.getColumnIndex("title_en"));
			if (TextUtils.isEmpty(title)) {
				title = c.getString(c.getColumnIndex("title"));
			}
			subtitle = c.getString(c.getColumnIndex("subtitle_en"));
			if (TextUtils.isEmpty(subtitle)) {
				subtitle = c.getString(c.getColumnIndex("subtitle"));
			}
		}

		// The one title fills both the title and the POI name, and the subtitle is stored as the
		// city.
		poi.setTitle(title);
		poi.setPoiName(title);
		poi.setValid(true);
		// Coordinates come from the short columns la and lo, not the latitude and longitude
		// columns used by the other parsers.
		poi.setLatitude(c.getDouble(c.getColumnIndex("la")));
		poi.setLongitude(c.getDouble(c.getColumnIndex("lo")));
		poi.setPoi(true);
		poi.setCity(subtitle);
		poi.setZip(c.getString(c.getColumnIndex("zip")));
		// The street-level parts are cleared explicitly rather than read from the row.
		poi.setStreet(null);
		poi.setHouse(null);
		poi.setBuilding(null);
		poi.setHousing(null);
		poi.setEntrance(null);

		// Labels are chosen by a case-insensitive match on type: airports gives AirportPOI and
		// airport, trainstations gives TrainPOI and train_station, and any other value, null
		// included, gives LocalPOI and none.
		String table = c.getString(c.getColumnIndex("type"));
		if ("airports".equalsIgnoreCase(table)) {
			poi.setAddressType("AirportPOI");
			poi.setPoiType("airport");
		} else if ("trainstations".equalsIgnoreCase(table)) {
			poi.setAddressType("TrainPOI");
			poi.setPoiType("train_station");
		} else {
			poi.setAddressType("LocalPOI");
			poi.setPoiType("none");
		}

		return poi;
	}

	/**
	 * Stamps updated with the current wall-clock time in milliseconds.
	 */
	public static ContentValues geocodeToContentValues(Geocode addressGeocode) {
		return geocodeToContentValues(addressGeocode, System.currentTimeMillis());
	}

	/**
	 * Adds created_at and remain_persistent, which parseLocation reads back. created_at comes from
	 * the object, not the clock, while updated still gets the current time.
	 */
	public static ContentValues geocodeToContentValuesForLocation(Geocode addressGeocode) {
		ContentValues addressValues = geocodeToContentValues(addressGeocode, System.currentTimeMillis());

		addressValues.put("created_at", addressGeocode.getCreatedAt());
		addressValues.put("remain_persistent", addressGeocode.shouldRemainPersistent());
		return addressValues;
	}

	/**
	 * Base map of the common geocode columns, with timestamp stored in updated. It omits
	 * created_at, remain_persistent, the address type and the favorite-only columns, which the
	 * other builders add.
	 */
	public static ContentValues geocodeToContentValues(Geocode addressGeocode, long timestamp) {
		ContentValues addressValues = new ContentValues();
		addressValues.put("city", addressGeocode.getCity());
		addressValues.put("street", addressGeocode.getStreet());
		addressValues.put("house", addressGeocode.getHouse());
		addressValues.put("zip", addressGeocode.getZip());
		addressValues.put("building", addressGeocode.getBuilding());
		addressValues.put("housing", addressGeocode.getHousing());
		addressValues.put("entrance", addressGeocode.getEntrance());
		addressValues.put("firstrow", addressGeocode.getFirstRow());
		addressValues.put("secondrow", addressGeocode.getSecondRow());
		addressValues.put("full_address", addressGeocode.getFullAddress());
		addressValues.put("title", addressGeocode.getTitle());
		addressValues.put("poi_name", addressGeocode.getPoiName());
		addressValues.put("sublocality", addressGeocode.getSublocality());
		addressValues.put("state", addressGeocode.getState());
		addressValues.put("reference", addressGeocode.getReference());
		addressValues.put("place_id", addressGeocode.getPlaceId());
		addressValues.put("neighborhood", addressGeocode.getNeighborhood());
		addressValues.put("latitude", addressGeocode.getLatitude());
		addressValues.put("longitude", addressGeocode.getLongitude());
		// Boolean values are bound by SQLite as 1 or 0, which matches the == 1 checks in the
		// parsers.
		addressValues.put("isValid", addressGeocode.isValid());
		addressValues.put("isPoi", addressGeocode.isPoi());
		addressValues.put("updated", timestamp);
		addressValues.put("poi_type", addressGeocode.getPoiType());
		return addressValues;
	}

	/**
	 * _id becomes the table id and address_id the separate address id.
	 * favoriteGeocodeToContentValues writes address_id but never _id.
	 */
	public static FavoriteGeocode geocodeFromFavoriteCursor(Cursor c) {
		FavoriteGeocode addressGeocode = new FavoriteGeocode();
		addressGeocode.setTableId(c.getInt(c.getColumnIndex("_id")));

		addressGeocode.setBuilding(c.getString(c.getColumnIndex("building")));
		addressGeocode.setCity(c.getString(c.getColumnIndex("city")));
		addressGeocode.setEntrance(c.getString(c.getColumnIndex("entrance")));
		addressGeocode.setHouse(c.getString(c.getColumnIndex("house")));
		addressGeocode.setHousing(c.getString(c.getColumnIndex("housing")));
		addressGeocode.setSublocality(c.getString(c.getColumnIndex("sublocality")));
		addressGeocode.setState(c.getString(c.getColumnIndex("state")));
		addressGeocode.setSecondRow(c.getString(c.getColumnIndex("secondrow")));
		addressGeocode.setReference(c.getString(c.getColumnIndex("reference")));
		addressGeocode.setPlaceId(c.getString(c.getColumnIndex("place_id")));
		addressGeocode.setNeighborhood(c.getString(c.getColumnIndex("neighborhood")));
		addressGeocode.setPoiName(c.getString(c.getColumnIndex("poi_name")));
		addressGeocode.setStreet(c.getString(c.getColumnIndex("street")));
		addressGeocode.setTitle(c.getString(c.getColumnIndex("title")));
		addressGeocode.setZip(c.getString(c.getColumnIndex("zip")));
		addressGeocode.setFirstRow(c.getString(c.getColumnIndex("firstrow")));
		addressGeocode.setFullAddress(c.getString(c.getColumnIndex("full_address")));
		addressGeocode.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		addressGeocode.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		addressGeocode.setValid(c.getInt(c.getColumnIndex("isValid")) == 1);
		addressGeocode.setPoi(c.getInt(c.getColumnIndex("isPoi")) == 1);
		addressGeocode.setId(c.getInt(c.getColumnIndex("address_id")));
		addressGeocode.setCountryCode(c.getString(c.getColumnIndex("country_code")));
		addressGeocode.setAddressType(c.getString(c.getColumnIndex("address_type")));
		addressGeocode.setIconId(c.getInt(c.getColumnIndex("icon_id")));
		addressGeocode.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
		addressGeocode.setPriority(c.getInt(c.getColumnIndex("priority")));
		addressGeocode.setName(c.getString(c.getColumnIndex("favorite_name")));
		addressGeocode.setExternalId(c.getInt(c.getColumnIndex("external_id")));
		addressGeocode.setType(c.getInt(c.getColumnIndex("fav_type")));
		addressGeocode.setPoiType(c.getString(c.getColumnIndex("poi_type")));

		return addressGeocode;
	}

	/**
	 * Adds the favorite columns that geocodeFromFavoriteCursor reads back, then drops the updated
	 * timestamp set by the base method, so this map carries no updated entry.
	 */
	public static ContentValues favoriteGeocodeToContentValues(FavoriteGeocode addressGeocode) {
		final ContentValues contentValues = geocodeToContentValues(addressGeocode);
		contentValues.put("address_id", addressGeocode.getId());
		contentValues.put("country_code", addressGeocode.getCountryCode());
		contentValues.put("address_type", addressGeocode.getAddressType());
		contentValues.put("icon_id", addressGeocode.getIconId());
		contentValues.put("icon_url", addressGeocode.getIconUrl());
		contentValues.put("favorite_name", addressGeocode.getName());
		contentValues.put("external_id", addressGeocode.getExternalId());
		contentValues.put("fav_type", addressGeocode.getType());
		contentValues.put("priority", addressGeocode.getPriority());
		contentValues.remove("updated");
		return contentValues;
	}

	/**
	 * is_current comes from the caller's flag, not from the status object, and
	 * cursorToLoyaltyStatus never reads it back.
	 */
	public static ContentValues loyaltyStatusToContentValues(LoyaltyStatus loyaltyStatus, boolean shouldStatusBeCurrent) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("status_id", loyaltyStatus.getId());
		contentValues.put("points", loyaltyStatus.getPoints());
		contentValues.put("name", loyaltyStatus.getName());
		contentValues.put("image_url", loyaltyStatus.getImageUrl());
		contentValues.put("share_text", loyaltyStatus.getShareText());
		contentValues.put("is_current", shouldStatusBeCurrent);
		return contentValues;
	}

	/**
	 * Builds the status from status_id, points and name through the constructor, then sets the
	 * image URL and share text.
	 */
	public static LoyaltyStatus cursorToLoyaltyStatus(Cursor c) {
		final LoyaltyStatus loyaltyStatus = new LoyaltyStatus(c.getInt(c.getColumnIndex("status_id")),
				c.getInt(c.getColumnIndex("points")),
				c.getString(c.getColumnIndex("name")));
		loyaltyStatus.setImageUrl(c.getString(c.getColumnIndex("image_url")));
		loyaltyStatus.setShareText(c.getString(c.getColumnIndex("share_text")));
		return loyaltyStatus;
	}
}
