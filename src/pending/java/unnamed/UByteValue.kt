/*
 * Holds a byte as an unsigned-byte constant and prints it with toUByte().
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.f.a.D0
import kotlin.reflect.jvm.internal.impl.descriptors.findClassAcrossModuleDependencies
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

class UByteValue(value: Byte) :
    Lz3<Byte>(value) {
    override fun a(module: P02): oy1 {
        val uByte = module.findClassAcrossModuleDependencies(D0)?.l()
        // When the class lookup or its l() result is null, falls back to HI0.d with
        // NOT_FOUND_UNSIGNED_TYPE and the name UByte.
        return uByte ?: HI0.d(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UByte")
    }

    override fun toString(): String = "${b()}.toUByte()"
}
