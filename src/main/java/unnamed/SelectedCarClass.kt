package unnamed

import com.veldevia.android.legacy.model.CarClass

/**
 * The car class the user has selected for the order.
 */
data class SelectedCarClass(val carClass: CarClass)
