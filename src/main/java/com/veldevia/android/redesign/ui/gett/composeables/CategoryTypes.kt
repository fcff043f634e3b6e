/*
 * Lists the two category constants, RIDE and DELIVERY, carrying no data.
 */
package com.veldevia.android.redesign.ui.gett.composeables

enum class CategoryTypes {
    RIDE, DELIVERY
}
