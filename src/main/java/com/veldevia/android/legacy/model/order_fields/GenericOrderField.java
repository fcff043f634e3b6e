/*
 * An order field that adds a display title to the name, tag, type and mandatory flag it inherits.
 */
package com.veldevia.android.legacy.model.order_fields;

public class GenericOrderField extends OrderField {

    private static final long serialVersionUID = -3996679290867394294L;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
