/*
 * Holds the UI state of a row of chip items: the items, whether the text should ellipsize, and its
 * accessibility text. Equality and hashing cover all three properties, so two states built from
 * equal data compare equal and hash alike.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.redesign.extentions.NativeText

@StabilityInferred(parameters = 0)
class ClassProvidersUiDataState(
    val fleets: List<ChipItem>,
    val isEllipsize: Boolean,
    val accessibilityText: NativeText,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassProvidersUiDataState) return false

        if (fleets != other.fleets) return false
        if (isEllipsize != other.isEllipsize) return false
        if (accessibilityText != other.accessibilityText) return false

        return true
    }

    /**
     * The three hashes are combined with multiplier 31 in the same order equals checks them, so
     * equal states always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = fleets.hashCode()
        result = 31 * result + isEllipsize.hashCode()
        result = 31 * result + accessibilityText.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClassProvidersUiDataState(fleets=$fleets, isEllipsize=$isEllipsize, accessibilityText=$accessibilityText)"
    }
}
