/*
 * Serializable value holder for a fleet's nullable id, name and logo, compared field by field,
 * with hashCode mixing the same three fields so that equal instances hash alike.
 */
package com.veldevia.android.legacy.model

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class DivisionFleetData(private val id: Int?,
                        private val name: String?,
                        private val logo: String?) : Serializable {

    companion object DivisionFleetDataCompanion {
        /**
         * As a const in the companion, this compiles to a static field of DivisionFleetData, which
         * is where Java serialization looks for it.
         */
        private const val serialVersionUID = -26779L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DivisionFleetData) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (logo != other.logo) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0, so an instance whose three fields are all null hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (logo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DivisionFleetData(id=$id, name=$name, logo=$logo)"
    }
}
