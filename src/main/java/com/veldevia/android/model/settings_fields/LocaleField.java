/*
 * Settings list item for a display locale. The label and language are read from the wrapped
 * DisplayLocale on each call, while the type given by the caller and the checked state are stored
 * in the item, and only the checked state can change after construction.
 */
package com.veldevia.android.model.settings_fields;

import com.veldevia.android.model.DisplayLocale;

/**
 * Class describes one settings field item that contains locale data
 */
public class LocaleField extends SettingsField {

    private int mType; //type of language item
    private DisplayLocale mData;
    private boolean isChecked;

    public LocaleField(DisplayLocale data, boolean checked, int type) {
        this.mData = data;
        this.isChecked = checked;
        this.mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getLabel() {
        return mData.getDisplay();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getLanguage() {
        return mData.getLanguage();
    }
}
