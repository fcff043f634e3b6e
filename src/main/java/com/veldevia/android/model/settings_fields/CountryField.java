/*
 * Settings list item that wraps a Country. The label is the country name, the code is its ISO
 * value, and the checked flag is kept locally and can be toggled.
 */
package com.veldevia.android.model.settings_fields;

import com.veldevia.android.legacy.model.Country;

/**
 * Class describes one settings field item that contains country value
 */
public class CountryField extends SettingsField {

    private Country mCountry;
    private boolean isChecked;


    public CountryField(Country country, boolean checked) {
        this.mCountry = country;
        this.isChecked = checked;
    }

    @Override
    public int getType() {
        // Every country item has type 3, while feature and locale items take their type from the
        // constructor.
        return 3;
    }


    @Override
    public String getLabel() {
        return mCountry.getName();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getCountryCode() {
        return mCountry.getIso();
    }

}
