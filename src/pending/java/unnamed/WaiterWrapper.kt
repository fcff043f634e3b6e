/*
 * Wraps a Waiter so its string form is WaiterEB( ) around the waiter's own toString.
 */
package unnamed

class WaiterWrapper(val waiter: Waiter) {
    override fun toString(): String {
        return "WaiterEB($waiter)"
    }
}
