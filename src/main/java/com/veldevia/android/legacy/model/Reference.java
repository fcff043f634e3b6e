/*
 * Holds a titled value as a serializable pair of strings, read back through getTitle and getValue.
 * Neither is checked, so either may be null.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Title and value are set only in the constructor.
 */
public class Reference implements Serializable {

    private static final long serialVersionUID = 5004353982368433347L;
    private String title;
    private String value;

    public Reference(String title, String value) {
        super();
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
