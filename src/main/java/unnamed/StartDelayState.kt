package unnamed

import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.StartDelayModes

/**
 * Whether an order-flow drawer holds back its show animation, and why: DEFAULT clears itself after
 * 500 ms, ROAMING (while the roaming popup is up) after 15 s (DrawerSearchViewModel).
 */
data class StartDelayState(val isActive: Boolean, val mode: StartDelayModes = StartDelayModes.DEFAULT)
