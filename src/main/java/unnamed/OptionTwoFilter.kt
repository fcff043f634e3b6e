package unnamed

import io.reactivex.rxjava3.functions.Function as StrongFunction1

/**
 * True only for option `2`.
 */
object OptionTwoFilter : StrongFunction1<Int, Boolean> {

    /**
     * Every value other than 2 yields false, including 0.
     */
    override fun apply(option: Int) = option == 2
}
