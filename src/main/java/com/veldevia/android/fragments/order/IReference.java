package com.veldevia.android.fragments.order;

public interface IReference {

    /**
     * Reports the edited reference text for the driver.
     */
    void onReferenceChanged(String referenceToDriver);

    void invalidateOptionMenu(boolean show);

    /** The same as {@link #onReferenceChanged(String)}, as the legacy reference page reports it (with the reference's type). */
    default void onReferenceSelected(String reference, String referenceType) {
        onReferenceChanged(reference);
    }

    /** The same as {@link #invalidateOptionMenu(boolean)}: false while the reference page is attached, true once its view is gone. */
    default void setInteractionEnabled(boolean enabled) {
        invalidateOptionMenu(enabled);
    }
}
