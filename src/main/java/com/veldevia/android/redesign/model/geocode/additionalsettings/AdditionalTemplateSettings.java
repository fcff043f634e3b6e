/*
 * Gson model holding the housing_building_ru settings block, read-only after parsing and
 * Serializable so it can be stored or passed as one object.
 */
package com.veldevia.android.redesign.model.geocode.additionalsettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalTemplateSettings implements Serializable {

    private static final long serialVersionUID = 4388177845538221180L;
    @SerializedName("housing_building_ru")
    private HousingBuildingRu housingBuildingRu;

    /**
     * Returns null when the parsed JSON lacked that key, because no other code here sets the
     * field.
     */
    public HousingBuildingRu getHousingBuildingRu() {
        return housingBuildingRu;
    }

}
