package unnamed

/**
 * True only for option `2`.
 */
object OptionTwoFilter : StrongFunction1<Int, Boolean> {

    /**
     * Every value other than 2 yields false, including 0.
     */
    override fun apply(option: Int) = option == 2
}
