/*
 * Provider contract exposing the Java class that a provider targets.
 */
package unnamed

interface ClassProvider: ProviderBase {
    val targetClass: Class<*>
}
