package com.veldevia.android.fragments.order;

import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;

public interface ISingleModeChoiceList {
    /**
     * Reports the index of the option picked in the given single-choice field.
     */
    void onSingleChoiceChanged(SingleChoiceListOrderField orderField, int selectedValueIndex);

    /**
     * Turns the host's options menu on or off (off while a choice list is shown over it).
     */
    void invalidateOptionMenu(boolean enabled);

    /**
     * The choice list was closed without a choice.
     */
    void onSingleChoiceDismiss();
}
