/*
 * Holds a ScopeQualifier and KoinModule; as a plain class, it compares by identity.
 */
package unnamed

class ScopeModulePair(val scopeQualifier: ScopeQualifier, val module: KoinModule)
