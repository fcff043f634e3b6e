package unnamed

import com.veldevia.android.legacy.model.PriceBreakdownEntity

/**
 * The price-breakdown texts of the user settings (UserSettings.priceBreakdownEntity), when the
 * server sent them: Present with the entity, else Absent.
 */
sealed class PriceBreakdownEntityData {

    data class Present(val entity: PriceBreakdownEntity) : PriceBreakdownEntityData()

    data object Absent : PriceBreakdownEntityData()

    companion object {
        fun fromSettings(entity: PriceBreakdownEntity?): PriceBreakdownEntityData =
            entity?.let { Present(it) } ?: Absent
    }
}
