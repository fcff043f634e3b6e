/*
 * Serializable value holder for two delivery limits, maximum drop-offs and maximum parcels per
 * drop-off, with equals, hashCode and toString all built from both.
 */
package com.veldevia.android.legacy.model

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class DivisionDeliverySettings(private val maxDropOffs: Int, private val maxParcelsPerDropoff: Int) :
    Serializable {

    /**
     * Only the per-drop-off limit has a getter; maxDropOffs can be seen only through equals,
     * hashCode and toString.
     */
    fun getMaxParcelsPerDropoff() = maxParcelsPerDropoff

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DivisionDeliverySettings) return false

        if (maxDropOffs != other.maxDropOffs) return false
        return maxParcelsPerDropoff == other.maxParcelsPerDropoff
    }

    override fun hashCode(): Int {
        var result = maxDropOffs.hashCode()
        // Uses a 31 multiplier: for maxDropOffs 2 and maxParcelsPerDropoff 3 the hash is 31*2+3 =
        // 65.
        result = 31 * result + maxParcelsPerDropoff.hashCode()
        return result
    }

    override fun toString(): String {
        return "DivisionDeliverySettings(maxDropOffs=$maxDropOffs, maxParcelsPerDropoff=$maxParcelsPerDropoff)"
    }
}
