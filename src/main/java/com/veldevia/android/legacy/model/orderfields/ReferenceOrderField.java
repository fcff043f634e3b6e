/*
 * An order field whose value comes from a reference list: flags for list validation, a hidden list
 * and free text, a title, a validation pattern, a default value and dependent entries. Its one
 * rule ties the independence flag to the parent name, so a field with a parent counts as
 * dependent.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

public class ReferenceOrderField extends OrderField implements Serializable {
    private static final long serialVersionUID = -7912097639715152983L;

    private boolean isValidateFromList;

    // if here is true - it means that this field don't have any dependencies to others
    private boolean isIndependent = true;
    private String parentName;
    private boolean isHiddenList;
    private boolean allowFreeText;

    private String title;
    private String validationRegex;
    private String defaultValue = null;
    private ReferenceDependentSon[] dependentSons;

    public void setIndependent(boolean independent) {
        isIndependent = independent;
    }

    /**
     * Overwrites the independence flag: a null parent makes the field independent, and any parent,
     * even "", makes it dependent. A later setIndependent call wins, so call that after
     * setParentName if the two must differ.
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
        setIndependent(parentName == null);
    }

    public void setValidateFromList(boolean validateFromList) {
        isValidateFromList = validateFromList;
    }

    public void setHiddenList(boolean hiddenList) {
        isHiddenList = hiddenList;
    }

    public void setAllowFreeText(boolean allowFreeText) {
        this.allowFreeText = allowFreeText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidationRegex(String validationRegex) {
        this.validationRegex = validationRegex;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public ReferenceDependentSon[] getDependentSons() {
        return dependentSons;
    }

    public String getParentName() {
        return parentName;
    }

    public String getTitle() {
        return title;
    }

    public String getValidationRegex() {
        return validationRegex;
    }

    public boolean isAllowFreeText() {
        return allowFreeText;
    }

    public boolean isHiddenList() {
        return isHiddenList;
    }

    public boolean isIndependent() {
        return isIndependent;
    }

    public boolean isValidateFromList() {
        return isValidateFromList;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Stores the caller's array itself; null means no dependents.
     */
    public void setDependentSons(ReferenceDependentSon[] dependentSons) {
        this.dependentSons = dependentSons;
    }
}
