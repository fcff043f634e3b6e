package com.veldevia.android.redesign.model

import com.veldevia.android.legacy.model.Ride

/**
 * The order the home screen's order handler holds: Available once an order (the tree's legacy
 * Ride) exists, Unavailable before that. GettNavigatorHandlerDataModel sends an update command
 * for the available order's id.
 */
sealed class OrderModel {

    class Available(private val order: Ride) : OrderModel() {
        fun order(): Ride = order

        override fun equals(other: Any?): Boolean = other is Available && other.order == order

        override fun hashCode(): Int = order.hashCode()

        override fun toString(): String = "Available(order=${order.id})"
    }

    object Unavailable : OrderModel() {
        override fun toString(): String = "Unavailable"
    }
}
