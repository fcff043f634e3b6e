/*
 * A coroutine Job that callers finish explicitly, either normally or with an exception.
 */
package unnamed

import kotlinx.coroutines.Job

public interface CompletableJob : Job {

  public fun completeExceptionally(exception: Throwable): Boolean

  public fun complete(): Boolean
}
