/*
 * Converts one geocoding result object, shaped like a Google Geocoding API result with
 * address_components, types and geometry, into a Geocode. parse fills the fields through
 * parseGoogleGeocoding. It then hands the geocode to GeocodeHelper to build its rows and title and
 * to run the exclusion filters, and it returns null for an excluded result. The
 * SearchConfiguration held by the parser decides, per component, whether the short or long name is
 * used and how house-number ranges are treated.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser extends ApiBaseJSONParser
{

    /**
     * Both parsing and filtering read this field, so the same configuration decides which names
     * are stored and which results are dropped.
     */
    private final SearchConfiguration mSearchConfiguration;

    public GeocodeParser(SearchConfiguration searchConfiguration)
    {
        super();
        mSearchConfiguration = searchConfiguration;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.veldevia.android.api.parsers.ApiBaseJSONParser#parse(org.json.
     * JSONObject)
     */
    @Override
    public Geocode parse(JSONObject json) throws JSONException, ApiException
    {
        // The steps must run in this order: the templates read the fields set by
        // parseGoogleGeocoding, and the filters read the rows built by the templates. The title
        // assigned during parsing is therefore replaced here.
        Geocode geocode = new Geocode();

        parseGoogleGeocoding(geocode, json);

        GeocodeHelper.parseTemplates(geocode, mSearchConfiguration);
        // A filtered result yields null rather than an exception, so callers must skip null
        // geocodes.
        if (GeocodeHelper.optionsFilters(geocode, mSearchConfiguration)) {
            return null;
        }

        return geocode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.veldevia.android.api.parsers.ApiBaseJSONParser#parseError(org.json
     * .JSONObject)
     */
    @Override
    public Object parseError(JSONObject json) throws JSONException
    {
        // Error bodies are not mapped to an object; this parser returns null for them every time.
        return null;
    }

    private void parseGoogleGeocoding(Geocode geocode, JSONObject json) throws JSONException
    {
        // These defaults are set first so the range check below can read the house even when no
        // street_number component exists, and so a geocode counts as a POI only when a later step
        // marks it.
        geocode.setPoi(false);
        geocode.setHouse("");

        JSONObject component;
        JSONArray address_conponents = json.getJSONArray("address_components");

        for (int i = 0; i < address_conponents.length(); i++)
        {
            component = address_conponents.getJSONObject(i);

            // Only the first entry of each component's types array selects its branch; components
            // with no types are skipped.
            if (component.getJSONArray("types").length() == 0)
                continue;

            String component_type = component.getJSONArray("types").getString(0);
            JSONArray jsonTypes = component.getJSONArray("types");
            if (component_type.equalsIgnoreCase("street_number"))
            {
                // The street number is split on spaces. The first token becomes the house number,
                // and a marker word sets a flag so the next non-marker token becomes the building,
                // housing or entrance. Example: "12 корпус 3" gives house "12" and housing "3";
                // tokens with no marker before them are ignored.
                String[] splited_data = component.getString("long_name").split(" ");
                boolean useAsBuilding = false, useAsHousing = false, useAsEntrance = false;
                geocode.setHouse("");

                for (int j = 0; j < splited_data.length; j++)
                {
                    String data = splited_data[j];

                    if (j == 0)
                    {
                        // setting house number
                        geocode.setHouse(data);
                    } else
                    {
                        if (data.equalsIgnoreCase("строение"))
                            useAsBuilding = true;
                        else if (data.equalsIgnoreCase("корпус"))
                            useAsHousing = true;
                        else if (data.equalsIgnoreCase("подъезд"))
                            useAsEntrance = true;
                        else if (useAsBuilding)
                        {
                            // setting building
                            geocode.setBuilding(data);
                            useAsBuilding = false;
                        } else if (useAsHousing)
                        {
                            // setting housing
                            geocode.setHousing(data);
                            useAsHousing = false;
                        } else if (useAsEntrance)
                        {
                            // setting entrance
                            geocode.setEntrance(data);
                            useAsEntrance = false;
                        }
                    }
                }

                // A hyphenated house number such as "10-20" is treated as a range unless ranges
                // are shown or the result is rooftop-precise. In that case the range is kept as
                // the suggestion, the house is kept only when ranges are supported, and the
                // geocode is marked invalid. Any other non-empty house marks it valid.
                if (geocode.getHouse().contains("-") && 
                    !mSearchConfiguration.isShowRanges() &&
                        !GeocodeHelper.isExactAddress(json))
                {
                    geocode.setSuggestedHouseRange(new String(geocode.getHouse()));
                    geocode.setHouse(mSearchConfiguration.isSupportRange() ? new String(geocode.getHouse()) : "");
                    geocode.setValid(false);
                } else if (geocode.getHouse().length() > 0)
                {
                    geocode.setValid(true);
                }

            } else if (component_type.equalsIgnoreCase("route"))
            {
                // hasTypeShort chooses the component's short_name over its long_name for the named
                // template type, and the same rule repeats for each field below.
                if (mSearchConfiguration.hasTypeShort("street")) {
                    geocode.setStreet(component.getString("short_name"));
                } else {
                    geocode.setStreet(component.getString("long_name"));
                }
            } else if (component_type.equalsIgnoreCase("locality"))
            {
                if (mSearchConfiguration.hasTypeShort("city")) {
                    geocode.setCity(component.getString("short_name"));
                } else {
                    geocode.setCity(component.getString("long_name"));
                }
            } else if (component_type.equalsIgnoreCase("postal_town") && TextUtils.isEmpty(geocode.getCity()))
            {
                // postal_town fills the city only while no earlier component in the list has set
                // it.
                if (mSearchConfiguration.hasTypeShort("city")) {
                    geocode.setCity(component.getString("short_name"));
                } else {
                    geocode.setCity(component.getString("long_name"));
                }
            } else if (component_type.equalsIgnoreCase("sublocality_level_1") && TextUtils.isEmpty(geocode.getCity()))
            {
                // When no city is known yet, a match with one of the five listed borough names
                // sets the city to New York and keeps the borough as the sublocality; any other
                // value is ignored.
                String sublocality_level_1 = component.getString("short_name");
                if ( "bronx".equalsIgnoreCase(sublocality_level_1) || 
                     "queens".equalsIgnoreCase(sublocality_level_1) || 
                     "brooklyn".equalsIgnoreCase(sublocality_level_1) || 
                     "staten island".equalsIgnoreCase(sublocality_level_1) || 
                     "Manhattan".equalsIgnoreCase(sublocality_level_1)) {
                    geocode.setCity("New York" );
                    geocode.setSublocality(sublocality_level_1);
                }
            } else if (component_type.equalsIgnoreCase("postal_code") || component_type.equalsIgnoreCase("postal_code_prefix"))
            {
                if (mSearchConfiguration.hasTypeShort("post_code")) {
                    geocode.setZip(component.getString("short_name"));
                } else {
                    geocode.setZip(component.getString("long_name"));
                }
            } else if (Enums.PlaceType.isEstablishment(jsonTypes))
            {
                // The first establishment component sets the POI name and later ones are appended
                // after ", ", so two components give "Mall, Cinema". Any establishment component
                // marks the geocode as a valid POI.
                if (StringUtils.isNullOrEmpty(geocode.getPoiName()))
                {
                    if (mSearchConfiguration.hasTypeShort("poi_name")) {
                        geocode.setPoiName(component.getString("short_name"));
                    } else {
                        geocode.setPoiName(component.getString("long_name"));
                    }
                } else {
                    if (mSearchConfiguration.hasTypeShort("poi_name"))
                    {
                        geocode.setPoiName(geocode.getPoiName() + ", " + component.getString("short_name"));
                    } else {
                        geocode.setPoiName(geocode.getPoiName() + ", " + component.getString("long_name"));
                    }
                }
                geocode.setPoi(true);
                geocode.setValid(true);
            } else if (component_type.equalsIgnoreCase("country"))
            {
                geocode.setCountryCode(getString(component, "short_name"));
            } else if (component_type.equalsIgnoreCase("formatted_address"))
            {
                // A component whose first type is formatted_address overwrites the POI name,
                // including a name built from establishments earlier in the list.
                geocode.setPoiName(component.getString("long_name"));
            } else if (component_type.equalsIgnoreCase("sublocality"))
            {
                if (mSearchConfiguration.hasTypeShort("sublocality")) {
                    geocode.setSublocality(component.getString("short_name"));
                } else {
                    geocode.setSublocality(component.getString("long_name"));
                }
            } else if (component_type.equalsIgnoreCase("administrative_area_level_1"))
            {
                if (mSearchConfiguration.hasTypeShort("state")) {
                    geocode.setState(component.getString("short_name"));
                } else {
                    geocode.setState(component.getString("long_name"));
                }
            } else if (component_type.equalsIgnoreCase("administrative_area_level_3"))
            {
                if (mSearchConfiguration.hasTypeShort("neighborhood")) {
                    geocode.setNeighborhood(component.getString("short_name"));
                } else {
                    geocode.setNeighborhood(component.getString("long_name"));
                }
            }
        }

        // set place id
        if (json.has("place_id"))
            geocode.setPlaceId(getString(json, "place_id"));

        // The top-level types are copied into a new list; getJSONArray throws JSONException when
        // that key is absent.
        geocode.setTypeArray(new ArrayList<String>());
        JSONArray types = json.getJSONArray("types");
        for (int i = 0; i < types.length(); i++)
        {
            geocode.getTypeArray().add(types.getString(i));
        }

        // geometry.location with lat and lng must be present; a missing key throws JSONException
        // out of parse.
        JSONObject geometry = json.getJSONObject("geometry");
        JSONObject location = geometry.getJSONObject("location");

        geocode.setLatitude(location.getDouble("lat"));
        geocode.setLongitude(location.getDouble("lng"));
        // This title is provisional, because parse overwrites it through
        // GeocodeHelper.parseTemplates.
        geocode.setTitle(geocode.getPoiAddressLine());

        if (json.has("formatted_address"))
        {
            // Stored for full_address templates, which GeocodeHelper renders as it is.
            geocode.setFullAddress(json.getString("formatted_address"));
        }

        // A top-level establishment type marks the geocode as a valid POI even when no component
        // did, which makes parseTemplates use the POI templates.
        for (String type : geocode.getTypeArray())
        {
            if (type.equalsIgnoreCase("establishment"))
            {
                geocode.setPoi(true);
                geocode.setValid(true);
            }
        }
    }
}
