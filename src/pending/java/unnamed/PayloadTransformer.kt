/*
 * Contract for a named pair of Buffer transforms, encode and decode, either of which may throw
 * IOException.
 */
package unnamed

import java.io.IOException

interface PayloadTransformer {
    @Throws(IOException::class)
    fun encode(input: Buffer): Buffer

    @Throws(IOException::class)
    fun decode(input: Buffer): Buffer

    fun name(): String
}
