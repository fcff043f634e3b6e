package unnamed

/**
 * Where a loading step stands. The splash chain passes the start intent through it (Inactive until
 * an intent arrives, Start while the chain runs, NoIntent and Completed when it ends); the
 * mandatory pickup lookup reports its areas with it (Loaded/Success with the areas, None when
 * there is no answer, Failed or Error when the call failed).
 */
sealed class LoadingState {

    data object Inactive : LoadingState()

    data object Start : LoadingState()

    data object NoIntent : LoadingState()

    data object Completed : LoadingState()

    data object None : LoadingState()

    data object Failed : LoadingState()

    data object Error : LoadingState()

    /** Areas that were found; a [Loaded] answer is a Success too. */
    open class Success(open val value: MandatoryPickupAreaList) : LoadingState() {
        override fun equals(other: Any?): Boolean =
            other is Success && other.javaClass == javaClass && other.value == value

        override fun hashCode(): Int = value.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(value=$value)"
    }

    class Loaded(override val value: MandatoryPickupAreaList) : Success(value)
}
