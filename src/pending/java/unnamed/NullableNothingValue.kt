/*
 * Holds a null constant and gets its type from the module through f() and then K().
 */
package unnamed

class NullableNothingValue : ConstantValue<Void?>(null as Void?) {
    override fun a(module: ModuleDescriptor): RenderableKotlinType {
        val nullableNothingType: RenderableKotlinType = module.f().K()
        return nullableNothingType
    }
}
