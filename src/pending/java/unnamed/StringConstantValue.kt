/*
 * Defines a string constant typed as the module's built-in string type and printed in double
 * quotes.
 */
package unnamed

class StringConstantValue(value: String) : ConstantValue<String>(value) {
    override fun getType(module: ModuleDescriptor): RenderableKotlinType =
        module.builtIns.stringType

    override fun toString(): String = "\"$value\""
}
