package unnamed

/**
 * The erased copy has a null name, so it builds no erasedSignature of its own.
 */
class MethodSignature(val returnType: TypeInfo? = null, val parametersInfo: List<TypeInfo?> = listOf(), val name: String? = null) {
    // Derived signature, built only when a name is present
    val erasedSignature: MethodSignature? =
        if (name != null) MethodSignature(returnType?.erased(), parametersInfo.map { it?.erased() }, null) else null
}
