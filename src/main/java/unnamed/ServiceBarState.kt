package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * What the service bar shows. The bar is [visible] when the services are offered
 * ([serviceVisible]) and the home screen frame leaves room for it ([frameVisible]); previews set
 * [visible] directly. [loading] shows the shimmer.
 */
class ServiceBarState(
    val visible: MutableState<Boolean> = mutableStateOf(false),
    val items: MutableState<List<ServiceBarEntry>> = mutableStateOf(emptyList()),
    val loading: MutableState<Boolean> = mutableStateOf(false),
) {
    val serviceVisible: VisibilityPart = VisibilityPart(false)

    val frameVisible: VisibilityPart = VisibilityPart(false)

    /** One of the two conditions of [visible]; setting it updates [visible]. */
    inner class VisibilityPart(initial: Boolean) {
        private var current = initial

        var value: Boolean
            get() = current
            set(newValue) {
                current = newValue
                visible.value = serviceVisible.value && frameVisible.value
            }
    }
}
