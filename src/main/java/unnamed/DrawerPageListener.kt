package unnamed

/**
 * The order-flow mandatory pickup drawer's listener on its pages: the pickers of a page report the
 * picked zone, group or point (as [MandatoryPickupListener]), and the drawer hears them as its page
 * events: a zone pick changes the page (its groups and points), a group pick selects within it and
 * a point pick moves along it.
 */
interface DrawerPageListener : MandatoryPickupListener {
    fun onPageChanged(page: Int)

    fun onPageSelected(page: Int)

    fun onPageScrolled(offset: Int)

    override fun onZoneSelected(zonePosition: Int) = onPageChanged(zonePosition)

    override fun onGroupSelected(groupPosition: Int) = onPageSelected(groupPosition)

    override fun onPointSelected(pointPosition: Int) = onPageScrolled(pointPosition)
}
