/*
 * Turns one geocoding result JSON object (address_components, types, geometry.location, optional
 * place_id and formatted_address) into a Geocode. parse creates an empty Geocode and fillGeocode
 * copies every recognised part into it. GeocodeAddressFormatter.buildAddressFields then derives
 * address fields from the filled object, and a final check decides between returning it and
 * returning null. The SearchConfiguration decides, field by field, whether short_name or long_name
 * is copied and how house ranges are kept. allowIncomplete and establishmentName are public and
 * mutable, so each parse call reads their current values.
 */
package unnamed;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGeocodeParser extends JsonResponseParser4 {

    public final SearchConfiguration searchConfiguration;
    /**
     * When true, parse returns the geocode whatever GeocodeAddressFormatter.matchesConfiguration
     * reports.
     */
    public boolean allowIncomplete;
    /**
     * If non-empty, becomes the POI name of any result whose top-level types include
     * establishment, overwriting names collected from components.
     */
    public String establishmentName;

    public GoogleGeocodeParser(SearchConfiguration searchConfiguration, boolean allowIncomplete, String establishmentName) {
        this.searchConfiguration = searchConfiguration;
        this.allowIncomplete = allowIncomplete;
        this.establishmentName = establishmentName;
    }

    @Override
    public Geocode parse(JSONObject json) throws JSONException, ApiException {
        Geocode geocode = new Geocode();
        fillGeocode(geocode, json);
        // Runs after fillGeocode so it works on the fully populated object, and before the check
        // below.
        GeocodeAddressFormatter.buildAddressFields(geocode, this.searchConfiguration);

        // Returns null only when allowIncomplete is false and matchesConfiguration reports true;
        // every other combination returns the populated geocode.
        if (this.allowIncomplete || !GeocodeAddressFormatter.matchesConfiguration(geocode, this.searchConfiguration)) {
            return geocode;
        } else {
            return null;
        }
    }

    /**
     * Walks address_components in array order, so a later component of a handled type overwrites
     * an earlier one, except establishment names, which are joined. It then reads place_id, the
     * top-level types, geometry.location and formatted_address, and sets the POI and validity
     * flags from the top-level types. A missing address_components, types or geometry.location, or
     * a missing lat or lng, makes org.json throw JSONException and leaves the geocode partly
     * filled.
     */
    public final void fillGeocode(Geocode geocode, JSONObject json) throws JSONException {
        geocode.setPoi(false);
        geocode.setHouse("");
        JSONArray components = json.getJSONArray("address_components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            // Components with an empty types array are skipped; only the first type selects the
            // branch, while the whole array is kept for the establishment check further down.
            if (component.getJSONArray("types").length() != 0) {
                String type = component.getJSONArray("types").getString(0);
                JSONArray componentTypes = component.getJSONArray("types");
                if (type.equalsIgnoreCase("street_number")) {
                    // The first word is the house number; the Russian markers flag the value that follows them
                    String[] parts = component.getString("long_name").split(" ");
                    geocode.setHouse("");
                    boolean nextIsBuilding = false;
                    boolean nextIsHousing = false;
                    boolean nextIsEntrance = false;
                    // Example: long_name "12 корпус 3 строение 2" gives house 12, housing 3 and
                    // building 2. Words that follow no marker are ignored. If two markers come in
                    // a row, the next value fills building first, then housing, then entrance. An
                    // empty long_name splits to one empty word, so the house stays empty.
                    for (int j = 0; j < parts.length; j++) {
                        String part = parts[j];
                        if (j == 0) {
                            geocode.setHouse(part);
                        } else if (part.equalsIgnoreCase("строение")) {
                            nextIsBuilding = true;
                        } else if (part.equalsIgnoreCase("корпус")) {
                            nextIsHousing = true;
                        } else if (part.equalsIgnoreCase("подъезд")) {
                            nextIsEntrance = true;
                        } else if (nextIsBuilding) {
                            geocode.setBuilding(part);
                            nextIsBuilding = false;
                        } else if (nextIsHousing) {
                            geocode.setHousing(part);
                            nextIsHousing = false;
                        } else if (nextIsEntrance) {
                            geocode.setEntrance(part);
                            nextIsEntrance = false;
                        }
                    }

                    // A hyphenated house, when ranges are not shown and isRooftopLocation is
                    // false, is kept in full as the suggested range; the house keeps it only with
                    // range support, else becomes empty. For "10-14" without support: range
                    // "10-14", house "", still valid.
                    if (geocode.getHouse().contains("-") && !this.searchConfiguration.isShowRanges() && !GeocodeAddressFormatter.isRooftopLocation(json)) {
                        geocode.setSuggestedHouseRange(new String(geocode.getHouse()));
                        String house = "";
                        if (this.searchConfiguration.isSupportRange()) {
                            house = new String(geocode.getHouse());
                        }
                        geocode.setHouse(house);
                        geocode.setValid(true);
                    } else if (geocode.getHouse().length() > 0) {
                        geocode.setValid(true);
                    }
                } else if (type.equalsIgnoreCase("route")) {
                    // Each named field takes short_name when its key (here street) is listed as a
                    // short type in the configuration, else long_name; the same rule repeats for
                    // city, poi_name, sublocality, state, neighborhood and post_code.
                    if (this.searchConfiguration.containsShortType("street")) {
                        geocode.setStreet(component.getString("short_name"));
                    } else {
                        geocode.setStreet(component.getString("long_name"));
                    }
                } else if (type.equalsIgnoreCase("locality")) {
                    if (this.searchConfiguration.containsShortType("city")) {
                        geocode.setCity(component.getString("short_name"));
                    } else {
                        geocode.setCity(component.getString("long_name"));
                    }
                } else if (!type.equalsIgnoreCase("postal_town") || !TextUtils.isEmpty(geocode.getCity())) {
                    // Used only while the city is empty, and only for the five New York boroughs
                    // matched on short_name, which set the city and the borough as sublocality.
                    // With a city already set, this type matches nothing below and is ignored
                    // unless it is an establishment.
                    if (type.equalsIgnoreCase("sublocality_level_1") && TextUtils.isEmpty(geocode.getCity())) {
                        String shortName = component.getString("short_name");
                        if ("bronx".equalsIgnoreCase(shortName) || "queens".equalsIgnoreCase(shortName) || "brooklyn".equalsIgnoreCase(shortName) || "staten island".equalsIgnoreCase(shortName) || "Manhattan".equalsIgnoreCase(shortName)) {
                            geocode.setCity("New York");
                            geocode.setSublocality(shortName);
                        }
                    } else {
                        // postal_code and postal_code_prefix both go to the zip field further
                        // down.
                        if (!(type.equalsIgnoreCase("postal_code") || type.equalsIgnoreCase("postal_code_prefix"))) {
                            // Checked before the single-type branches because it inspects all of
                            // the component's types. The first name is stored and later ones are
                            // appended after ", ", so "Mall" then "Food Court" gives "Mall, Food
                            // Court"; each such component also marks a valid POI.
                            if (PlaceTypeChecker.containsEstablishmentTypeJson(componentTypes)) {
                                if (CreditCardFormatter.isEmpty(geocode.getPoiName())) {
                                    if (this.searchConfiguration.containsShortType("poi_name")) {
                                        geocode.setPoiName(component.getString("short_name"));
                                    } else {
                                        geocode.setPoiName(component.getString("long_name"));
                                    }
                                } else if (this.searchConfiguration.containsShortType("poi_name")) {
                                    StringBuilder shortNameBuilder = new StringBuilder();
                                    shortNameBuilder.append(geocode.getPoiName());
                                    shortNameBuilder.append(", ");
                                    shortNameBuilder.append(component.getString("short_name"));
                                    geocode.setPoiName(shortNameBuilder.toString());
                                } else {
                                    StringBuilder longNameBuilder = new StringBuilder();
                                    longNameBuilder.append(geocode.getPoiName());
                                    longNameBuilder.append(", ");
                                    longNameBuilder.append(component.getString("long_name"));
                                    geocode.setPoiName(longNameBuilder.toString());
                                }
                                geocode.setPoi(true);
                                geocode.setValid(true);
                            } else if (type.equalsIgnoreCase("country")) {
                                // Country ignores the short-type setting: the code always takes
                                // short_name and the name long_name, through the inherited
                                // getString helper.
                                geocode.setCountryCode(getString(component, "short_name"));
                                geocode.setCountry(getString(component, "long_name"));
                            } else if (type.equalsIgnoreCase("formatted_address")) {
                                // Overwrites any POI name gathered so far, including one joined
                                // from earlier establishment components.
                                geocode.setPoiName(component.getString("long_name"));
                            } else if (type.equalsIgnoreCase("sublocality")) {
                                if (this.searchConfiguration.containsShortType("sublocality")) {
                                    geocode.setSublocality(component.getString("short_name"));
                                } else {
                                    geocode.setSublocality(component.getString("long_name"));
                                }
                            } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                                if (this.searchConfiguration.containsShortType("state")) {
                                    geocode.setState(component.getString("short_name"));
                                } else {
                                    geocode.setState(component.getString("long_name"));
                                }
                            } else if (type.equalsIgnoreCase("administrative_area_level_3")) {
                                if (this.searchConfiguration.containsShortType("neighborhood")) {
                                    geocode.setNeighborhood(component.getString("short_name"));
                                } else {
                                    geocode.setNeighborhood(component.getString("long_name"));
                                }
                            }
                        } else if (this.searchConfiguration.containsShortType("post_code")) {
                            geocode.setZip(component.getString("short_name"));
                        } else {
                            geocode.setZip(component.getString("long_name"));
                        }
                    }
                } else if (this.searchConfiguration.containsShortType("city")) {
                    geocode.setCity(component.getString("short_name"));
                } else {
                    geocode.setCity(component.getString("long_name"));
                }
            }
        }
        if (json.has("place_id")) {
            geocode.setPlaceId(getString(json, "place_id"));
        }
        // poiType ends as the last top-level type accepted by
        // AirportUtils.isAirportOrTrainStation, or "none" when no type is accepted.
        geocode.setTypeArray(new ArrayList<>());
        JSONArray types = json.getJSONArray("types");
        boolean poiTypeFound = false;
        for (int j = 0; j < types.length(); j++) {
            geocode.getTypeArray().add(types.getString(j));
            if (AirportUtils.isAirportOrTrainStation(types.getString(j))) {
                geocode.setPoiType(types.getString(j));
                poiTypeFound = true;
            }
        }
        if (!poiTypeFound) {
            geocode.setPoiType("none");
        }
        // The same coordinates fill both the position and the nearest-address position.
        JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
        geocode.setLatitude(location.getDouble("lat"));
        geocode.setLongitude(location.getDouble("lng"));
        geocode.setNearestAddressLatitude(location.getDouble("lat"));
        geocode.setNearestAddressLongitude(location.getDouble("lng"));
        // The title is taken here, before the loop below can replace the POI name with
        // establishmentName.
        geocode.setTitle(geocode.getDisplayTitle());
        if (json.has("formatted_address")) {
            geocode.setFullAddress(json.getString("formatted_address"));
        }
        // Validity is only ever set to true in this method, never cleared; an establishment, route
        // or postal_code top-level type is enough on its own.
        for (String placeType : geocode.getTypeArray()) {
            if (placeType.equalsIgnoreCase("establishment")) {
                geocode.setPoi(true);
                geocode.setValid(true);
                if (!TextUtils.isEmpty(this.establishmentName)) {
                    geocode.setPoiName(this.establishmentName);
                }
            } else if (placeType.equalsIgnoreCase("route")) {
                geocode.setValid(true);
            } else if (placeType.equalsIgnoreCase("postal_code")) {
                geocode.setValid(true);
            }
        }
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException {
        return null;
    }
}
