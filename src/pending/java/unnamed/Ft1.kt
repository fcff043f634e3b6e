/*
 * The constructor assembles a deserialization component set and hands it to the base class through
 * k. Afterwards e resolves a name by looking up a stream for it. The constructor arguments flow
 * into Iv0 together with fixed singletons and two resolvers built from the storage manager and
 * module descriptor.
 */
package unnamed

class Ft1(
    storageManager: Pc3,
    finder: kotlin.reflect.jvm.internal.impl.load.kotlin.g,
    moduleDescriptor: P02,
    notFoundClasses: f82,
    additionalClassPartsProvider: M5,
    platformDependentDeclarationFilter: Am2,
    deserializationConfiguration: Kv0,
    kotlinTypeChecker: kotlin.reflect.jvm.internal.impl.types.checker.c,
    samConversionResolver: WO2
) : Y(storageManager, finder, moduleDescriptor) {

    init {
        // The finder is built around this instance, and the same instance is passed to Iv0 below.
        val classDataFinder = Rv0(this)
        val annotationAndConstantLoader = bG.r
        // This one loader object feeds both the module class resolver and the extension registry
        // taken from it below.
        val moduleClassResolver = ld(moduleDescriptor, notFoundClasses, annotationAndConstantLoader)
        val resultProvider =
            TF1.a.a
        val doNothing = pI0.a
        val platformDependencies =
            pJ1.a.a
        val extraDependencies =
            RP0.a.a
        val descriptorResolvers =
            listOf<fP>(
                kotlin.reflect.jvm.internal.impl.builtins.functions.a(
                    storageManager,
                    moduleDescriptor
                ),
                kotlin.reflect.jvm.internal.impl.builtins.jvm.c(
                    storageManager,
                    moduleDescriptor
                )
            )
        val extensionsProvider = Sb0.a_4.a()
        val extensionRegistry = annotationAndConstantLoader.e()
        val syntheticResolver = Kt1.a
        // Only syntheticResolver is passed by name, and every other argument is positional, so
        // their order must match Iv0's parameters.
        val components = Iv0(
            storageManager,
            moduleDescriptor,
            deserializationConfiguration,
            classDataFinder,
            moduleClassResolver,
            this,
            resultProvider,
            doNothing,
            platformDependencies,
            extraDependencies,
            descriptorResolvers,
            notFoundClasses,
            extensionsProvider,
            additionalClassPartsProvider,
            platformDependentDeclarationFilter,
            extensionRegistry,
            kotlinTypeChecker,
            samConversionResolver,
            syntheticResolver = syntheticResolver
        )
        k(components)
    }

    /**
     * Returns null when h().c finds no stream for the name. Otherwise it builds the result from
     * the name, j(), i() and the stream, with the last flag false.
     */
    override fun e(fqName: eU0): Aw0? {
        val stream = h().c(fqName)
        return if(stream == null) null else kotlin.reflect.jvm.internal.impl.serialization.deserialization.builtins.a.o.a(
            fqName,
            j(),
            i(),
            stream,
            false
        )
    }

    companion object
}
