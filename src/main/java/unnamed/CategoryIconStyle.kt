package unnamed

/**
 * Which category type's icon a categories-selector item shows (the order-flow selector restyles
 * the unselected item with the other type's icon).
 */
class CategoryIconStyle private constructor(val categoryId: Int) {
    companion object {
        fun forRide(): CategoryIconStyle = CategoryIconStyle(CategoryIds.rideCategoryId())

        fun forDelivery(): CategoryIconStyle = CategoryIconStyle(CategoryIds.deliveryCategoryId())
    }
}
