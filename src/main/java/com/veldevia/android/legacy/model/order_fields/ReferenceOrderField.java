/*
 * An order field with a title, flags for list display, free text and validation from a list, an
 * optional validation regex, a default value, and links for dependency: a parent name and an array
 * of dependent entries. The independence flag follows the parent name when the parent is set
 * through its setter.
 */
package com.veldevia.android.legacy.model.order_fields;

public class ReferenceOrderField extends OrderField {

    private static final long serialVersionUID = -7912097639715152983L;
    private String title;
    private boolean isHiddenList;
    private boolean allowFreeText;
    private String parentName;
    /**
     * Starts true to match the null parentName. setParentName keeps the two in step, but
     * setIndependent can still change this flag on its own.
     */
    private boolean isIndependent = true;
    private String defaultValue = null;
    private boolean isValidateFromList;
    private ReferenceDependentSon[] dependentSons;
    /**
     * Null until set; this class only stores the pattern text and never compiles or applies it.
     */
    private String validationRegex;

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

    public void setAllowFreeText(boolean allowFreeText) {
        this.allowFreeText = allowFreeText;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDependentSons(ReferenceDependentSon[] dependentSons) {
        this.dependentSons = dependentSons;
    }

    public void setHiddenList(boolean hiddenList) {
        isHiddenList = hiddenList;
    }

    public void setIndependent(boolean independent) {
        isIndependent = independent;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
        // A non-null parent marks the field dependent, and null marks it independent again; for
        // example setParentName("city") makes isIndependent() return false.
        this.setIndependent(parentName == null);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidateFromList(boolean validateFromList) {
        isValidateFromList = validateFromList;
    }
}
