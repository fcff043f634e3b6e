package unnamed

import com.google.android.gms.maps.model.LatLng

import java.util.Date

/**
 * Класс, описывающий состояние отображения списка способов перемещения.
 */
sealed class TransportState {

    /**
     * Данные для отображения списка способов перемещения.
     *
     * @property transportCategoriesResponse Список способов перемещения.
     * @property requestLatLng Координаты, для которых произведен запрос на получение
     * [transportCategoriesResponse].
     * @property requestDate Дата запроса.
     */
    data class Loaded(
        val transportCategoriesResponse: TransportCategoriesResponse,
        val requestLatLng: LatLng,
        val requestDate: Date
    ) : TransportState()

    /**
     * Carries no data, so every Empty value is equal to every other.
     */
    data object Empty : TransportState()

    /**
     * Data class: two Error states are equal exactly when isInternal matches.
     */
    data class Error(val isInternal: Boolean) : TransportState()

    /** True for a failed categories request. */
    fun isError(): Boolean = this is Error

    /** True when the categories arrived and the list holds none. */
    fun isEmpty(): Boolean = this is Loaded && transportCategoriesResponse.categories.isEmpty()
}
