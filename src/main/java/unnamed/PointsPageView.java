package unnamed;

import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;

/** The mandatory pickup points page as the old screen calls it (MandatoryPickupPointsPage). */
public interface PointsPageView {

    void setPageTitle(String title);

    void setChangeButtonText(String text);

    void setConfirmButtonText(String text);

    void setChangeButtonVisibility(boolean visible);

    void setGroupsPickerVisibility(boolean visible);

    void showGroups(MandatoryPickupList groups, int selectedGroup);

    void showPoints(MandatoryPickupList points, int selectedPosition);

    void selectGroup(int selectedGroup);
}
