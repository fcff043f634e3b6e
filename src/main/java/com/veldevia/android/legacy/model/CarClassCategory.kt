/*
 * Three car class categories, each keyed by a lowercase label that the companion matches
 * case-insensitively.
 */
package com.veldevia.android.legacy.model

enum class CarClassCategory(private val label: String) {
    Transportation("transportation"),
    Delivery("delivery"),
    Product("product");

    companion object {

        @JvmStatic
        fun isDelivery(category: String): Boolean = category.equals(Delivery.label, ignoreCase = true)

        /**
         * A null category yields false here.
         */
        @JvmStatic
        fun isTransportation(category: String?): Boolean = category.equals(Transportation.label, ignoreCase = true)
    }
}
