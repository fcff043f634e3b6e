/*
 * Host callbacks that report a generic order field's new value and turn the host's options menu on
 * or off.
 */
package com.veldevia.android.fragments.order;

import com.veldevia.android.legacy.model.order_fields.GenericOrderField;

public interface IGenericOrderField {

    void onGenericOrderFieldChanged(GenericOrderField genericOrderField, String value);

    void invalidateOptionMenu(boolean show);

}
