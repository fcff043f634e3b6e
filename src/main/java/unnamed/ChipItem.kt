package unnamed

/**
 * One chip of a chip row (e.g. the fleets of a ride class): its [text], or the logo at [imageUrl]
 * when there is one, or the "more" sign when it stands for the items that did not fit
 * ([ellipsis]). [onClick] runs on a tap and [onImageResult] once the logo has loaded or failed.
 */
data class ChipItem(
    val text: String = "",
    val imageUrl: String? = null,
    val ellipsis: Boolean = false,
    val onClick: () -> Unit = {},
    val onImageResult: () -> Unit = {},
    /** Whether the chip stands for the chosen item; Chip draws no selection yet. */
    val isSelected: Boolean = false,
)
