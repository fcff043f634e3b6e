/*
 * Describes the content and behavior of a map tooltip and builds the small pickup labels shown
 * with it. TooltipModel holds text, flags and callbacks, and turns a null title or subtitle into
 * an empty string. Its companion turns either a route duration or a suggested pickup item into a
 * LabelHolder, which pairs a text with a color attribute, a marker drawable and an accessibility
 * hint. Both label builders read the hint through GettApplication's app context, so that context
 * must exist when they are called.
 */
package unnamed

import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.secondsToDuration
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.SuggestedItemDetails.SuggestedItemType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.map.tooltip.LabelIcon
import com.google.android.gms.maps.model.LatLng

class TooltipModel(
    title: String?,
    subTitle: String? = null,
    val type: MapEnums.ToolTipTypes,
    val isDraggableTooltip: Boolean,
    val clickListener: ClickListener? = null,
    val onMarkerClickedBehavior: TooltipAction = TooltipAction.ClearTooltip(),
    val latLngAvoidList: List<LatLng>? = null,
    val labelHolder: LabelHolder? = null,
    val tooltipSubtype: MapEnums.ToolTipSubTypes = MapEnums.ToolTipSubTypes.NO_MARKER,
    val isEditable: Boolean = true,
    val shouldHideEditBtn: Boolean = false,
) {

    /**
     * Only the title can be reassigned after construction; the subtitle is fixed once built.
     */
    var title: String = title ?: ""
    val subTitle: String = subTitle ?: ""

    /**
     * Builds a new instance from the current property values, so a title reassigned earlier is
     * carried over. The listener, behavior, avoid list and label holder are passed as the same
     * references, not rebuilt.
     */
    fun copy(): TooltipModel = TooltipModel(
        title = title,
        subTitle = subTitle,
        type = type,
        isDraggableTooltip = isDraggableTooltip,
        clickListener = clickListener,
        onMarkerClickedBehavior = onMarkerClickedBehavior,
        latLngAvoidList = latLngAvoidList,
        labelHolder = labelHolder,
        tooltipSubtype = tooltipSubtype,
        isEditable = isEditable,
        shouldHideEditBtn = shouldHideEditBtn,
    )

    /**
     * True only while the marker behavior is a ClearTooltip, which is also what the constructor
     * uses when none is given.
     */
    val hasDefaultMarkerBehavior: Boolean
        get() = onMarkerClickedBehavior is TooltipAction.ClearTooltip

    /**
     * Joins the two texts with no separator, so a title "A" with subtitle "B" gives "AB", and a
     * missing subtitle gives just the title.
     */
    fun getCombinedTitle() = title + subTitle

    companion object {
        /**
         * A null duration skips formatting and yields an empty label text. Any duration still gets
         * the primary color and the suggested-pickup marker.
         */
        fun createDurationLabel(routeDuration: Long?): LabelHolder {
            // secondsToDuration is given three string resources to choose from when formatting the
            // seconds.
            val simple =
                routeDuration?.secondsToDuration(
                    R.string.duration_hour_round,
                    R.string.duration_minuets_under_hour,
                    R.string.duration_hour_and_minuets
                ) ?: NativeText.EMPTY
            return LabelHolder(
                labelTitle = simple,
                labelColorRes = com.veldevia.gettdesign.R.attr.iconPrimary,
                labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup_suggested,
                tooltipAccessibilityHint =
                    GettApplication.getAppContext()
                        .getString(R.string.redesign_accessibility_service_picker_hint),
            )
        }

        /**
         * Maps a suggested pickup item's type to its label. Label texts come from the media texts,
         * except for favorites, which show the item's own second row. Every branch sets the same
         * accessibility hint and leaves labelIcon at None.
         */
        fun createSuggestedLabel(
            suggestedItem: SuggestedItemDetails,
            media: BookingState,
        ): LabelHolder {
            // The when is used as the return value, so its branches must cover every item type for
            // this to compile.
            return when (suggestedItem.type) {
                // Location-based types are the only ones given the interactive color and the GPS
                // marker.
                SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> {
                    LabelHolder(
                        labelTitle = media.texts().pickupLabels().gpsLabel().toNativeText(),
                        labelColorRes = com.veldevia.gettdesign.R.attr.iconInteractive,
                        labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup_gps,
                        tooltipAccessibilityHint = GettApplication.getAppContext().getString(R.string.redesign_accessibility_service_picker_hint),
                    )
                }

                // These three types share one label text. Only the text separates them from the
                // taxi-line branch below.
                SuggestedItemType.POI, SuggestedItemType.RECENT, SuggestedItemType.OPTIMAL -> {
                    LabelHolder(
                        labelTitle = media.texts().pickupLabels().suggestedLabel().toNativeText(),
                        labelColorRes = com.veldevia.gettdesign.R.attr.iconBrand,
                        labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup_suggested,
                        tooltipAccessibilityHint = GettApplication.getAppContext().getString(R.string.redesign_accessibility_service_picker_hint),

                        )
                }

                SuggestedItemType.TAXI_LINE -> {
                    LabelHolder(
                        labelTitle = media.texts().pickupLabels().taxiLineLabel().toNativeText(),
                        labelColorRes = com.veldevia.gettdesign.R.attr.iconBrand,
                        labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup_suggested,
                        tooltipAccessibilityHint = GettApplication.getAppContext().getString(R.string.redesign_accessibility_service_picker_hint),
                    )
                }

                // The text is taken from the item itself, so two favorites can show different
                // labels.
                SuggestedItemType.FAVORITE -> {
                    LabelHolder(
                        labelTitle = suggestedItem.secondRow.toNativeText(),
                        labelColorRes = com.veldevia.gettdesign.R.attr.iconBrand,
                        labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup_suggested,
                        tooltipAccessibilityHint = GettApplication.getAppContext().getString(R.string.redesign_accessibility_service_picker_hint),
                    )
                }

                // A dropped pin uses the primary color and the plain pickup marker instead of the
                // suggested one.
                SuggestedItemType.PIN_LOCATION -> {
                    LabelHolder(
                        labelTitle = media.texts().pickupLabels().pinLabel().toNativeText(),
                        labelColorRes = com.veldevia.gettdesign.R.attr.iconPrimary,
                        labelMarkerRes = com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup,
                        tooltipAccessibilityHint = GettApplication.getAppContext().getString(R.string.redesign_accessibility_service_picker_hint),
                    )
                }
            }
        }
    }

    data class LabelHolder(
        val labelTitle: NativeText,
        val labelColorRes: Int,
        val labelMarkerRes: Int,
        val labelIcon: LabelIcon = LabelIcon.None,
        val tooltipAccessibilityHint: String = "",
    )
}
