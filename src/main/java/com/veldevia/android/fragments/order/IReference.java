package com.veldevia.android.fragments.order;

public interface IReference {

    /**
     * Reports the edited reference text for the driver.
     */
    void onReferenceChanged(String referenceToDriver);

    void invalidateOptionMenu(boolean show);

}
