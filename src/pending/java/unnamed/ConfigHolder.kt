/*
 * Holds a ConfigScope lambda, which both invoke() and configAction return.
 */
package unnamed

class ConfigHolder(
    val config: ConfigScope.() -> Unit,
) {
    operator fun invoke(): ConfigScope.() -> Unit = config

    val configAction: ConfigScope.() -> Unit = this()
}
