/*
 * Turns a Geocode's address components into display rows and a title using configured templates,
 * and answers filter questions about a geocode's types and fields. buildAddressFields picks a
 * template list and feeds each template to formatAddressPart, which appends one prefixed component
 * and defers its suffix through the static pendingSuffix, so a suffix appears only when another
 * part follows. matchesConfiguration chains hasAnyMatchingType and matchesFieldRules, which in
 * turn uses isFieldMissing, isFieldWithoutDigits and isTextLongEnough. The last of these reads the
 * first row that buildAddressFields sets.
 */
package unnamed;

import android.text.TextUtils;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.SearchConfigurationTemplate;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds address titles and validates components.
 */
public class GeocodeAddressFormatter {

    /**
     * Suffix of the last non-empty part, held back until the next non-empty part is emitted, which
     * prepends it; a suffix on the final part is therefore dropped. It lives across calls, so
     * buildAddressFields resets it to null before formatting a new geocode.
     */
    public static String pendingSuffix;

    /**
     * Appends at most one component, chosen by a case-insensitive match of the template type. An
     * unknown type or an empty component returns an empty string and leaves pendingSuffix
     * unchanged, so the held suffix carries over to the next part. Example: street "Main St" with
     * suffix " " returns "Main St" and holds " "; the next part, number "12" with prefix "No.",
     * then returns " No.12".
     */
    public static String formatAddressPart(Geocode geocode, SearchConfigurationTemplate template) {
        String formattedString = "";
        if (template.getType().equalsIgnoreCase("street") && !TextUtils.isEmpty(geocode.getStreet())) {
            // Emit the suffix held from the previous non-empty part before this part's prefix,
            // then clear it so it is used only once.
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getStreet();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                // Hold this part's suffix rather than appending it; it is written only if a later
                // part produces text.
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("number") && !TextUtils.isEmpty(geocode.getHouse()) && !geocode.getHouse().equals("0")) {
            // Reached only for a house number that is non-empty and not "0"; a "0" is skipped just
            // like an empty value.
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getHouse();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("poi_name") && !TextUtils.isEmpty(geocode.getPoiName())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getPoiName();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("city") && !TextUtils.isEmpty(geocode.getCity())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getCity();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("post_code") && !TextUtils.isEmpty(geocode.getZip())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getZip();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("full_address") && !TextUtils.isEmpty(geocode.getFullAddress())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getFullAddress();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("sublocality") && !TextUtils.isEmpty(geocode.getSublocality())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getSublocality();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("state") && !TextUtils.isEmpty(geocode.getState())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getState();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("neighborhood") && !TextUtils.isEmpty(geocode.getNeighborhood())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getNeighborhood();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Housing") && !TextUtils.isEmpty(geocode.getHousing())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getHousing();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Building") && !TextUtils.isEmpty(geocode.getBuilding())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getBuilding();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        } else if (template.getType().equalsIgnoreCase("Entrance") && !TextUtils.isEmpty(geocode.getEntrance())) {
            if (pendingSuffix != null) {
                formattedString += pendingSuffix;
                pendingSuffix = null;
            }
            if (!TextUtils.isEmpty(template.getPrefix())) {
                formattedString += template.getPrefix();
            }
            formattedString += geocode.getEntrance();
            if (!TextUtils.isEmpty(template.getSuffix())) {
                pendingSuffix = template.getSuffix();
            }
        }
        return formattedString;
    }

    /**
     * Returns the first component, in list order, whose types contain any target type, compared
     * case-insensitively; the labeled break ends both loops at that first hit. Returns null for
     * null or empty targets, for a null list, or when nothing matches; components with null types
     * are skipped. Example: targets ["locality"] against components typed ["route"] and then
     * ["LOCALITY"] return the second component.
     */
    public static Geocode findGeocodeMatchingTypes(ArrayList<Geocode> addressComponents, ArrayList<String> targetTypes) {
        Geocode matchingGeocode = null;
        if (targetTypes == null || targetTypes.size() == 0 || addressComponents == null) {
            return null;
        }

        outerLoop:
        for (Geocode comp : addressComponents) {
            if (comp.getTypes() == null) {
                continue;
            }

            for (String type : targetTypes) {
                for (String addrType : comp.getTypes()) {
                    if (type.equalsIgnoreCase(addrType)) {
                        matchingGeocode = comp;
                        break outerLoop;
                    }
                }
            }
        }
        return matchingGeocode;
    }

    /**
     * Reports whether the field named by geocodeTypeName, matched case-insensitively, is empty;
     * names outside the twelve checked return false, and a null name throws NullPointerException.
     * "number" tests the house value without the "0" rule that formatAddressPart applies, and
     * "full_address" tests the second row.
     */
    public static boolean isFieldMissing(Geocode geocode, String geocodeTypeName) {
        if (geocodeTypeName.equalsIgnoreCase("street") && TextUtils.isEmpty(geocode.getStreet())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("number") && TextUtils.isEmpty(geocode.getHouse())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("poi_name") && TextUtils.isEmpty(geocode.getPoiName())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("city") && TextUtils.isEmpty(geocode.getCity())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("post_code") && TextUtils.isEmpty(geocode.getZip())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("full_address") && TextUtils.isEmpty(geocode.getSecondRow())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("sublocality") && TextUtils.isEmpty(geocode.getSublocality())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("state") && TextUtils.isEmpty(geocode.getState())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("neighborhood") && TextUtils.isEmpty(geocode.getNeighborhood())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("Housing") && TextUtils.isEmpty(geocode.getHousing())) {
            return true;
        }
        if (geocodeTypeName.equalsIgnoreCase("Building") && TextUtils.isEmpty(geocode.getBuilding())) {
            return true;
        }
        return geocodeTypeName.equalsIgnoreCase("Entrance") && TextUtils.isEmpty(geocode.getEntrance());
    }

    /**
     * Unknown names and empty fields also return true. A value counts as numeric when any
     * character is a digit: street "Main 12" gives false and "Main" gives true. For "full_address"
     * the second row is the value tested.
     */
    public static boolean isFieldWithoutDigits(Geocode geocode, String geocodeTypeName) {
        // Returns false only when the named field has a value containing a digit
        if (geocodeTypeName.equalsIgnoreCase("street") && (!TextUtils.isEmpty(geocode.getStreet()) && geocode.getStreet().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("number") && (!TextUtils.isEmpty(geocode.getHouse()) && geocode.getHouse().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("poi_name") && (!TextUtils.isEmpty(geocode.getPoiName()) && geocode.getPoiName().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("city") && (!TextUtils.isEmpty(geocode.getCity()) && geocode.getCity().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("post_code") && (!TextUtils.isEmpty(geocode.getZip()) && geocode.getZip().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("full_address") && (!TextUtils.isEmpty(geocode.getSecondRow()) && geocode.getSecondRow().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("sublocality") && (!TextUtils.isEmpty(geocode.getSublocality()) && geocode.getSublocality().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("state") && (!TextUtils.isEmpty(geocode.getState()) && geocode.getState().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("neighborhood") && (!TextUtils.isEmpty(geocode.getNeighborhood()) && geocode.getNeighborhood().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("Housing") && (!TextUtils.isEmpty(geocode.getHousing()) && geocode.getHousing().matches(".*\\d.*"))) {
            return false;
        }
        if (geocodeTypeName.equalsIgnoreCase("Building") && (!TextUtils.isEmpty(geocode.getBuilding()) && geocode.getBuilding().matches(".*\\d.*"))) {
            return false;
        }
        return !geocodeTypeName.equalsIgnoreCase("Entrance") || TextUtils.isEmpty(geocode.getEntrance()) || !geocode.getEntrance().matches(".*\\d.*");
    }

    /**
     * Reads geometry.location_type and compares it, lowercased, with "rooftop". A missing geometry
     * or location_type gives false, and any thrown exception is caught and also gives false; this
     * covers a null argument and a geometry value that is not an object.
     */
    public static boolean isRooftopLocation(JSONObject jsonObject) {
        try {
            if (jsonObject.has("geometry")) {
                if (jsonObject.getJSONObject("geometry").has("location_type")) {
                    return jsonObject.getJSONObject("geometry").getString("location_type").toLowerCase().equals("rooftop");
                }
            }
        } catch (Exception ign) {
            return false;
        }
        return false;
    }

    /**
     * Uses the first row, which buildAddressFields fills. Example with minChars 3: "ab" gives
     * false, while "abc" and an empty row both give true.
     */
    public static boolean isTextLongEnough(Geocode geocode, int minChars) {
        // The method returns true only if text is either EMPTY or LONG ENOUGH
        return TextUtils.isEmpty(geocode.getFirstRow()) || geocode.getFirstRow().length() >= minChars;
    }

    /**
     * A geocode whose types include any excluded type returns true at once, and the field rules
     * are not checked. Otherwise the result is whatever matchesFieldRules returns.
     */
    public static boolean matchesConfiguration(Geocode geocode, SearchConfiguration settings) {
        // Check excluded geocode types first
        if (hasAnyMatchingType(geocode, settings.getExcludeTypes())) {
            return true;
        }
        // Check numeric threshold and component required
        return matchesFieldRules(geocode, settings);
    }

    /**
     * Does nothing unless both arguments are non-null. Fills the first row, the second row and,
     * when it is empty, the title. The templates are read only when the geocode has no main text.
     */
    public static void buildAddressFields(Geocode geocode, SearchConfiguration conf) {
        if (conf != null && geocode != null) {
            // Clear any suffix left by a previous call so it cannot leak into this geocode.
            pendingSuffix = null;
            String titleText = "";

            // Get a list of templates
            ArrayList<SearchConfigurationTemplate> templates = new ArrayList<>();
            // POI templates are used only for a POI geocode whose POI list is non-empty; every
            // other case uses the address templates.
            if (geocode.isPoi() && conf.getPoiTemplates() != null && conf.getPoiTemplates().size() > 0) {
                templates = conf.getPoiTemplates();
            } else {
                templates = conf.getAddressTemplates();
            }

            String address = "";
            if (!TextUtils.isEmpty(geocode.getMainText())) {
                // Use the provided main and secondary text as they are
                titleText += geocode.getMainText();
                if (!TextUtils.isEmpty(geocode.getSecondaryText())) {
                    address += geocode.getSecondaryText();
                }
            } else {
                for (SearchConfigurationTemplate item : templates) {
                    if (item.isTitle()) {
                        titleText += formatAddressPart(geocode, item);
                    } else {
                        // Before the first address part, drop any suffix a title part held, so the
                        // second row does not start with it; this repeats for each non-title
                        // template while the address stays empty.
                        if (TextUtils.isEmpty(address)) {
                            pendingSuffix = null;
                        }
                        address += formatAddressPart(geocode, item);
                    }
                }
            }

            // Set fields
            if (geocode.hasPickupInfo()) {
                // Order of preference for the first row: pickup title, then the template-built
                // title, then the raw title, then the full address.
                geocode.setFirstRow(geocode.getPickupTitle());
            } else if (!TextUtils.isEmpty(titleText)) {
                geocode.setFirstRow(titleText);
            } else if (!TextUtils.isEmpty(geocode.getRawTitle())) {
                geocode.setFirstRow(geocode.getRawTitle());
            } else {
                geocode.setFirstRow(geocode.getFullAddress());
            }

            if (geocode.hasPickupInfo()) {
                // Pickup info also decides the second row; without it the second row is the built
                // address, which may be empty.
                geocode.setSecondRow(geocode.getPickupSubtitle());
            } else {
                geocode.setSecondRow(address);
            }

            // An existing title is kept. Otherwise the non-empty rows are joined with ", ": first
            // row "Main St 12" and second row "Springfield" give "Main St 12, Springfield". A
            // single non-empty row becomes the title on its own, and two empty rows give an empty
            // title.
            if (TextUtils.isEmpty(geocode.getTitle())) {
                ArrayList<String> parts = new ArrayList<>();
                if (!TextUtils.isEmpty(geocode.getFirstRow())) {
                    parts.add(geocode.getFirstRow());
                }
                if (!TextUtils.isEmpty(geocode.getSecondRow())) {
                    parts.add(geocode.getSecondRow());
                }
                geocode.setTitle(TextUtils.join(", ", parts));
            }
        }
    }

    /**
     * True when any target type equals any of the geocode's types, ignoring case. Null on either
     * side gives false, and so does an empty target list.
     */
    public static boolean hasAnyMatchingType(Geocode geocode, ArrayList<String> targetTypes) {
        if (geocode.getTypes() == null || targetTypes == null) {
            return false;
        }

        for (String type : targetTypes) {
            for (String addrType : geocode.getTypes()) {
                if (type.equalsIgnoreCase(addrType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies up to three checks in order, each only while filtered is still false: required
     * component missing, then required component lacking digits, then the character limit. When
     * the limit is positive and nothing was filtered, the result is isTextLongEnough's value
     * directly. Example with limit 3 and all required fields present: first row "ab" returns false
     * and "abcd" returns true. Empty configuration strings and a limit of zero or less skip their
     * checks.
     */
    public static boolean matchesFieldRules(Geocode addr, SearchConfiguration conf) {
        boolean filtered = false;
        // Set true when filter applied

        // Check first to make a field required
        if (!TextUtils.isEmpty(conf.getComponentRequired())) {
            filtered = isFieldMissing(addr, conf.getComponentRequired());
        }

        // Check second to make a numeric field required
        if (!filtered && !TextUtils.isEmpty(conf.getComponentRequiredNumber())) {
            filtered = isFieldWithoutDigits(addr, conf.getComponentRequiredNumber());
        }

        // Not filtered, check threshold
        if (!filtered && conf.getCharacterLimit() > 0) {
            return isTextLongEnough(addr, conf.getCharacterLimit());
        }
        return filtered;
    }
}
