package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList

/**
 * One page of the mandatory pickup pager: a zones picker, a groups picker and a points picker side
 * by side. The drawer shows or hides each picker for the area's level type and fills them with the
 * names of the zones, groups and points; a pick is reported to the listener with the picked index.
 */
@SuppressLint("ViewConstructor")
class MandatoryPickupPageView(
    context: Context,
    private val listener: MandatoryPickupListener?,
) : LinearLayout(context) {

    private val zonesPicker = createPicker { listener?.onZoneSelected(it) }
    private val groupsPicker = createPicker { listener?.onGroupSelected(it) }
    private val pointsPicker = createPicker { listener?.onPointSelected(it) }

    init {
        orientation = HORIZONTAL
        addView(zonesPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(groupsPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(pointsPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setZonesPickerVisibility(isVisible: Boolean) {
        zonesPicker.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setGroupsPickerVisibility(isVisible: Boolean) {
        groupsPicker.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setPointsPickerVisibility(isVisible: Boolean) {
        pointsPicker.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setZones(names: List<String>, position: Int) = fill(zonesPicker, names, position)

    fun setGroups(names: List<String>, position: Int) = fill(groupsPicker, names, position)

    fun setPoints(names: List<String>, position: Int) = fill(pointsPicker, names, position)

    /** The order-flow drawer's lists (legacy pickup model) by their titles: the zones, the groups of the points page, the points of the chosen group. */
    fun setZonesData(zones: MandatoryPickupList<*>, position: Int) = setZones(zones.titles.toList(), position)

    fun setPointsData(groups: MandatoryPickupList<*>, position: Int) = setGroups(groups.titles.toList(), position)

    fun filterPoints(points: MandatoryPickupList<*>, position: Int) = setPoints(points.titles.toList(), position)

    private fun createPicker(onPicked: (Int) -> Unit): NumberPicker =
        NumberPicker(context).apply {
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false
            setOnValueChangedListener { _, _, newValue -> onPicked(newValue) }
        }

    /**
     * The displayed values are reset before the range changes, since NumberPicker rejects a range
     * larger than the current values array. An empty list leaves the picker with no entries.
     */
    private fun fill(picker: NumberPicker, names: List<String>, position: Int) {
        val titles = names.toTypedArray()
        picker.displayedValues = null
        picker.minValue = 0
        if (titles.isEmpty()) {
            picker.maxValue = 0
            return
        }
        picker.maxValue = titles.size - 1
        picker.displayedValues = titles
        picker.value = position.coerceIn(0, titles.size - 1)
    }
}
