/*
 * Settings list item for a feature toggle, identified by a feature key and carrying a type chosen
 * by the caller. Type and key are fixed at construction, and of the stored values only the checked
 * state can change later.
 */
package com.veldevia.android.model.settings_fields;

/**
 * Class describes one settings feature item
 */
public class FeatureField extends SettingsField {

    private final int mType;  //type of feature item
    private final String mFeatureKey; //key to identify feature
    private String mLabel;
    private boolean mIsChecked;

    public FeatureField(String label, boolean isChecked, int type, String featureKey) {
        this.mLabel = label;
        this.mIsChecked = isChecked;
        this.mType = type;
        this.mFeatureKey = featureKey;
    }

    @Override
    public int getType() { return mType; }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public boolean isChecked() { return mIsChecked; }

    @Override
    public void setChecked(boolean checked) { this.mIsChecked = checked; }

    public String getFeatureKey() { return this.mFeatureKey; }
}
