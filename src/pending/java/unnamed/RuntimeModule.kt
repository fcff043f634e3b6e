/*
 * Builds the deserialization setup for one class loader and keeps its components together with a
 * ClassDataFinder. create is the only way to get an instance.
 */
package unnamed

class RuntimeModule private constructor(
    val components: DeserializationComponents,
    val classDataFinder: ClassDataFinder
) {
    companion object Factory {
        fun create(classLoader: ClassLoader): RuntimeModule {
            val kotlinClassFinder = ReflectionKotlinClassFinder(classLoader)
            // This second finder is tied to the loader that loaded Unit, so it does not depend on
            // the classLoader passed in.
            val fixedKotlinClassFinder = ReflectionKotlinClassFinder(Unit::class.java.classLoader)
            val setupResult = DeserializationSetup.create(
                kotlinClassFinder,
                fixedKotlinClassFinder,
                ClassLoaderModuleFinder(classLoader),
                "runtime module for $classLoader",
                PackageFallback,
                SourceElementFactory
            )

            // The ClassDataFinder reuses kotlinClassFinder, the finder handed to the setup, so
            // both look up classes through the same loader.
            return RuntimeModule(setupResult.deserialization.components, ClassDataFinder(setupResult.descriptorResolver, kotlinClassFinder))
        }
    }

    val moduleFragmentProvider
        get() = components.moduleFragmentProvider
}
