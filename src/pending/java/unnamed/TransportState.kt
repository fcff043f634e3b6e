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
    data class Data(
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
}
