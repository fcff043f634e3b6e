/*
 * A constant holding a list of constant values; its type is not stored but computed for each
 * module by typeComputer, and getType returns that result.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.d

open class ListConstantValue(value: List<ConstantValue<*>>, val typeComputer: (ModuleDescriptor) -> KotlinType) : ConstantValue<List<ConstantValue<*>>>(value) {
  override fun getType(module: ModuleDescriptor): KotlinType {
    val type: KotlinType = this.typeComputer.invoke(module)
    // Type checks whose results are not used
    if (!d.d0(type) && !d.r0(type)) {
      d.E0(type)
    }
    return type
  }
}
