package unnamed

import kotlin.text.MatchGroup

/**
 * Adds lookup by name to the groups of MatchGroupList.
 */
public interface NamedMatchGroups : MatchGroupList {
    /** Looks up a match group by its name. */
    public operator fun get(name: String): MatchGroup?
}
