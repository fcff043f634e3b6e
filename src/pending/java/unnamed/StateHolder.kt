/*
 * Wraps a single ActiveJob in a read-only state property.
 */
package unnamed

class StateHolder(val state: ActiveJob)
