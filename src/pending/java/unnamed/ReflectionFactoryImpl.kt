/*
 * Turns the reference objects used for callable references into reflection implementations: each
 * reference-based factory method passes the owner container, name and signature, plus the bound
 * receiver for all but property2, into the matching Impl class. Class and package lookups delegate
 * to the internal getOrCreate functions. Lambda rendering first tries to reflect the lambda and
 * only falls back to the base class when that yields nothing.
 */
package unnamed

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.reflect.jvm.reflect
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty0Impl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.asKFunctionImpl

/**
 * Creates the reflection implementations for callable references; owners that are not
 * [KDeclarationContainerImpl] fall back to the container for local declarations.
 */
open class ReflectionFactoryImpl : ReflectionFactory() {
    private companion object {
        private fun getKotlinDeclarationContainer(reference: CallableReference): KDeclarationContainerImpl {
            val owner = reference.owner
            // Every reference whose owner is not a declaration container shares this one
            // local-declaration container.
            return if (owner is KDeclarationContainerImpl) owner else EmptyContainerForLocal
        }
    }

    override fun function(reference: FunctionReference): KFunction<*> =
            KFunctionImpl(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature,
                    reference.boundReceiver
            )

    override fun getOrCreateKotlinClass(jClass: Class<*>): KClass<*> =
            kotlin.reflect.jvm.internal.getOrCreateKotlinClass(jClass)

    /**
     * moduleName is ignored; the package is resolved from the class alone.
     */
    override fun getOrCreateKotlinPackage(jClass: Class<*>, moduleName: String): KDeclarationContainer =
            kotlin.reflect.jvm.internal.getOrCreateKotlinPackage(jClass)

    override fun mutableProperty0(reference: MutablePropertyReference0): KMutableProperty0<*> =
            KMutableProperty0Impl<Any?>(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature,
                    reference.boundReceiver
            )

    override fun mutableProperty1(reference: MutablePropertyReference1): KMutableProperty1<*, *> =
            KMutableProperty1Impl<Any?, Any?>(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature,
                    reference.boundReceiver
            )

    override fun property0(reference: PropertyReference0): KProperty0<*> =
            KProperty0Impl<Any?>(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature,
                    reference.boundReceiver
            )

    override fun property1(reference: PropertyReference1): KProperty1<*, *> =
            KProperty1Impl<Any?, Any?>(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature,
                    reference.boundReceiver
            )

    /**
     * Unlike the other factories, no bound receiver is passed here.
     */
    override fun property2(reference: PropertyReference2): KProperty2<*, *, *> =
            KProperty2Impl<Any?, Any?, Any?>(
                    getKotlinDeclarationContainer(reference), reference.name, reference.signature
            )

    /**
     * reflect() returns null when the lambda's metadata cannot be read, in which case the base
     * class renders it.
     */
    override fun renderLambdaToString(lambda: FunctionBase<*>): String {
        val kFunction = lambda.reflect()?.asKFunctionImpl()
        return if (kFunction != null)
            ReflectionObjectRenderer.renderLambda(kFunction)
        else
            super.renderLambdaToString(lambda)
    }

    /**
     * The explicit cast selects the FunctionBase overload, so both overloads share one rendering
     * path instead of this method calling itself.
     */
    override fun renderLambdaToString(lambda: Lambda<*>): String = this.renderLambdaToString(lambda as FunctionBase<*>)
}
