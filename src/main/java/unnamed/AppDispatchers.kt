package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the repositories switch to; io() is for blocking network and disk work.
 */
object AppDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
