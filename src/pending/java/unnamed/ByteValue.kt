/*
 * Wraps a Byte value and renders it as a Kotlin literal ending in toByte().
 */
package unnamed

class ByteValue(value: Byte) : ll1<Byte>(value) {
    override fun a(module: P02): l63 = module.f().u()

    override fun toString() = "${b()}.toByte()"
}
