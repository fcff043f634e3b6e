package unnamed

class DoubleConstant(value: Double) : ConstantValue<Double>(value) {
  override fun getType(module: ModuleDescriptor): RenderableKotlinType {
    return module.builtIns.doubleType
  }

  override fun toString(): String {
    return "$value.toDouble()"
  }
}
