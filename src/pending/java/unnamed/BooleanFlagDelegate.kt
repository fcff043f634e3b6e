package unnamed

/**
 * Reads and writes a single boolean bit of an integer flags value, selected by [flag].
 */
public class BooleanFlagDelegate<Node>(private val flags: FlagsAccessor<Node, Int>, private val flag: BitField) {

    private val mask: Int

    init {
        // Only single-bit flags whose set value is 1 are accepted, so one mask bit fully
        // represents the value.
        if (flag.width != 1 || flag.expected != 1) {
            throw IllegalArgumentException(
                    "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but $flag was passed"
            )
        }
        mask = 1 shl flag.shift
    }

    public fun getValue(node: Node, property: Kv1<*>): Boolean = flag.matches(flags[node])

    public fun setValue(node: Node, property: Kv1<*>, value: Boolean) {
        val state = flags[node]
        // E.g. shift 3 gives mask 0b1000: true ORs it in, false clears it, and other bits stay
        // unchanged.
        flags[node] = if (value) state or mask else state and mask.inv()
    }
}
