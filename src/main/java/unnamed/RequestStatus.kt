package unnamed

/**
 * The answer to cancelling a ride request: the server took it, or it failed with [Error.error].
 * The repository reports a taken request as [Idle] and a failure as [Failed].
 */
sealed class RequestStatus {

    open class Success : RequestStatus() {
        override fun toString(): String = "Success"
    }

    /** Nothing is pending any more: the cancel went through. */
    data object Idle : Success()

    open class Error(val error: Throwable) : RequestStatus() {
        override fun toString(): String = "${javaClass.simpleName}(error=$error)"
    }

    class Failed(error: Throwable) : Error(error)
}
