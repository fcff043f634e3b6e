/*
 * Gson model for housing and building address settings: two lists of option strings, two patterns
 * kept as plain strings, and two single labels, all filled by reflection and only read through
 * getters.
 */
package com.veldevia.android.redesign.model.geocode.additionalsettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HousingBuildingRu implements Serializable {

    private static final long serialVersionUID = 3080534018695534996L;
    /**
     * The explicit null default means a response without these keys yields null lists rather than
     * empty ones, so callers must check before iterating.
     */
    @SerializedName("housing_options")
    private List<String> housingOptions = null;
    @SerializedName("building_options")
    private List<String> buildingOptions = null;
    @SerializedName("compound_address_regex")
    private String compoundAddressRegex;
    @SerializedName("single_address_regex")
    private String singleAddressRegex;
    @SerializedName("housing")
    private String housing;
    @SerializedName("building")
    private String building;

    public List<String> getHousingOptions() {
        return housingOptions;
    }

    public List<String> getBuildingOptions() {
        return buildingOptions;
    }

    public String getCompoundAddressRegex() {
        return compoundAddressRegex;
    }

    public String getSingleAddressRegex() {
        return singleAddressRegex;
    }

    public String getHousing() {
        return housing;
    }

    public String getBuilding() {
        return building;
    }

}
