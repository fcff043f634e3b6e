package unnamed

/**
 * The loyalty status badge of the loyalty screen. [Params] are its values: the [title] shown before
 * the points, the rider's [points], the status [imageUrl], the points still needed for the next
 * status ([progressValue]) with the [progressTemplate] whose "%X%" stands for them, and whether the
 * loyalty feature is new to the rider ([isNew]).
 */
class LoyaltyStatusLayout {
    data class Params(
        val title: String,
        val points: Int,
        val imageUrl: String,
        val progressValue: Int,
        val progressTemplate: String,
        val isNew: Boolean,
    )
}
