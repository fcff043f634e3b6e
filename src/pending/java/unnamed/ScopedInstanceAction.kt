package unnamed

/**
 * Scoped instance operation
 */
interface ScopedInstanceAction {
    /**
     * Action name
     */
    val name: String

    /**
     * Execute action for scope and instance context
     */
    fun execute(scope: KoinScope, instanceContext: InstanceContext): Any?
}
