package unnamed

/**
 * An action on the class state of the order flow, dispatched to the flow's state holder.
 */
sealed class ClassSelectionAction {

    /**
     * Select the class [classId] on the private or business side; [stopsChanged] tells that the
     * newly selected class supports a different number of the route's stop points than the one
     * selected before.
     */
    data class Select(
        val classId: Int,
        val isBusiness: Boolean,
        val stopsChanged: Boolean,
    ) : ClassSelectionAction()
}
