package unnamed;

import com.veldevia.android.legacy.model.CarClass;

/**
 * Told when the rider confirms a class in the car class dialog of the gett-together map screen.
 */
public interface CarClassClickListener {

    void onCarClassClicked(CarClass carClass);
}
