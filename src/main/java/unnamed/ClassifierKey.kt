/*
 * Keys a classifier by class name, type-alias name or integer type-parameter id; data-class
 * equality lets each key serve in lookups.
 */
package unnamed

sealed class ClassifierKey {

    data class ClassKey(val name: String) : ClassifierKey() {
        override fun toString(): String = "Class(name=$name)"
    }

    data class TypeAliasKey(val name: String) : ClassifierKey() {
        override fun toString(): String = "TypeAlias(name=$name)"
    }

    data class TypeParameterKey(val id: Int) : ClassifierKey() {
        override fun toString(): String = "TypeParameter(id=$id)"
    }
}
