/*
 * Implementations may handle a KeyEvent themselves or call the supplied default dispatcher.
 */
package unnamed

import android.view.KeyEvent

interface KeyEventInterceptor {

    fun dispatchKeyEvent(
        keyEvent: KeyEvent,
        defaultDispatchFunction: (KeyEvent) -> KeyHandlingResult
    ): KeyHandlingResult
}
