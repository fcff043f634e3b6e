/*
 * Keeps one instance per scope id and creates it on the first get whose scope matches the
 * definition's qualifier. Creation runs inside a GlobalRegistry.sync block. close runs the
 * definition's onClose callback for that scope's instance and then removes it. release drops every
 * stored instance.
 */
package unnamed

import org.koin.core.error.MissingScopeValueException

class ScopedInstance<T>(
    beanDefinition: BeanDefinition<T>,
    private val holdInstance: Boolean = true
) : InstanceFactory<T>(beanDefinition) {

    private var instances: HashMap<String, T> = hashMapOf()

    override fun isCreated(context: InstanceContext?): Boolean {
        val id = context?.scope?.id
        return instances[id] != null
    }

    override fun close(scope: Scope?) {
        scope?.let {
            beanDefinition.callbacks.onClose?.invoke(instances[scope.id])
            instances.remove(scope.id)
        }
    }

    override fun release() {
        instances.clear()
    }

    @Throws(MissingScopeValueException::class)
    override fun get(context: InstanceContext): T {
        // Either the scope's source qualifier or the requesting source must equal the definition's
        // qualifier; otherwise get throws IllegalStateException.
        val getValue =
            context.scope.sourceScopeQualifier == beanDefinition.scopeQualifier || context.source == beanDefinition.scopeQualifier

        if (getValue) {
            val scopeId = context.scope.id
            GlobalRegistry.sync(this){
                // With holdInstance false nothing is stored, so the lookup below finds no instance
                // and throws MissingScopeValueException.
                if (!isCreated(context) && holdInstance) {
                    instances[scopeId] = super.create(context)
                }
            }

            val scopedInstance = instances[scopeId]
            return scopedInstance
                ?: throw MissingScopeValueException("Factory.get -Scoped instance not found for ${context.scope.id} in $beanDefinition")
        } else throw IllegalStateException("Wrong Scope qualifier: trying to open instance for ${context.scope.id} in $beanDefinition")
    }
}
