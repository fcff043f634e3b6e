/*
 * Pairs a StateValue of T with an updates member of the same type.
 */
package unnamed

interface StateProvider<T> {

    val state: StateValue<T>
    val updates: Gg2<T>
}
