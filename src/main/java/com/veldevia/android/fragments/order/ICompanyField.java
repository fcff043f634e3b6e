/*
 * Callbacks a host activity implements to show or hide its option menu and to receive an edited
 * company field with its position.
 */
package com.veldevia.android.fragments.order;

import com.veldevia.android.model.CompanyExtraField;

public interface ICompanyField {
    void invalidateOptionMenu(boolean menuVisible);
    void onCompanyFieldChanged(CompanyExtraField extraField, int position);
}
