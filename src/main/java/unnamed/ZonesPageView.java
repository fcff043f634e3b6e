package unnamed;

import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;

/** The mandatory pickup zones page as the old screen calls it (MandatoryPickupZonesPage). */
public interface ZonesPageView {

    void setZonePageTitle(String title);

    void setZonePageNextButtonText(String text);

    void showZones(MandatoryPickupList zones, int selectedPosition);

    void selectZone(int selectedPosition);
}
