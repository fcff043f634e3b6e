package unnamed

import java.util.NoSuchElementException

/**
 * An array of unsigned bytes backed by a [ByteArray].
 */
@JvmInline
public value class UnsignedByteArray(public val storage: ByteArray) : Collection<UnsignedByte> {
    /** Creates a new array of the specified [size], with all elements initialized to zero. */
    public constructor(size: Int) : this(ByteArray(size))

    /** Returns the array element at the given [index]. This method can be called using the index operator. */
    public operator fun get(index: Int): UnsignedByte =
        UnsignedByte(storage[index])

    /**
     * Sets the array element at the given [index] to the given [value]. This method can be called
     * using the index operator.
     */
    public operator fun set(index: Int, value: UnsignedByte) {
        // Writes straight into storage, which is the same ByteArray passed in, not a copy.
        storage[index] = value.toByte()
    }

    /** Returns the number of elements in the array. */
    public override val size: Int
        get() = storage.size

    /** Returns an _iterator_ over the elements of this array. */
    public override operator fun iterator(): Iterator<UnsignedByte> =
        ByteIterator(storage)

    /**
     * Walks the array in index order; index is public, so changing it moves the iterator.
     */
    public class ByteIterator(
        private val array: ByteArray
    ) : Iterator<UnsignedByte> {
        public var index: Int = 0

        public override operator fun hasNext(): Boolean =
            index < array.size

        public override operator fun next(): UnsignedByte {
            // Reading past the end throws, with the failing index as the message.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return UnsignedByte(array[index++])
        }
    }

    public override operator fun contains(element: UnsignedByte): Boolean =
        storage.contains(element.toByte())

    /**
     * Any element that is not an UnsignedByte makes this false; an empty collection gives true.
     */
    public override fun containsAll(elements: Collection<UnsignedByte>): Boolean =
        (elements as Collection<*>).all { it is UnsignedByte && storage.contains(it.toByte()) }

    public override fun isEmpty(): Boolean =
        storage.size == 0

    /**
     * The label reads UByteArray, and contentToString prints the stored bytes as signed values.
     */
    public override fun toString(): String = "UByteArray(storage=${storage.contentToString()})"
}
