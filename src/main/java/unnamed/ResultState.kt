/*
 * Either Idle or an Error holding an ApiException.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException

sealed class ResultState {
    object Idle : ResultState()
    data class Error(val exception: ApiException) : ResultState()
}
