/*
 * Serializable holder of a title, subtitle and value read through nullable getters; the
 * no-argument constructor leaves all three null.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class BasicField implements Serializable {

    private static final long serialVersionUID = -8870704382352591844L;
    protected String title;
    protected String value;
    protected String subtitle;

    public BasicField() {
        super();
    }

    /**
     * The arguments come in the order title, subtitle, value, not in the order the fields are
     * declared.
     */
    public BasicField(String title, String subtitle, String value) {
        this.title = title;
        this.value = value;
        this.subtitle = subtitle;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getValue() {
        return value;
    }
}
