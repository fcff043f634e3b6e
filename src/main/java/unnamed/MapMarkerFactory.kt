package unnamed

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

/**
 * Builds the route markers of the confirmation map: an address marker drawn with an icon, and a
 * stop marker drawn with its numbered bitmap; either may carry a tooltip.
 */
object MapMarkerFactory {

    /** A marker with the same icon selected and unselected. */
    fun createMarker(
        latLng: LatLng,
        @DrawableRes icon: Int,
        tooltip: TooltipModel?,
        isSelected: Boolean,
    ): MapMarkerItem = MapMarkerItem(latLng, icon, icon, isSelected).apply { payload = tooltip }

    fun createStopMarker(
        latLng: LatLng,
        bitmap: Bitmap,
        tooltip: TooltipModel?,
    ): MapMarkerItem = MapMarkerItem(latLng, bitmap).apply { payload = tooltip }
}
