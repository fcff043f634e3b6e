package unnamed

import com.facebook.FacebookException

/**
 * Three outcomes: cancelled, failed or succeeded; RESULT types the success payload.
 */
interface FacebookResultCallback<RESULT> {
    /**
     * Called when the operation was canceled.
     */
    fun onCancel()

    /**
     * Called when the operation failed.
     *
     * @param error A [FacebookException] representing the
     * error that occurred during the operation.
     */
    fun onError(error: FacebookException)

    /**
     * Called when the operation completed and returned a result.
     *
     * @param result The result of the operation.
     */
    fun onSuccess(result: RESULT)

}
