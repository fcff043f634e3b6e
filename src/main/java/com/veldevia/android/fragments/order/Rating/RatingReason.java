/*
 * Serializable value that holds a rating reason's numeric id and display text; it declares getters
 * but no setters.
 */
package com.veldevia.android.fragments.order.Rating;

import java.io.Serializable;

public class RatingReason implements Serializable {

    private static final long serialVersionUID = -926708843704359059L;
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
