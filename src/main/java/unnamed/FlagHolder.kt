/*
 * Pairs a flag key with a mutable value; only subclasses can set isChangedLocally.
 */
package unnamed

open class FlagHolder<Value>(val flagKey: String, var flagValue: Value) {
    open var isChangedLocally = false
        protected set
}
