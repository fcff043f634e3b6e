/*
 * A read-only collection of MatchGroup values that adds index lookup, which may return null.
 */
package unnamed

interface MatchGroupList : Collection<MatchGroup> {
    operator fun get(index: Int): MatchGroup?
}
