/*
 * Turns a parsed Geocode into display text and decides whether it should be dropped from results.
 * parseTemplates picks the POI or address templates of a SearchConfiguration and renders each one
 * through buildFromTemplate. It stores a first row, a second row and a joined title on the
 * geocode. The static mSuffix field carries a pending suffix between those renderings, so only one
 * parseTemplates pass may run at a time. optionsFilters then runs the exclusion checks in a fixed
 * order and returns true for a result to discard, while other helpers pick a preferred result by
 * type, sort results by distance and read the rooftop precision flag from raw JSON.
 */
package com.veldevia.android.api.parsers;

import android.location.Location;
import android.text.TextUtils;

import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.SearchConfigurationTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class GeocodeHelper {

    /**
     * Holds the suffix of the last rendered component, written only when a later component in the
     * same parseTemplates run produces text; null means nothing is pending. Because it is static,
     * every caller shares it, and each parseTemplates call resets it at the start.
     */
    private static String mSuffix = null;

    /**
     * Builds the first row, second row and title of the geocode from the
     * POI or address templates of the search configuration.
     */
    public static void parseTemplates(Geocode geocode, SearchConfiguration searchConfiguration) {
        // Clears any suffix left from the previous geocode so it cannot end up in front of this
        // geocode's first component.
        mSuffix = null;
        ArrayList<SearchConfigurationTemplate> templates = new ArrayList<>();
        // POI templates are used only for a POI geocode whose POI template list is non-empty;
        // every other case falls back to the address templates.
        if (geocode.isPoi() && searchConfiguration.getPoiTemplates() != null && searchConfiguration.getPoiTemplates().size() > 0) {
            templates = searchConfiguration.getPoiTemplates();
        } else {
            templates = searchConfiguration.getAddressTemplates();
        }


        String firstrow = "", secondrow = "";
        // Templates are processed in list order: title templates append to the first row and all
        // others to the second, and both rows share the one pending suffix. A suffix still pending
        // after the last template is never written, so rows carry no trailing separator.
        for (SearchConfigurationTemplate template : templates) {
            if (template.isTitle()) {
                firstrow += buildFromTemplate(geocode, template);
            } else {
                // While the second row is still empty, a suffix left by a title component is
                // dropped so the second row never starts with it. Example: a title street "Main"
                // with suffix ", " followed by a non-title city "Springfield" gives the second row
                // "Springfield", not ", Springfield".
                if (TextUtils.isEmpty(secondrow))
                    mSuffix = null;
                secondrow += buildFromTemplate(geocode, template);
            }
        }
        geocode.setFirstRow(firstrow);
        geocode.setSecondRow(secondrow);
        // The title joins only the non-empty rows with ", ". Rows "Main, 5" and "Springfield" give
        // "Main, 5, Springfield"; if one row is empty the title is just the other, and if both are
        // empty the title is empty.
        ArrayList<String> myList = new ArrayList<>();
        if (!TextUtils.isEmpty(geocode.getFirstRow())) {
            myList.add(geocode.getFirstRow());
        }
        if (!TextUtils.isEmpty(geocode.getSecondRow())) {
            myList.add(geocode.getSecondRow());
        }
        geocode.setTitle(TextUtils.join(", ", myList));
    }

    /**
     * Renders one template component. A template's suffix is held back and
     * only written before the next non-empty component.
     */
    private static String buildFromTemplate(Geocode geocode, SearchConfigurationTemplate template) {
        // Each branch matches the template type ignoring case and runs only when the matching
        // geocode field is non-empty. It writes the pending suffix first, then the template
        // prefix, then the value, and the template's own suffix becomes pending instead of being
        // appended. Example: street "Main" (suffix ", ") followed by number "5" (prefix "No. ")
        // render as "Main" and ", No. 5".
        String compPoi = "";
        if (template.getType().equalsIgnoreCase("street") && !TextUtils.isEmpty(geocode.getStreet())) {
            // The pending suffix is written and cleared only inside a branch that produces text,
            // so a component that is skipped never consumes it.
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getStreet();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                // An empty template suffix leaves mSuffix null at this point, because any earlier
                // pending value was cleared above.
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("number") && !TextUtils.isEmpty(geocode.getHouse())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getHouse();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("poi_name") && !TextUtils.isEmpty(geocode.getPoiName())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getPoiName();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("city") && !TextUtils.isEmpty(geocode.getCity())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getCity();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("post_code") && !TextUtils.isEmpty(geocode.getZip())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getZip();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("full_address") && !TextUtils.isEmpty(geocode.getFullAddress())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getFullAddress();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("sublocality") && !TextUtils.isEmpty(geocode.getSublocality())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getSublocality();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("state") && !TextUtils.isEmpty(geocode.getState())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getState();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("neighborhood") && !TextUtils.isEmpty(geocode.getNeighborhood())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getNeighborhood();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Housing") && !TextUtils.isEmpty(geocode.getHousing())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getHousing();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Building") && !TextUtils.isEmpty(geocode.getBuilding())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getBuilding();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Entrance") && !TextUtils.isEmpty(geocode.getEntrance())) {
            if (mSuffix != null) {
                compPoi += mSuffix;
                mSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                compPoi += template.getPrefix();
            }
            compPoi += geocode.getEntrance();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                mSuffix = template.getSuffix();
            }
        }

        // An unknown type or an empty field returns "" and leaves any pending suffix for the next
        // component that has text.
        return compPoi;
    }

    /**
     * Returns true when the geocode should be discarded. Excluded types are checked first, and a
     * match ends the check at once; only a geocode that passes goes on to the component and length
     * checks in removeOptionFilter. Those later checks read the rows, so parseTemplates must run
     * first.
     */
    public static boolean optionsFilters(Geocode geocode, SearchConfiguration searchConfiguration) {
        boolean needExclude = false;
        needExclude = removeExludedTypes(geocode, searchConfiguration.getExcludeTypes());
        if (needExclude)
            return needExclude;
        needExclude = removeOptionFilter(geocode, searchConfiguration);
        return needExclude;
    }

    /**
     * Returns the first geocode in list order whose types contain any preferred type, compared
     * ignoring case. It returns null when either list is null or nothing matches. List order beats
     * preference order: with geocodes [A: route, B: airport, C: bar] and prefer [bar, airport], B
     * is returned. Geocodes with null types are skipped.
     */
    public static Geocode getPreferTypes(ArrayList<Geocode> geocodes, ArrayList<String> preferTypes) {
        if (preferTypes != null && geocodes != null) {
            boolean isPrefer = false;
            Geocode preferGeocode = null;
            for (Geocode geocode : geocodes) {

                if (geocode.getTypes() != null) {

                    for (String prefer : preferTypes) {
                        for (String type : geocode.getTypes()) {
                            // The flag breaks both inner loops, and the check at the end of each
                            // geocode stops the outer scan at the first hit.
                            if (prefer.equalsIgnoreCase(type)) {
                                isPrefer = true;
                                preferGeocode = geocode;
                                break;
                            }
                        }
                        if (isPrefer) {
                            break;
                        }
                    }
                }
                if (isPrefer) {
                    break;
                }
            }
            return preferGeocode;
        } else {
            return null;
        }
    }

    /**
     * Returns true as soon as any geocode type equals any excluded type, ignoring case. A null
     * type list or a null exclusion list never excludes.
     */
    private static boolean removeExludedTypes(Geocode geocode, ArrayList<String> excludeTypes) {
        boolean needExclude = false;
        if (geocode.getTypes() != null && excludeTypes != null) {

            for (String filter : excludeTypes) {
                for (String type : geocode.getTypes()) {
                    if (filter.equalsIgnoreCase(type)) {
                        needExclude = true;
                        break;
                    }
                }
                if (needExclude) {
                    break;
                }
            }
        }
        return needExclude;
    }

    /**
     * Runs the required-component, required-digit and character-limit checks in that order. Each
     * runs only when it is configured (a non-empty name or a positive limit) and only while no
     * earlier check has excluded the geocode.
     */
    private static boolean removeOptionFilter(Geocode geocode, SearchConfiguration searchConfiguration) {

        boolean needExclude = false;
        if (!TextUtils.isEmpty(searchConfiguration.getComponentRequired())) {
            needExclude = isComponentRequired(geocode, searchConfiguration.getComponentRequired());
        }
        if (!needExclude && !TextUtils.isEmpty(searchConfiguration.getComponentRequiredNumber())) {
            needExclude = isComponentRequiredNumber(geocode, searchConfiguration.getComponentRequiredNumber());
        }
        if (!needExclude && searchConfiguration.getCharacterLimit() > 0) {
            needExclude = isTitleMaxChar(geocode, searchConfiguration.getCharacterLimit());
        }
        return needExclude;
    }

    /**
     * Returns true when the named component is empty on the geocode. Names match ignoring case;
     * full_address is tested against the second row, and an unrecognised name never excludes.
     */
    public static boolean isComponentRequired(Geocode geocode, String componentRequire) {
        boolean needExclude = false;
        if (componentRequire.equalsIgnoreCase("street") && TextUtils.isEmpty(geocode.getStreet())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("number") && TextUtils.isEmpty(geocode.getHouse())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("poi_name") && TextUtils.isEmpty(geocode.getPoiName())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("city") && TextUtils.isEmpty(geocode.getCity())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("post_code") && TextUtils.isEmpty(geocode.getZip())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("full_address") && TextUtils.isEmpty(geocode.getSecondRow())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("sublocality") && TextUtils.isEmpty(geocode.getSublocality())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("state") && TextUtils.isEmpty(geocode.getState())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("neighborhood") && TextUtils.isEmpty(geocode.getNeighborhood())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("Housing") && TextUtils.isEmpty(geocode.getHousing())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("Building") && TextUtils.isEmpty(geocode.getBuilding())) {
            needExclude = true;
        } else if (componentRequire.equalsIgnoreCase("Entrance") && TextUtils.isEmpty(geocode.getEntrance())) {
            needExclude = true;
        }

        return needExclude;
    }

    /**
     * Returns false (keep) only when the named component is non-empty and contains at least one
     * digit anywhere. It returns true for an empty value, a value without digits or an
     * unrecognised name. Example for street: "5th Ave" is kept and "Main St" is excluded.
     * full_address again reads the second row.
     */
    public static boolean isComponentRequiredNumber(Geocode geocode, String componentRequiredNumber) {
        boolean needExclude = false;
        if (componentRequiredNumber.equalsIgnoreCase("street") && !TextUtils.isEmpty(geocode.getStreet()) && geocode.getStreet().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("number") && !TextUtils.isEmpty(geocode.getHouse()) && geocode.getHouse().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("poi_name") && !TextUtils.isEmpty(geocode.getPoiName()) && geocode.getPoiName().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("city") && !TextUtils.isEmpty(geocode.getCity()) && geocode.getCity().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("post_code") && !TextUtils.isEmpty(geocode.getZip()) && geocode.getZip().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("full_address") && !TextUtils.isEmpty(geocode.getSecondRow()) && geocode.getSecondRow().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("sublocality") && !TextUtils.isEmpty(geocode.getSublocality()) && geocode.getSublocality().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("state") && !TextUtils.isEmpty(geocode.getState()) && geocode.getState().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("neighborhood") && !TextUtils.isEmpty(geocode.getNeighborhood()) && geocode.getNeighborhood().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("Housing") && !TextUtils.isEmpty(geocode.getHousing()) && geocode.getHousing().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("Building") && !TextUtils.isEmpty(geocode.getBuilding()) && geocode.getBuilding().matches(".*\\d.*")) {
            needExclude = false;
        } else if (componentRequiredNumber.equalsIgnoreCase("Entrance") && !TextUtils.isEmpty(geocode.getEntrance()) && geocode.getEntrance().matches(".*\\d.*")) {
            needExclude = false;
        } else {
            needExclude = true;
        }

        return needExclude;
    }


    /**
     * Keeps the geocode only when its first row is non-empty and strictly shorter than the limit.
     * With a limit of 20, a 19-character row is kept, while a 20-character row or an empty row is
     * excluded.
     */
    public static boolean isTitleMaxChar(Geocode geocode, int titleMaxChar) {
        boolean needExclude = true;
        if (!TextUtils.isEmpty(geocode.getFirstRow()) && geocode.getFirstRow().length() < titleMaxChar) {
            needExclude = false;
        }
        return needExclude;
    }

    /**
     * Sorts the given list in place, nearest to the reference geocode first, and returns that same
     * list; an empty list comes back untouched. Distances are recomputed on every comparison.
     */
    public static List<Geocode> sortResultByDistance(final Geocode geocode, List<Geocode> array) {
        if (array.size() > 0) {
            // Location.distanceBetween writes the distance in meters into element 0 of these
            // buffers. They are allocated once per sort and overwritten on each compare call, so
            // each distance is read right after it is computed.
            final float[] res1 = new float[3];
            final float[] res2 = new float[3];
            Collections.sort(array, new Comparator<Geocode>() {
                @Override
                public int compare(Geocode g1, Geocode g2) {
                    Location.distanceBetween(
                            geocode.getLatitude(),
                            geocode.getLongitude(),
                            g1.getLatitude(),
                            g1.getLongitude(),
                            res1);

                    Location.distanceBetween(
                            geocode.getLatitude(),
                            geocode.getLongitude(),
                            g2.getLatitude(),
                            g2.getLongitude(),
                            res2);
                    // Float.compare orders ascending, so a result 50 m away sorts before one 200 m
                    // away.
                    if (res1.length > 0 && res2.length > 0) {
                        return Float.compare(res1[0], res2[0]);
                    }
                    if (res1.length > 0)
                        return 1;
                    if (res2.length > 0)
                        return -1;
                    return 0;
                }
            });
        }
        return array;
    }

    /**
     * Returns true only when geometry.location_type is "rooftop" in any letter case. A missing
     * key, or any exception while reading, gives false.
     */
    public static boolean isExactAddress(JSONObject json) {
        boolean exactAddr = false;
        try {
            if (json.has("geometry") && json.getJSONObject("geometry").has("location_type")) {
                exactAddr = json.getJSONObject("geometry").getString("location_type").toLowerCase().equals("rooftop");
            }
        } catch (Exception e) { }
        return exactAddr;
    }

}
