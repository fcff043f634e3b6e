package com.veldevia.android.model;

import java.io.Serializable;

/**
 * One template entry. It holds the prefix, suffix and type and marks whether the entry is the
 * title.
 */
public class SearchConfigurationTemplate implements Serializable {

    /**
     * Changing this value stops earlier serialized templates from deserializing.
     */
    private static final long serialVersionUID = -7818259257062675661L;

    private String mPrefix;

    private String mSuffix;

    private String mType;

    /**
     * False unless setTitle(true) is called.
     */
    private boolean isTitle;


    /**
     * Getter and setter for the type
     */
    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Getter and setter for the suffix
     */
    public String getSuffix() {
        return mSuffix;
    }

    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }

    /**
     * Getter and setter for the is title
     */
    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        this.isTitle = title;
    }

    /**
     * Getter and setter for the prefix
     */
    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }
}
