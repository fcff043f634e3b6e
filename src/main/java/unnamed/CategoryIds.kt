package unnamed

/**
 * The kinds of transport category the categories selector draws, by which it picks each button's
 * icon. This tree's categories response marks a delivery category by its flag and names no bus
 * category, so these are the selector's own kind ids, not server category ids.
 */
object CategoryIds {
    private const val RIDE = 0
    private const val DELIVERY = 1
    private const val BUS = 2

    fun rideCategoryId(): Int = RIDE

    fun deliveryCategoryId(): Int = DELIVERY

    fun busCategoryId(): Int = BUS
}
