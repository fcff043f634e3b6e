package com.veldevia.android.model.settings_fields;

/**
 * Base class that describes settings item
 */
public abstract class SettingsField {

    /**
     * Type value that tells item kinds apart; CountryField always returns 3.
     */
    public abstract int getType();

    public abstract String getLabel();

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);

}
