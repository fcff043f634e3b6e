/*
 * Selects the contact rule GettAddress.adaptToCarClass applies for each address role.
 */
package com.veldevia.android.redesign.model.streamdataholders

enum class GettAddressType {
    PICKUP, DESTINATION, STOP_POINT
}
