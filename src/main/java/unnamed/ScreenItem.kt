/*
 * Sealed set of rows a screen list can show: a header, a wrapped list item, or a vertical gap.
 * Each variant defines value equality over its fields, so identical rows compare equal and hash
 * alike.
 */
package unnamed

import androidx.annotation.StringRes
import com.veldevia.android.redesign.model.HeaderItemLocation

sealed class ScreenItem {
    /**
     * A header may carry a literal title, a string resource id, or both; the defaults are null and
     * 0, and placement defaults to TOP.
     */
    class HeaderItem(
        val title: String? = null,
        @StringRes val titleRes: Int = 0,
        val headerLocation: HeaderItemLocation = HeaderItemLocation.TOP
    ) : ScreenItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is HeaderItem) {
                return false
            }
            return !(title != other.title || titleRes != other.titleRes || headerLocation != other.headerLocation)
        }

        override fun hashCode(): Int {
            // A null title contributes 0 to the hash.
            return (((title?.hashCode() ?: 0) * 31) + titleRes.hashCode()) * 31 + headerLocation.hashCode()
        }

        override fun toString(): String {
            // Prints as Header(...) rather than under the class name.
            return "Header(title=$title, titleRes=$titleRes, headerLocation=$headerLocation)"
        }
    }

    /**
     * The fully qualified type is needed because inside ScreenItem the bare name ListItem resolves
     * to this nested class.
     */
    class ListItem(val listItem: unnamed.ListItem) : ScreenItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ListItem) {
                return false
            }
            return listItem == other.listItem
        }

        override fun hashCode(): Int {
            return listItem.hashCode()
        }

        override fun toString(): String {
            return "ListItem(listItem=$listItem)"
        }
    }

    class SpaceItem(val height: Int) : ScreenItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpaceItem) return false
            return height == other.height
        }

        override fun hashCode(): Int {
            return height.hashCode()
        }

        override fun toString(): String {
            return "SpaceItem(height=$height)"
        }
    }
}
