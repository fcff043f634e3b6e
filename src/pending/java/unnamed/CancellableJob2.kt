/*
 * Extends h with a method that returns the cancellation's CancellationException.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.h

@PreviewFeature
public interface CancellableJob2 : h {
    fun cancellationReason(): CancellationException
}
