package com.veldevia.android.model.order_fields;

/**
 * An order field ("generic" or "note_to_supplier") that carries a display title on top of the
 * common OrderField data.
 */
public class GenericOrderField extends OrderField {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
