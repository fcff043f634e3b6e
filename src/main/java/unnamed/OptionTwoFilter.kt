package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * True only for option `2`.
 */
object OptionTwoFilter : Function<Int, Boolean> {

    /**
     * Every value other than 2 yields false, including 0.
     */
    override fun apply(option: Int) = option == 2
}
