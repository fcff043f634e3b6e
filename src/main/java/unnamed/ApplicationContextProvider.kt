/*
 * Declares a mutable, nullable Android Context that implementers expose to callers.
 */
package unnamed

import android.content.Context

interface ApplicationContextProvider {
    var applicationContext: Context?
}
