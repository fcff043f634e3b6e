/*
 * Screen state that is either idle or an error with optional message.
 */
package unnamed

sealed class UiState {
    object Idle : UiState()

    data class Error(val message: String?) : UiState()

    fun isIdle() = this is Idle
}
