package unnamed

/**
 * A bit field of an int flags value; [matches] tells whether the field holds [value].
 */
class BitField(val offset: Int, val bitWidth: Int, val value: Int) {

    /**
     * Takes its position and width from the proto flag set.
     */
    constructor(field: ProtoFlags.Set<*>, value: Int) : this(field.offset, field.bitWidth, value)

    /**
     * A boolean flag matches only when its single bit is 1.
     */
    constructor(field: ProtoFlags.BooleanFlag) : this(field, 1)

    /**
     * With offset 3 and width 2, flags 0b11000 gives (24 ushr 3) and 3 = 3, which matches value 3.
     */
    fun matches(flags: Int): Boolean = ((flags ushr offset) and ((1 shl bitWidth) - 1)) == value
}
