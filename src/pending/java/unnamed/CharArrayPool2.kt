/*
 * Lends and takes back 16384-length char arrays; release rejects any other size.
 */
package unnamed

object CharArrayPool2 : CharArrayPool() {
    fun acquire(): CharArray = take(16384)
    fun release(array: CharArray) {
        require(array.size == 16384) { "Inconsistent internal invariant: unexpected array size ${array.size}" }
        recycle(array)
    }
}
