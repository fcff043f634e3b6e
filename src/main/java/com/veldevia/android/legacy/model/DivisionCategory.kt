/*
 * Enum of division categories, each holding a lowercase label; the companion helpers match an
 * incoming string against a constant's label, not its enum name, through StringUtils2.equals.
 */
package com.veldevia.android.legacy.model

import unnamed.StringUtils2

enum class DivisionCategory(label: String) {
    Transportation("transportation"),
    Delivery("delivery"),
    Product("product");

    private val label: String = label

    companion object {
        @JvmStatic
        fun isDelivery(value: String?): Boolean {
            return StringUtils2.equals(value, Delivery.label, true)
        }

        @JvmStatic
        fun isTransportation(subCategory: String?): Boolean {
            return StringUtils2.equals(subCategory, Transportation.label, true)
        }
    }
}
