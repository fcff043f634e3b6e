package unnamed;

/**
 * Hears the mandatory pickup screen's lists: a zone or point row was chosen, and its pages' buttons.
 */
public interface MandatoryPickupCallbacks {

    /**
     * @param position the chosen row's position in its list
     */
    void onItemSelected(int position);

    // The mandatory pickup pages' other events (MandatoryPickupPointsPage, MandatoryPickupZonesPage);
    // onItemSelected is the zones list's.
    void onNextClicked();

    void onGroupSelected(int index);

    void onPointSelected(int index);

    void onChangeClicked();

    void onConfirmClicked();

    /** The groups of the chosen zone, for the points page's group picker, and the chosen one. */
    com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList<com.veldevia.android.legacy.model.pickuparea.MandatoryPickupGroup> getGroups();

    int getSelectedGroup();
}
