package unnamed

/**
 * The members the categories selector reads on a transport category, over this tree's
 * [CategorySelection] (the category of the categories response).
 */

/** A ride category is any category that is not a delivery one. */
fun CategorySelection.isRide(): Boolean = !isDelivery()

/**
 * This tree's categories response carries no featured, pickup-required or hidden flag for a
 * category, so these read false (every category is shown, none is featured, none forces a pickup
 * edit).
 */
val CategorySelection.isFeatured: Boolean
    get() = false

val CategorySelection.isPickupRequired: Boolean
    get() = false

val CategorySelection.isHidden: Boolean
    get() = false

/**
 * The order-flow confirmation drawer opens by itself after its peek for this category
 * (DrawerConfirmationViewModel): a category-mode category, which the gett ConfirmationDrawerModel
 * shows expanded rather than at peek.
 */
fun CategorySelection.isAutoExpandEnabled(): Boolean = isCategoryMode()

/** The confirmation drawer nudges its peek for this category: the response carries no such flag. */
fun CategorySelection.isNudgeEnabled(): Boolean = false
