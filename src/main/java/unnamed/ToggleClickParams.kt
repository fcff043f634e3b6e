/*
 * Holds a toggle list item together with the checked state a click produced; equality and hashing
 * use both fields.
 */
package unnamed

class ToggleClickParams(
    val item: ListItem.ToggleItem,
    val isChecked: Boolean,
){
    /**
     * Equal only when both item and isChecked match, so one item with opposite states gives
     * unequal params.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToggleClickParams) return false

        if (item != other.item) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        // Combines the same two fields equals compares, keeping equal instances' hashes equal.
        result = 31 * result + isChecked.hashCode()
        return result
    }

    override fun toString(): String {
        return "ToggleClickParams(item=$item, isChecked=$isChecked)"
    }
}
