/*
 * Immutable car pose (x, y, rotation) with value equality, hashing and a readable toString over
 * all three fields.
 */
package unnamed

class CarPosition(val x: Float, val y: Float, val rotation: Float) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarPosition) return false
        // compareTo rather than == makes NaN equal to NaN and 0.0 differ from -0.0, matching the
        // bit-based Float.hashCode used below.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (rotation.compareTo(other.rotation) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + rotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarPosition(x=$x, y=$y, rotation=$rotation)"
    }


}
