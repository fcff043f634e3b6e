package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Predicate

import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Filter that passes only the listed order statuses.
 */
val FinalStatusFilter: Predicate<OrderStatus> = Predicate { status ->
    status is OrderStatus.RetrySendOrder ||
            status is OrderStatus.OrderExistStatus ||
            status is OrderStatus.NoCreditVariantSelectedStatus ||
            status is OrderStatus.FinishedStatus
}
