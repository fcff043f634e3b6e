package com.veldevia.android.redesign.ui.orderflow.views

import com.veldevia.android.R
import com.veldevia.gettdesign.R as DesignR
import unnamed.CategoryIconStyle
import unnamed.CategoryIds
import unnamed.CategorySelection

/*
 * A category's look in the order-flow categories selector, under the names that selector calls:
 * the gett twin's view picks the same icon (by category type) and background (by selection).
 */

internal fun CategorySelection.title(): String = name

/** The type's icon ([style], by default this category's own type); the active state changes only the background. */
internal fun CategorySelection.imageRes(
    isActive: Boolean,
    style: CategoryIconStyle = if (isDelivery()) CategoryIconStyle.forDelivery() else CategoryIconStyle.forRide(),
): Int = when (style.categoryId) {
    CategoryIds.deliveryCategoryId() -> DesignR.drawable.ic_object_parcel
    CategoryIds.busCategoryId() -> DesignR.drawable.ic_vehicle_bus
    else -> DesignR.drawable.ic_vehicle_taxi
}

internal fun CategorySelection.backgroundRes(isActive: Boolean): Int =
    if (isActive) R.drawable.category_button_background_item else R.drawable.category_button_background_item_unselected
