package unnamed

/**
 * What the confirmation drawer's providers row shows: nothing (Hidden), the shimmer (Loading), the
 * shimmer while the chips of [Loaded]'s summary load their images, then the chips (Shown).
 */
sealed class ProvidersInfoState {

    data object Hidden : ProvidersInfoState()

    data object Loading : ProvidersInfoState()

    data object Shown : ProvidersInfoState()

    class Loaded(private val summary: ProvidersSummary) : ProvidersInfoState() {
        fun summary(): ProvidersSummary = summary
    }
}
