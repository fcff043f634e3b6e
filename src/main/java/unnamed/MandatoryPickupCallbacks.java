package unnamed;

/**
 * Hears the mandatory pickup screen's lists: a zone or point row was chosen.
 */
public interface MandatoryPickupCallbacks {

    /**
     * @param position the chosen row's position in its list
     */
    void onItemSelected(int position);
}
