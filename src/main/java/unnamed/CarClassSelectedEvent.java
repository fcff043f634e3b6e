package unnamed;

import com.veldevia.android.legacy.model.CarClass;

/**
 * Posted on the EventBus when the gett-together division picker selects a class; internallyGenerated
 * is true when the picker chose it itself (a new list), false when the rider did.
 */
public class CarClassSelectedEvent {

    public final CarClass carClass;
    public final boolean internallyGenerated;

    public CarClassSelectedEvent(CarClass carClass, boolean internallyGenerated) {
        this.carClass = carClass;
        this.internallyGenerated = internallyGenerated;
    }

    public CarClass getCarClass() {
        return carClass;
    }

    public boolean isInternallyGenerated() {
        return internallyGenerated;
    }
}
