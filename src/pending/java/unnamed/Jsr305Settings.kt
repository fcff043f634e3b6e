/*
 * Holds JSR-305 report levels: a global one, an optional one for under-migration annotations, and
 * per-annotation overrides. It derives a description array, built lazily, and an all-ignore flag.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel

data class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel? = null,
    val userDefinedLevelForSpecificAnnotation: Map<eU0, ReportLevel> = mapOf()
) {
    companion object {
        private fun Jsr305Settings.buildDescriptions() = buildList {
            add(globalLevel.description)
            // A null migrationLevel adds nothing, so global plus one override gives two entries.
            migrationLevel?.let { add("under-migration:${it.description}") }

            addAll(userDefinedLevelForSpecificAnnotation.map { (key, value) -> "@$key:${value.description}" })
        }.toTypedArray()
    }

    private val descriptions: Array<String> by lazy {
        buildDescriptions()
    }

    /**
     * A null migrationLevel makes this false, since null never equals IGNORE.
     */
    val allIgnore = globalLevel == ReportLevel.IGNORE &&
            migrationLevel == ReportLevel.IGNORE &&
            userDefinedLevelForSpecificAnnotation.isEmpty()

}
