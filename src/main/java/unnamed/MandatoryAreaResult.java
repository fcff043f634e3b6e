package unnamed;

import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;

/** The mandatory pickup areas at the pickup (no call here brings them, so PickupAreaUseCase sends none). */
public class MandatoryAreaResult extends PickupAreaResult {

    private MandatoryPickupAreaList areaList;

    public MandatoryPickupAreaList getAreaList() {
        return areaList;
    }
}
