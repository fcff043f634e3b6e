package com.veldevia.android.redesign.model.paymentoptions

/**
 * Whose account an order is booked on: the rider's own or a company's.
 */
enum class AccountType {
    PRIVATE,
    BUSINESS;

    val isPrivate: Boolean
        get() = this == PRIVATE

    val isBusiness: Boolean
        get() = this == BUSINESS
}
