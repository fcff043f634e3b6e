package unnamed

/** A callback without arguments or result (a click handler, a copy action). */
typealias Callback0 = () -> Unit
