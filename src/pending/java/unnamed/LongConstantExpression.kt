/*
 * Renders a Long constant as source text, so 5 becomes "5.toLong()".
 */
package unnamed

class LongConstantExpression(value: Long) : ConstantExpression<Long>(value) {
    override fun resolveType(module: ModuleDescriptor): RenderableKotlinType = module.builtIns.longType
    override fun toString(): String = "${value.toString()}.toLong()"
}
