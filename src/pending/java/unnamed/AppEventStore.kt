/*
 * Collects app events per access-token/app-id pair, each pair owning an AppEventState that
 * getOrCreateState builds on first use and caches in the map. addEvent and addPersistedEvents both
 * route through that lookup, so events for a pair whose state can't be created are dropped. Every
 * member is synchronized on the store, so adds, counts and lookups from different threads run one
 * at a time.
 */
package unnamed

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.PersistedEvents

class AppEventStore {
  private val stateMap: HashMap<AccessTokenAppIdPair, AppEventState> = HashMap()

  @Synchronized
  fun addEvent(accessTokenAppIdPair: AccessTokenAppIdPair, appEvent: AppEvent) {
    getOrCreateState(accessTokenAppIdPair)?.addEvent(appEvent)
  }

  @Synchronized
  fun addPersistedEvents(persistedEvents: PersistedEvents?) {
    // A null batch is a no-op.
    persistedEvents ?: return
    for (entry in persistedEvents.entrySet()) {
      getOrCreateState(entry.key)?.let { state ->
        for (event in entry.value) {
          state.addEvent(event)
        }
      }
    }
  }

  @Synchronized
  fun getState(accessTokenAppIdPair: AccessTokenAppIdPair): AppEventState? {
    return stateMap[accessTokenAppIdPair]
  }

  @Synchronized
  fun getEventCount(): Int {
    var count = 0
    for (state in stateMap.values) {
      // The total spans all pairs: states holding 3 and 4 events give 7.
      count += state.eventCount()
    }
    return count
  }

  // Creates the state on first use; nothing is stored when no persistence is available for the context.
  @Synchronized
  fun getOrCreateState(accessTokenAppId: AccessTokenAppIdPair): AppEventState? {
    var state = stateMap[accessTokenAppId]
    if (state == null) {
      val context = cM0.l()
      val persistence = AppEventPersistence.create(context)
      if (persistence != null) {
        state = AppEventState(persistence, AppEventsLogger.b.b(context))
      }
    }
    if (state != null) {
      // Only a non-null state is stored; writing back an existing one changes nothing.
      stateMap[accessTokenAppId] = state
    }
    return state
  }

  @get:Synchronized
  val accessTokenAppIdPairs: Set<AccessTokenAppIdPair>
    get() {
      // Returns the map's live key view rather than a snapshot, so it reflects later additions.
      return stateMap.keys
    }
}
