package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import com.veldevia.android.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Represents a map marker with all its display properties and behavior state.
 * 
 * This class encapsulates all the information needed to render and manage a marker on the map,
 * including position, icons, selection state, tooltip information, and optional Google Maps marker.
 * 
 * @property id Unique identifier for the marker.
 * @property position Geographic coordinates as [LatLng].
 * @property selectedIconRes Resource ID for the marker icon when selected.
 * @property unselectedIconRes Resource ID for the marker icon when not selected.
 * @property selected Whether this marker is currently selected.
 * @property zIndex Optional z-index value for marker layering.
 * @property marker Optional Google Maps [Marker] instance if the marker is rendered on a Google Map.
 * @property markerOptions Optional Google Maps [MarkerOptions] for configuring the marker rendering.
 * @property payload Optional [TooltipModel] for the marker's tooltip.
 * @property infoShown Whether the info window is currently visible for this marker.
 * 
 * @see TooltipModel
 */
class MapMarkerItem
{
    /**
     * Unique identifier for the marker as a string.
     */
    lateinit var id: String

    /**
     * Geographic coordinates of the marker.
     */
    var position: LatLng = LatLng(0.0, 0.0)

    /**
     * Resource ID for the marker icon when selected.
     */
    var selectedIconRes: Int = R.drawable.empty
        // Only the constructors assign the icons, so both stay R.drawable.empty for bitmap-based
        // items.
        private set

    /**
     * Resource ID for the marker icon when not selected.
     */
    var unselectedIconRes: Int = R.drawable.empty
        private set

    /**
     * Optional bitmap to render as the marker.
     * If provided, this takes priority over [selectedIconRes] and [unselectedIconRes].
     */
    private var bitmap: Bitmap? = null

    /**
     * Backing state of [selected]; written directly by the constructor so no icon update is attempted.
     */
    private var selectedState: Boolean = false

    /**
     * Whether this marker is currently selected.
     * Changing it updates the icon of the rendered marker.
     */
    var selected: Boolean
        get() = selectedState
        set(value)
        {
            // Only a real change touches the rendered marker, so repeating the same value is a
            // no-op.
            if (selectedState != value)
            {
                // The state is stored before the icon is looked up, so currentIconRes already
                // reflects the new value.
                selectedState = value

                // If no descriptor is available, the selection still changes but the rendered icon
                // stays as it was.
                val descriptor = MapHelper.getMarkerDescriptor(currentIconRes)
                if (descriptor != null)
                {
                    // A failed icon update is swallowed, and the new selection state is kept
                    // regardless.
                    try
                    {
                        // Update the icon of the rendered marker, if any
                        marker?.setIcon(descriptor)
                    }
                    catch (e: Exception)
                    {
                        // Failures while updating the icon are ignored
                    }
                }
            }
        }

    // This ignores any bitmap, so bitmap-based items report R.drawable.empty here.
    val currentIconRes : Int
        get() = if (selected) selectedIconRes else unselectedIconRes

    /**
     * Optional z-index value for marker layering.
     */
    var zIndex: Double? = null

    /**
     * Optional Google Maps [Marker] instance.
     * Set when the marker is rendered on a Google Map.
     */
    var marker: Marker? = null

    /**
     * Optional Google Maps [MarkerOptions].
     * Used to configure the marker for Google Maps rendering.
     */
    var markerOptions: MarkerOptions? = null

    /**
     * Optional tooltip payload.
     */
    var payload: TooltipModel? = null

    /**
     * Whether the info window is currently shown for this marker.
     */
    var infoShown: Boolean = false

    /**
     * Returns true if this marker has a tooltip payload.
     */
    val hasPayload: Boolean
        get() = payload != null

    /**
     * Default constructor for creating an empty marker item.
     */
    constructor()
    {
    }

    /**
     * Creates a new marker item with icon resources.
     * 
     * @param id Geographic coordinates for the marker.
     * @param markerSelectedResourceId Resource ID for selected state icon.
     * @param markerUnSelectedResourceId Resource ID for unselected state icon.
     * @param isSelected Whether the marker should be selected.
     */

    constructor(id: LatLng, markerSelectedResourceId: Int, markerUnSelectedResourceId: Int, isSelected: Boolean)
    {
        // The id is built from the coordinates, so two items at the same position share an id.
        this.id = latLngToString(id)
        this.position = id
        this.selectedIconRes = markerSelectedResourceId
        this.unselectedIconRes = markerUnSelectedResourceId
        // This writes the backing field to skip the setter, because no rendered marker exists yet.
        this.selectedState = isSelected
    }

    /**
     * Creates a new marker item with a custom bitmap.
     * 
     * @param id Geographic coordinates for the marker.
     * @param markerBitmap Bitmap to render as the marker.
     */
    constructor(id: LatLng, markerBitmap: Bitmap)
    {
        this.id = latLngToString(id)
        this.position = id
        this.bitmap = markerBitmap
    }

    fun latLngToString(latLng: LatLng): String = latLng.toString()

    /**
     * Gets the icon size from bitmap or resource.
     */
    fun getIconSize(context: Context): IntSize?
    {
        // A bitmap's size wins; otherwise the selected icon is measured, even for an unselected
        // item.
        return bitmap?.let { IntSize(it.width, it.height) }
            ?: run {
                val drawable = ContextCompat.getDrawable(context, selectedIconRes) ?: return null
                // Drawables without an intrinsic size report a non-positive value and yield null.
                if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
                {
                    IntSize(drawable.intrinsicWidth, drawable.intrinsicHeight)
                }
                else
                {
                    null
                }
            }
    }

    /**
     * Creates an IconLayout if the marker has the required icon dimensions.
     */
    fun createIconLayout(context: Context): IconLayout?
    {
        // Both bounds and size must exist, or no layout is produced.
        val bounds = getIconBounds(context) ?: return null
        val iconSize = getIconSize(context)

        return iconSize?.let { size ->
            // Calculate anchor point
            val iconWidth = size.width
            val iconHeight = size.height
            // Integer division, e.g. a 45x60 icon gives an anchor of (22, 30).
            val anchorX = iconWidth / 2
            val anchorY = iconHeight / 2

            // Offset is bounds center minus anchor, e.g. bounds (10,20,50,80) with anchor (22,30)
            // gives (8,20).
            val centerX = (bounds.left + bounds.right) / 2
            val centerY = (bounds.top + bounds.bottom) / 2

            IconLayout(
                IntSize(bounds.width(), bounds.height()),
                IntOffset(
                    x = centerX - anchorX,
                    y = centerY - anchorY
                )
            )
        }
    }

    /**
     * Gets the bounds of the icon.
     */
    fun getIconBounds(context: Context): Rect?
    {
        return when {
            // A bitmap takes priority over the icon resources.
            bitmap != null -> {
                // Use bitmap bounds
                BitmapBoundsCache.getBitmapBounds(bitmap!!)
            }
            // Zero and R.drawable.empty both mean no icon, so no bounds are produced.
            selectedIconRes != 0 && selectedIconRes != R.drawable.empty -> {
                // Use resource bounds
                BitmapBoundsCache.getResourceBounds(context, selectedIconRes)
            }
            else -> null
        }
    }

    // Only the position is printed; the id and the selection state are left out.
    override fun toString(): String
    {
        return "$position"
    }
}
