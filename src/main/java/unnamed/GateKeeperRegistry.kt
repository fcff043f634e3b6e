/*
 * Keeps gate keepers per app id, each set held by name in a concurrent map that is replaced whole
 * on every set.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {
    val gateKeepersByAppId = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns null for an unknown app id, and otherwise a new list copied from the current map.
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val gateKeepers = gateKeepersByAppId[appId]?: return null

        val list = ArrayList<GateKeeper>(gateKeepers.size)
        for (entry in gateKeepers.entries) {
            list.add(entry.value)
        }
        return list
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeepers = ConcurrentHashMap<String, GateKeeper>()
        for (gateKeeper in gateKeeperList) {
            gateKeepers[gateKeeper.name] = gateKeeper
        }
        gateKeepersByAppId[appId] = gateKeepers
    }
}
