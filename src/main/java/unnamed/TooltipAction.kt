package unnamed

sealed class TooltipAction(
    val clickCallbackInternal: () -> Unit
) {
    data object None : TooltipAction({ })

    /**
     * Zoom hands its callback to the base, so clickCallbackInternal runs it.
     */
    data class Zoom(
        val clickCallback: () -> Unit = { }
    ) : TooltipAction(clickCallback)

    // The base callback stays a no-op; the click is handled through clickCallback.
    data class ClearTooltip(
        val clickCallback: () -> Unit = { }
    ) : TooltipAction({ })
}
