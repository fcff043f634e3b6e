/*
 * Coil network observer that always reports online and releases nothing.
 */
package unnamed

import coil.network.NetworkObserver

class AlwaysOnlineNetworkObserver : NetworkObserver {
    override fun shutdown() = Unit
    override val isOnline: Boolean get() = true
}
