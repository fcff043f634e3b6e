package unnamed

/** A screen that owns a Koin scope (its `scope`): Koin's AndroidScopeComponent under the name these screens give it. */
typealias ScopeProvider = org.koin.android.scope.AndroidScopeComponent
