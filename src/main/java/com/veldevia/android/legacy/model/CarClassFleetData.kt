/*
 * Serializable fleet id, name and logo, each nullable, with a fixed serialVersionUID.
 */
package com.veldevia.android.legacy.model

import java.io.Serializable

data class CarClassFleetData(val id: Int?, val name: String?, val logo: String?) : Serializable {
    companion object {
        private const val serialVersionUID = -26779L
    }
}
