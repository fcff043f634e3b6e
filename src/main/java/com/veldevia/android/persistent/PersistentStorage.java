/*
 * Wraps the content provider tables for countries, recent locations, POIs, references, order
 * fields, driver notes and favourites behind one lazily created shared instance, which queries
 * through the application context. Reads turn cursor rows into model objects through CursorHelper.
 * Location lists then get display templates from the search tab configuration in Settings, matched
 * by type. Radius searches load rows and filter them in memory by distance, and the hybrid search
 * chains favourites, recents and POIs so the nearest-location pick can prefer a favourite.
 * Favourites keep home as type 1, work as type 2 and custom entries as type 3, and the server sync
 * merges custom entries by external id into one provider batch.
 */
package com.veldevia.android.persistent;

import com.veldevia.android.legacy.GettApplication;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.provider.Contract;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;
import com.veldevia.android.utils.UnitManager;
import com.google.android.gms.maps.model.LatLng;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PersistentStorage {

    /**
     * Single shared instance, created on the first getInstance call and kept from then on.
     */
    private static PersistentStorage _instance;

    /**
     * Taken from the application context when the instance is built, so every query below goes
     * through that context's content resolver.
     */
    private Context mContext = GettApplication.getContext();

    /**
     * Creates the instance on first call; the constructor is private, so this is the only way to
     * obtain it.
     */
    public static PersistentStorage getInstance() {
        if (_instance == null) {
            _instance = new PersistentStorage();
        }
        return _instance;
    }

    private PersistentStorage() {

    }

    /**
     * Upper-cases the code before matching the iso column, so "de" and "DE" find the same row;
     * returns null when no row matches, and the first row when several do.
     */
    public CountryInfo getCountryByISO(String iso) {
        CountryInfo result = null;

        Cursor c = mContext.getContentResolver().query(Contract.Country.CONTENT_URI, null, "iso = ?", new String[]{iso.toUpperCase()}, null);
        if (c.moveToFirst()) {
            result = CursorHelper.parseCountry(c);
        }
        c.close();
        return result;
    }

    /**
     * When Settings reports the Israel mode, the given code is replaced by "IL". Unlike
     * getCountryByISO, the code is matched as given, without upper-casing, and null comes back
     * when nothing matches.
     */
    public CountryInfo getCountryByCountryCode(String countryCode) {
        CountryInfo result = null;
        if (Settings.getInstance().isIsrael()) {
            countryCode = "IL";
        }

        Cursor c = mContext.getContentResolver().query(Contract.Country.CONTENT_URI, null, "iso = ?", new String[]{countryCode}, "iso DESC");
        if (c.moveToFirst()) {
            result = CursorHelper.parseCountry(c);
        }
        c.close();
        return result;
    }

    public CountryInfo getCountryByPhoneCode(String pCode) {
        CountryInfo result = null;

        // Several countries may share one phone code; sorting by sort_order descending makes the
        // row with the highest sort_order the one parsed from the first position.
        Cursor c = mContext.getContentResolver().query(Contract.Country.CONTENT_URI, null, "glob_code = ?", new String[]{pCode}, "sort_order DESC");
        if (c.moveToFirst()) {
            result = CursorHelper.parseCountry(c);
        }
        c.close();
        return result;
    }

    public void deleteLocations() throws SQLException {
        // No selection is passed, so every row of the recent locations table is removed.
        mContext.getContentResolver().delete(Contract.Location.CONTENT_URI, null, null);
    }

    /**
     * Clears the persistent flag on the ride's own pickup and destination objects before storing
     * them, so the caller's ride sees the change too. A null ride does nothing, and a null
     * destination stores only the pickup.
     */
    public void addToRecents(Ride r) throws SQLException {
        if (r != null) {
            r.getPickupLocation().setShouldRemainPersistent(false);
            addGeocodeToRecents(r.getPickupLocation());
            if (r.getDestinationLocation() != null) {
                r.getDestinationLocation().setShouldRemainPersistent(false);
                addGeocodeToRecents(r.getDestinationLocation());
            }
        }
    }

    /**
     * This function will simply add fields with actual current server time to mark recents as fresh
     *
     * @param localGeocode Any Geocode object, it will not be modified
     * @throws SQLException
     */
    public void addGeocodeToLocalRecents(Geocode localGeocode) throws SQLException {
        Geocode tmpGeocode = new Geocode(localGeocode);
        // The created time is the current time in seconds, shifted by the server timestamp delta
        // kept in Settings, and it is set on the copy only.
        tmpGeocode.setCreatedAt(TimeUtils.getCurrentTimeInSeconds(Settings.getInstance().getServerTimestampDelta()));
        tmpGeocode.setShouldRemainPersistent(true);
        addGeocodeToRecents(tmpGeocode);
    }

    /**
     * One insert of the geocode converted into location columns; addToRecents and
     * addGeocodeToLocalRecents both store through here.
     */
    public void addGeocodeToRecents(Geocode g) throws SQLException {
        mContext.getContentResolver().insert(Contract.Location.CONTENT_URI, CursorHelper.geocodeToContentValuesForLocation(g));
    }

    /**
     * A null list writes nothing; an empty list passes an empty array to bulkInsert.
     */
    public void saveLocations(List<Geocode> geocodes) throws SQLException {
        if (geocodes != null) {
            ContentValues[] values = new ContentValues[geocodes.size()];
            // Fills the array back to front. With three geocodes, index 2 goes to slot 0, index 1
            // to slot 1 and index 0 to slot 2, so the list's first element is the last one handed
            // to bulkInsert.
            for (int i = geocodes.size() - 1, j = 0; i >= 0; i--, j++) {
                values[j] = CursorHelper.geocodeToContentValuesForLocation(geocodes.get(i));
            }
            mContext.getContentResolver().bulkInsert(Contract.Location.CONTENT_URI, values);
        }
    }

    public List<Geocode> getLocationsByTitle(CharSequence constraint) throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        String selection = null;
        String[] selectionArgs = null;
        // A null or empty constraint leaves selection and arguments null, so every recent row is
        // returned.
        if (!TextUtils.isEmpty(constraint)) {
            selection = "(title like ? OR zip like ? OR title like ?)";
            // Three patterns widen the match: the text as typed and the text capitalised by
            // StringUtils are matched against title, and the upper-cased text against zip, so
            // "ab1" gives the zip pattern "%AB1%".
            selectionArgs = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString().toUpperCase() + "%", "%" + StringUtils.capitalizeFirstLetters(constraint.toString()) + "%"};
        }
        Cursor cursor = mContext.getContentResolver().query(Contract.Location.CONTENT_URI, null, selection, selectionArgs, "_id DESC");
        if (cursor.moveToFirst()) {

            SearchConfiguration recentConfiguration = null;
            // Takes the first tab configuration whose type is "recent"; later ones are ignored
            // because of the break.
            for (SearchConfiguration configuration : Settings.getInstance().getTabsConfiguration()) {
                if (configuration.getType().equalsIgnoreCase("recent")) {
                    recentConfiguration = configuration;
                    break;
                }
            }
            // The first row is parsed before the loop because moveToFirst has already positioned
            // the cursor there; every row gets templates from the recent configuration, which may
            // still be null here.
            Geocode geocode = CursorHelper.parseLocation(cursor);
            GeocodeHelper.parseTemplates(geocode, recentConfiguration);

            result.add(geocode);
            while (cursor.moveToNext()) {
                geocode = CursorHelper.parseLocation(cursor);
                GeocodeHelper.parseTemplates(geocode, recentConfiguration);
                result.add(geocode);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Lists all recents with the newest updated value first; _id descending orders rows that share
     * an updated value.
     */
    public List<Geocode> getAllRecents() throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        String sortOrder = "updated DESC, _id DESC";
        Cursor cursor = mContext.getContentResolver().query(Contract.Location.CONTENT_URI, null, null, null, sortOrder);
        if (cursor.moveToFirst()) {

            SearchConfiguration recentConfiguration = null;
            // Without tab configuration, or without a "recent" entry, rows are returned without
            // template parsing.
            if (Settings.getInstance().getTabsConfiguration() != null)
                for (SearchConfiguration configuration : Settings.getInstance().getTabsConfiguration()) {
                    if (configuration.getType().equalsIgnoreCase("recent")) {
                        recentConfiguration = configuration;
                        break;
                    }
                }
            do {
                Geocode geocode = CursorHelper.parseLocation(cursor);
                if (recentConfiguration != null) {
                    GeocodeHelper.parseTemplates(geocode, recentConfiguration);
                }
                result.add(geocode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The query has no selection, so every recent row is read and filtered in memory.
     * Location.distanceBetween writes the distance in meters into dist[0], which makes radius a
     * value in meters; a row exactly at the radius is kept.
     */
    public List<Geocode> getLocationsByRadius(LatLng loc, double radius) throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        String sortOrder = "_id DESC";
        Cursor cursor = mContext.getContentResolver().query(Contract.Location.CONTENT_URI,
                null,
                null,
                null,
                sortOrder);
        if (cursor.moveToFirst()) {

            SearchConfiguration recentConfiguration = null;
            if (Settings.getInstance().getTabsConfiguration() != null)
                for (SearchConfiguration configuration : Settings.getInstance().getTabsConfiguration()) {
                    if (configuration.getType().equalsIgnoreCase("recent")) {
                        recentConfiguration = configuration;
                        break;
                    }
                }

            Geocode geocode = CursorHelper.parseLocation(cursor);
            // One result array is reused for every row, and only index 0, the distance, is read.
            float[] dist = new float[3];
            android.location.Location.distanceBetween(loc.latitude, loc.longitude, geocode.getLatitude(), geocode.getLongitude(), dist);
            if (dist[0] <= radius) {
                if (recentConfiguration != null) {
                    GeocodeHelper.parseTemplates(geocode, recentConfiguration);
                }
                result.add(geocode);
            }
            while (cursor.moveToNext()) {
                geocode = CursorHelper.parseLocation(cursor);
                android.location.Location.distanceBetween(loc.latitude, loc.longitude, geocode.getLatitude(), geocode.getLongitude(), dist);
                if (dist[0] <= radius) {
                    if (recentConfiguration != null) {
                        GeocodeHelper.parseTemplates(geocode, recentConfiguration);
                    }
                    result.add(geocode);
                }
            }
        }
        cursor.close();
        return result;
    }

    public List<Geocode> getPoisByType(String poi_type) throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        String sortOrder = "title";
        // Filters by the given type and by the country code from Settings, sorted by title.
        Cursor cursor = mContext.getContentResolver().query(Contract.Poi.CONTENT_URI, null, "type=? and cc=?", new String[]{poi_type, Settings.getInstance().getCountryCode()}, sortOrder);
        if (cursor.moveToFirst()) {
            SearchConfiguration trainConfiguration = null;
            SearchConfiguration airportConfiguration = null;

            if (Settings.getInstance().getTabsConfiguration() != null) {

                // Only configurations served by "hardcoded_poi" count. The loop does not break, so
                // when several match, the last one of each type wins.
                for (SearchConfiguration configuration : Settings.getInstance().getTabsConfiguration()) {
                    if (configuration.getType().equalsIgnoreCase("train") && configuration.getApi().equalsIgnoreCase("hardcoded_poi")) {
                        trainConfiguration = configuration;
                    }
                    if (configuration.getType().equalsIgnoreCase("airport") && configuration.getApi().equalsIgnoreCase("hardcoded_poi")) {
                        airportConfiguration = configuration;
                    }
                }
            }

            String addressLanguage = AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode());
            // Any address language other than "en", null included, sets useDefaultLocale, which
            // parsePoi receives for every row.
            boolean useDefaultLocale = ! "en".equalsIgnoreCase(addressLanguage);

            Geocode geocode = CursorHelper.parsePoi(cursor, useDefaultLocale);
            // Templates are applied only to airport and train POIs that have a matching
            // configuration, but every row is added to the result either way.
            if (geocode.getAddressType().equalsIgnoreCase("AirportPOI") && airportConfiguration != null) {
                GeocodeHelper.parseTemplates(geocode, airportConfiguration);
            } else if (geocode.getAddressType().equalsIgnoreCase("TrainPOI") && trainConfiguration != null) {
                GeocodeHelper.parseTemplates(geocode, trainConfiguration);
            }
            result.add(geocode);
            while (cursor.moveToNext()) {
                geocode = CursorHelper.parsePoi(cursor, useDefaultLocale);
                if (geocode.getAddressType().equalsIgnoreCase("AirportPOI") && airportConfiguration != null) {
                    GeocodeHelper.parseTemplates(geocode, airportConfiguration);
                } else if (geocode.getAddressType().equalsIgnoreCase("TrainPOI") && trainConfiguration != null) {
                    GeocodeHelper.parseTemplates(geocode, trainConfiguration);
                }
                result.add(geocode);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Unlike getPoisByType, a POI is added only if it is an airport or train type with a
     * hardcoded_poi configuration and lies within that type's distance from the pickup screen
     * configuration; all others are dropped. With an airport distance of 3000, an airport 2500 m
     * away is kept and one 3500 m away is not.
     */
    public List<Geocode> getPoisByRadius(LatLng loc) throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        String sortOrder = "title";
        Cursor cursor = mContext.getContentResolver().query(Contract.Poi.CONTENT_URI, null, "cc=?", new String[]{Settings.getInstance().getCountryCode()}, sortOrder);
        if (cursor.moveToFirst()) {
            SearchConfiguration trainConfiguration = null;
            SearchConfiguration airportConfiguration = null;

            for (SearchConfiguration configuration : Settings.getInstance().getTabsConfiguration()) {
                if (configuration.getType().equalsIgnoreCase("train") && configuration.getApi().equalsIgnoreCase("hardcoded_poi")) {
                    trainConfiguration = configuration;
                }
                if (configuration.getType().equalsIgnoreCase("airport") && configuration.getApi().equalsIgnoreCase("hardcoded_poi")) {
                    airportConfiguration = configuration;
                }
            }

            int airport_distance = Settings.getInstance().getPickupScreenConfiguration().getAirportDistance();
            int train_distance = Settings.getInstance().getPickupScreenConfiguration().getTrainDistance();

            String addressLanguage = AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode());
            boolean useDefaultLocale = ! "en".equalsIgnoreCase(addressLanguage);

            Geocode geocode = CursorHelper.parsePoi(cursor, useDefaultLocale);
            float[] dist = new float[3];
            android.location.Location.distanceBetween(loc.latitude, loc.longitude, geocode.getLatitude(), geocode.getLongitude(), dist);
            // Putting the constant first in equalsIgnoreCase means a null address type matches
            // nothing here instead of throwing.
            if ("AirportPOI".equalsIgnoreCase(geocode.getAddressType()) && airportConfiguration != null && dist[0] <= airport_distance) {
                GeocodeHelper.parseTemplates(geocode, airportConfiguration);
                result.add(geocode);
            } else if ("TrainPOI".equalsIgnoreCase(geocode.getAddressType()) && trainConfiguration != null && dist[0] <= train_distance) {
                GeocodeHelper.parseTemplates(geocode, trainConfiguration);
                result.add(geocode);
            }
            while (cursor.moveToNext()) {
                geocode = CursorHelper.parsePoi(cursor, useDefaultLocale);
                android.location.Location.distanceBetween(loc.latitude, loc.longitude, geocode.getLatitude(), geocode.getLongitude(), dist);
                if ("AirportPOI".equalsIgnoreCase(geocode.getAddressType()) && airportConfiguration != null && dist[0] <= airport_distance) {
                    GeocodeHelper.parseTemplates(geocode, airportConfiguration);
                    result.add(geocode);
                } else if ("TrainPOI".equalsIgnoreCase(geocode.getAddressType()) && trainConfiguration != null && dist[0] <= train_distance) {
                    GeocodeHelper.parseTemplates(geocode, trainConfiguration);
                    result.add(geocode);
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Results come in a fixed order: favourites within radius, then recents within radius, then
     * POIs judged by their own airport and train distances rather than by radius.
     * getHybridNearestLocation depends on this order when distances tie. The elapsed time is
     * logged in seconds.
     */
    public List<Geocode> getHybridLocationsByRadius(LatLng loc, double radius) throws SQLException {
        List<Geocode> result = new ArrayList<Geocode>();
        Date startdate = new Date();
        result.addAll(getFavoritesByRadius(loc, radius));
        result.addAll(getLocationsByRadius(loc, radius));
        result.addAll(getPoisByRadius(loc));
        Logger.d("PersistentStorage", "Fetching of getHibrydLocationsByRadius take: " + (new Date().getTime() - startdate.getTime()) / (float) 1000 + " sec.");
        return result;
    }

    /**
     * Returns null when there are no candidates or when a SQLException is caught.
     */
    public Geocode getHybridNearestLocation(LatLng currentLatLng, double radius) {
        try {
            List<Geocode> resultList = getHybridLocationsByRadius(currentLatLng, radius);
            if (resultList.size() == 0)
                return null;

            Geocode finalResult = resultList.get(0);
            // minDistance starts at the first entry, so with strict comparisons the earliest entry
            // wins a tie.
            double minDistance = UnitManager.getDistance(currentLatLng.latitude, currentLatLng.longitude, finalResult.getLatitude(), finalResult.getLongitude());
            double tmpDistance = 0;
            Geocode tmpResult = null;
            double favDistance = 1000;

            // One pass tracks two minima: the nearest entry of any kind, and separately the
            // nearest FavoriteGeocode. For a recent at distance 50 and a favourite at 400,
            // finalResult ends as the recent and tmpResult as the favourite.
            for (Geocode g : resultList) {
                tmpDistance = UnitManager.getDistance(currentLatLng.latitude, currentLatLng.longitude, g.getLatitude(), g.getLongitude());
                // The first favourite seen seeds favDistance, and after that only a strictly
                // smaller distance replaces it, so among equally distant favourites the earliest
                // wins.
                if (g instanceof FavoriteGeocode) {
                    if (tmpResult == null) {
                        tmpResult = g;
                        favDistance = tmpDistance;
                    } else if (tmpDistance < favDistance) {
                        favDistance = tmpDistance;
                        tmpResult = g;
                    }
                }

                if (tmpDistance < minDistance) {
                    minDistance = tmpDistance;
                    finalResult = g;
                }
            }

            // the nearest favorite wins over any nearer recent or poi
            if (tmpResult != null)
                return tmpResult;
            else
                return finalResult;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the note with a single insert; no existing row is read or updated here.
     */
    public void insertOrUpdateDriverNote(String dnote) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("note", dnote);
        mContext.getContentResolver().insert(Contract.DriverNote.CONTENT_URI, values);
    }

    /**
     * Stamps updated with the current time in milliseconds, a non-zero value, so references saved
     * here survive the "updated=0" cleanup in insertOrUpdateReferenceBulk.
     */
    public void insertOrUpdateReference(String reference) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("title", reference);
        values.put("updated", System.currentTimeMillis());
        mContext.getContentResolver().insert(Contract.Reference.CONTENT_URI, values);
    }

    public void insertOrUpdateReferenceBulk(List<String> newReferences) {
        // Removes the rows an earlier bulk call stored with updated 0. Each bulk call therefore
        // replaces the previous bulk set, while references stamped by insertOrUpdateReference
        // stay.
        mContext.getContentResolver().delete(Contract.Reference.CONTENT_URI, "updated=0", null);

        // These are the titles still stored after the cleanup; new references already among them
        // are skipped below.
        Cursor cursor = mContext.getContentResolver().query(Contract.Reference.CONTENT_URI, null, null, null, "_id DESC");
        List<String> oldReference = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                oldReference.add(cursor.getString(cursor.getColumnIndex("title")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        boolean inserted = false;
        List<ContentValues> contentValueses = new ArrayList<>();
        for (int i = 0; i < newReferences.size(); i++) {
            ContentValues contentValues = new ContentValues();
            String reference = newReferences.get(i);
            // Each new title is compared with the stored titles. New rows get updated 0 so that
            // the next bulk call can remove them.
            if (!oldReference.contains(reference)) {
                inserted = true;
                contentValues.put("title", reference);
                contentValues.put("updated", 0);
                contentValueses.add(contentValues);
            }
        }

        // An empty list, or one whose titles are all stored already, sends no bulkInsert.
        if (inserted)
            mContext.getContentResolver().bulkInsert(Contract.Reference.CONTENT_URI, contentValueses.toArray(new ContentValues[contentValueses.size()]));
    }

    public boolean isReferenceExist(String reference) {
        boolean result = false;

        // Exact title match; the result is true as soon as one row exists.
        Cursor c = mContext.getContentResolver().query(Contract.Reference.CONTENT_URI, null, "title=?", new String[]{reference}, null);
        if (c.moveToFirst()) {
            result = true;
        }
        c.close();
        return result;
    }

    public void deleteReferences() {
        // The "_id > 0" selection reaches every row with a positive id, so both bulk and
        // individually saved references are removed.
        mContext.getContentResolver().delete(Contract.Reference.CONTENT_URI, "_id > 0", null);
    }

    /**
     * Writes one name-value pair per call as an insert; nothing is read back.
     */
    public void insertOrUpdateOrderField(String field, String value) {
        ContentValues values = new ContentValues();
        values.put("name", field);
        values.put("value", value);
        mContext.getContentResolver().insert(Contract.OrderField.CONTENT_URI, values);
    }

    /** The favourites as one list: type 1 is home, type 2 work, the rest custom (as the favourites parser types them). */
    public void syncFavorites(List<Geocode> favorites) {
        // For home and work, a later entry of the same type overwrites an earlier one; every type
        // other than 1 or 2 is appended to the custom list.
        FavoritesResponse response = new FavoritesResponse();
        for (Geocode geocode : favorites) {
            // Plain Geocode entries are wrapped in a new FavoriteGeocode so their type can be
            // read.
            FavoriteGeocode favorite = geocode instanceof FavoriteGeocode ? (FavoriteGeocode) geocode : new FavoriteGeocode(geocode);
            if (favorite.getType() == 1) {
                response.setHome(favorite);
            } else if (favorite.getType() == 2) {
                response.setWork(favorite);
            } else {
                response.getCustomFavorites().add(favorite);
            }
        }
        syncFavorites(response);
    }

    /**
     * Brings the favourite table in line with a server response in one provider batch. Custom
     * favourites are merged by external id into update, insert and delete sets, and then the home
     * and work rows are overwritten.
     */
    public void syncFavorites(FavoritesResponse response) {
        // Orders by external id ascending and returns exactly -1, 0 or 1, which the merge below
        // tests with ==.
        Comparator<FavoriteGeocode> favComp = new Comparator<FavoriteGeocode>() {
            @Override
            public int compare(FavoriteGeocode f1, FavoriteGeocode f2) {
                return f1.getExternalId() < f2.getExternalId() ? -1 :
                        f1.getExternalId() > f2.getExternalId() ? 1 : 0;

            }
        };

        // Defaults for when the table has no home or work row. They become the priority of the
        // placeholder written when the response lacks home or work.
        int curHomePriority = 0;
        int curWorkPriority = 1;

        List<FavoriteGeocode> curFavorites = new ArrayList<>();
        // Sorted by external_id, so the stored list already follows the comparator's order, which
        // the merge walk requires.
        Cursor cursor = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, null, null, "external_id");
        if (cursor.moveToFirst()) {
            do {
                FavoriteGeocode favorite = CursorHelper.geocodeFromFavoriteCursor(cursor);
                // Only type 3 rows take part in the merge. A type 1 row gives the home priority,
                // and any other type gives the work priority.
                if (favorite.getType() == 3)
                    curFavorites.add(favorite);
                else if (favorite.getType() == 1)
                    curHomePriority = favorite.getPriority();
                else
                    curWorkPriority = favorite.getPriority();
            } while (cursor.moveToNext());
        }
        cursor.close();

        List<FavoriteGeocode> newFavorites = response.getCustomFavorites();

        // Sorts the response's own list in place, so the caller's FavoritesResponse sees the new
        // order too.
        Collections.sort(newFavorites, favComp);

        int size1 = newFavorites.size();
        int size2 = curFavorites.size();

        int i = 0;
        int j = 0;

        List<FavoriteGeocode> commonList = new ArrayList<>();
        List<FavoriteGeocode> insertList = new ArrayList<>();
        List<String> deleteList = new ArrayList<>();

        // An empty server list deletes every stored custom favourite, and an empty stored list
        // inserts every server entry; otherwise both sorted lists are walked together.
        if (size1 == 0) {
            for (FavoriteGeocode geocode : curFavorites)
                deleteList.add(String.valueOf(geocode.getTableId()));
        } else if (size2 == 0) {
            insertList = newFavorites;
        } else if (size1 > 0 && size2 > 0) {
            // Merge walk: for new ids 2, 5, 7 and stored ids 2, 4, 7, 9, it keeps 2 and 7 as
            // common, inserts 5 and deletes 4, and then the tail loop deletes 9.
            while (i < size1 && j < size2) {
                int comparison = favComp.compare(newFavorites.get(i), curFavorites.get(j));
                if (comparison == 0) {
                    commonList.add(newFavorites.get(i));
                    i++;
                    j++;
                } else if (comparison == -1) {
                    insertList.add(newFavorites.get(i));
                    i++;
                } else if (comparison == 1) {
                    deleteList.add(String.valueOf(curFavorites.get(j).getTableId()));
                    j++;
                }
            }
            while (i < size1) {
                insertList.add(newFavorites.get(i));
                i++;
            }
            while (j < size2) {
                deleteList.add(String.valueOf(curFavorites.get(j).getTableId()));
                j++;
            }
        }

        Logger.i("PersistentStorage", "commonList size " + commonList.size());
        Logger.i("PersistentStorage", "insertList size " + insertList.size());
        Logger.i("PersistentStorage", "deleteList size " + deleteList.size());

        // The two extra slots hold the home and work updates added at the end.
        int combinedSize = commonList.size() + insertList.size() + deleteList.size() + 2;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(combinedSize);
        // applyBatch runs operations in list order: deletes first, then updates of common entries,
        // then inserts, and last the home and work rows.
        if (deleteList.size() > 0) {
            for (String tId : deleteList) {
                operations.add(ContentProviderOperation.newDelete(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI).withSelection("_id = ?", new String[]{tId}).build());
            }
        }

        for (FavoriteGeocode fav : commonList) {
            // dont update priority if favorite already exists in db
            ContentValues values = CursorHelper.favoriteGeocodeToContentValues(fav);
            values.remove("priority");
            // Common entries are matched by external_id, the same key the merge compared.
            operations.add(ContentProviderOperation.newUpdate(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI).withSelection("external_id=?", new String[]{String.valueOf(fav.getExternalId())}).withValues(values).build());
        }

        for (FavoriteGeocode geocode : insertList) {
            // dont insert priority if favorite not exists in db
            ContentValues values = CursorHelper.favoriteGeocodeToContentValues(geocode);
            values.remove("priority");
            operations.add(ContentProviderOperation.newInsert(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI).withValues(values).build());
        }

        /*
         * if server does not return home or work, reset it to an empty entry that keeps
         * its current priority
          */
        if (response.getHome() == null) {
            FavoriteGeocode dummyGeocode = new FavoriteGeocode();
            dummyGeocode.setPriority(curHomePriority);
            dummyGeocode.setName("home");
            dummyGeocode.setType(1);
            response.setHome(dummyGeocode);
        }
        if (response.getWork() == null) {
            FavoriteGeocode dummyGeocode = new FavoriteGeocode();
            dummyGeocode.setPriority(curWorkPriority);
            dummyGeocode.setName("work");
            dummyGeocode.setType(2);
            response.setWork(dummyGeocode);
        }

        // Home and work rows are matched by fav_type and written with every column the helper
        // produces, priority included, so a placeholder replaces the row's values but carries the
        // priority read earlier.
        ContentValues values = CursorHelper.favoriteGeocodeToContentValues(response.getHome());
        operations.add(ContentProviderOperation.newUpdate(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI).withSelection("fav_type=?", new String[]{String.valueOf(1)}).withValues(values).build());
        values = CursorHelper.favoriteGeocodeToContentValues(response.getWork());
        operations.add(ContentProviderOperation.newUpdate(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI).withSelection("fav_type=?", new String[]{String.valueOf(2)}).withValues(values).build());
        try {
            // A RemoteException or OperationApplicationException is printed and not rethrown, so
            // the method returns normally either way.
            mContext.getContentResolver().applyBatch("com.veldevia.android", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every favourite of every type, with the lowest priority value first.
     */
    public List<FavoriteGeocode> getFavorites() {
        List<FavoriteGeocode> result = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, null, null, "priority");
        if (cursor.moveToFirst()) {
            do {
                result.add(CursorHelper.geocodeFromFavoriteCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public List<FavoriteGeocode> getValidFavorites() {
        List<FavoriteGeocode> result = new ArrayList<>();
        // Only rows with isValid 1, ordered by fav_type, so home (1) and work (2) come before
        // custom (3).
        Cursor cursor = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, "isValid = 1", null, "fav_type");
        if (cursor.moveToFirst()) {
            do {
                result.add(CursorHelper.geocodeFromFavoriteCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes server-synced custom favourites, those with external_id above 0. Synced home and
     * work rows are reset in place to placeholders that keep _id, name and type, with priority 0
     * for home and 1 for any other type. The boolean reports only whether custom rows were
     * deleted.
     */
    public boolean deleteSyncedFavorites() {
        int count = mContext.getContentResolver().delete(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, "fav_type = ? AND external_id > 0", new String[]{String.valueOf(3)});
        Cursor cursor = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, "fav_type <> ?", new String[]{String.valueOf(3)}, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("external_id")) > 0) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int type = cursor.getInt(cursor.getColumnIndex("fav_type"));
                    String name = cursor.getString(cursor.getColumnIndex("favorite_name"));
                    FavoriteGeocode dummyGeocode = new FavoriteGeocode();
                    dummyGeocode.setTableId(id);
                    dummyGeocode.setName(name);
                    dummyGeocode.setType(type);
                    if (type == 1) {
                        dummyGeocode.setPriority(0);
                    } else {
                        dummyGeocode.setPriority(1);
                    }
                    // updateFavorite matches on _id, so the placeholder replaces the same row
                    // rather than adding a new one.
                    updateFavorite(dummyGeocode);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Home and work are never inserted: they are updated at the fixed _id 1 and 2, which the rows
     * of those types must have, and the given object's table id is overwritten to match. Any other
     * type is inserted as a new row.
     */
    public boolean insertOrUpdateFavorite(FavoriteGeocode g) {
        boolean result = false;
        if (g.getType() == 1) {
            g.setTableId(1);
            result = updateFavorite(g);
        } else {
            if (g.getType() == 2) {
                g.setTableId(2);
                result = updateFavorite(g);
            } else {
                result = insertFavorite(g);
            }
        }
        return result;
    }

    /**
     * Inserts without the priority column and reads the new row id from the last segment of the
     * returned Uri. An id above 0 counts as success, and null input returns false.
     */
    public boolean insertFavorite(FavoriteGeocode g) {
        boolean result = false;
        if (g != null) {
            ContentValues contentValues = CursorHelper.favoriteGeocodeToContentValues(g);
            contentValues.remove("priority");
            Uri resultUri = mContext.getContentResolver().insert(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, contentValues);
            int id = Integer.valueOf(resultUri.getLastPathSegment());
            if (id > 0)
                result = true;
        }
        return result;
    }

    /**
     * Updates the row whose _id equals the object's table id with every column the helper
     * produces; true when at least one row changed, false for null input or no match.
     */
    public boolean updateFavorite(FavoriteGeocode g) {
        boolean result = false;
        if (g != null) {
            int resultInt = mContext.getContentResolver().update(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, CursorHelper.favoriteGeocodeToContentValues(g), "_id=?", new String[]{String.valueOf(g.getTableId())});
            if (resultInt > 0)
                result = true;
        }
        return result;
    }

    /**
     * Takes external ids already joined into one string, such as "4,9", which is placed inside the
     * IN clause as it is; true when any row was deleted, false for null.
     */
    public boolean deleteFavorites(String generatedExternalIds) {
        boolean result = false;
        if (generatedExternalIds != null) {
            int resultInt = mContext.getContentResolver().delete(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, "external_id IN (" + generatedExternalIds + ")", null);
            if (resultInt > 0)
                result = true;
        }
        return result;
    }

    /**
     * Builds on getFavorites, so the result keeps priority order, and keeps only valid entries
     * within radius meters.
     */
    private List<FavoriteGeocode> getFavoritesByRadius(LatLng loc, double radius) {
        List<FavoriteGeocode> result = new ArrayList<FavoriteGeocode>();

        List<FavoriteGeocode> favorites = getFavorites();

        for (FavoriteGeocode fav : favorites) {
            if (fav.isValid()) {
                float[] dist = new float[3];

                android.location.Location.distanceBetween(loc.latitude, loc.longitude, fav.getLatitude(), fav.getLongitude(), dist);

                if (dist[0] <= radius) {
                    result.add(fav);
                }
            }
        }

        return result;
    }

    /**
     * First row of type 1, or null when there is none.
     */
    public FavoriteGeocode getHomeFavorite() {
        FavoriteGeocode address = null;
        Cursor c = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, "fav_type=?", new String[]{String.valueOf(1)}, null);
        if (c.moveToFirst()) {
            address = CursorHelper.geocodeFromFavoriteCursor(c);
        }
        c.close();
        return address;
    }

    /**
     * First row of type 2, or null when there is none.
     */
    public FavoriteGeocode getWorkFavorite() {
        FavoriteGeocode address = null;
        Cursor c = mContext.getContentResolver().query(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI, null, "fav_type=?", new String[]{String.valueOf(2)}, null);
        if (c.moveToFirst()) {
            address = CursorHelper.geocodeFromFavoriteCursor(c);
        }
        c.close();
        return address;
    }

    /**
     * Asks the provider for a single count aggregate; a null cursor or an empty result gives 0.
     */
    public int getRecentCount() {
        Cursor countCursor = mContext.getContentResolver().query(Contract.Location.CONTENT_URI, new String[]{"count(_id) AS count"}, null, null, null);
        int result = 0;
        if (countCursor != null) {
            if (countCursor.moveToFirst()) {
                result = countCursor.getInt(0);
            }
            countCursor.close();
        }
        return result;
    }

    /**
     * Writes only the priority column of each favourite, matched by _id, in one batch; failures
     * are printed and not rethrown.
     */
    public void bulkUpdateFavorites(List<FavoriteGeocode> favoriteGeocodes) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(favoriteGeocodes.size());
        for (FavoriteGeocode fav : favoriteGeocodes) {
            operations.add(ContentProviderOperation.newUpdate(com.veldevia.android.provider.Contract.Favorite.CONTENT_URI)
                    .withSelection("_id=?", new String[]{String.valueOf(fav.getTableId())})
                    .withValue("priority", fav.getPriority())
                    .build());
        }

        try {
            mContext.getContentResolver().applyBatch("com.veldevia.android", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same counting approach as getRecentCount, applied to the favourite table.
     */
    public int getFavoritesCount() {
        Cursor countCursor = mContext.getContentResolver().query(Contract.Favorite.CONTENT_URI, new String[]{"count(_id) AS count"}, null, null, null);
        int result = 0;
        if (countCursor != null) {
            if (countCursor.moveToFirst()) {
                result = countCursor.getInt(0);
            }
            countCursor.close();
        }
        return result;
    }


}
