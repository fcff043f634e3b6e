/*
 * A serializable pair of a value and an array of names, used as an element of the dependent array
 * held by a reference order field. Both fields start as null.
 */
package com.veldevia.android.legacy.model.order_fields;

import java.io.Serializable;

public class ReferenceDependentSon implements Serializable {

    private static final long serialVersionUID = 2643419086795714857L;

    private String[] dependentNames;
    private String dependentValue;

    public String[] getDependentNames() {
        return dependentNames;
    }

    public String getDependentValue() {
        return dependentValue;
    }

    /**
     * The array is stored as passed, not copied, so later changes the caller makes to it show
     * through getDependentNames.
     */
    public void setDependentNames(String[] dependentNames) {
        this.dependentNames = dependentNames;
    }

    public void setDependentValue(String dependentValue) {
        this.dependentValue = dependentValue;
    }

}
