/*
 * Identifies a class by its package name, its class name relative to that package, and a local
 * flag. It converts among that form, a dotted full name and a slash-separated path. equals and
 * hashCode use all three parts. fromString reads the path form that toPath writes, where backticks
 * wrap a class name that contains slashes.
 */
package unnamed

class ClassId {
    private val packageFqName: FqName
    private val relativeClassName: FqName
    private val isLocal: Boolean

    constructor(packageFqName: FqName, relativeClassName: FqName, isLocal: Boolean) {
        this.packageFqName = packageFqName
        this.relativeClassName = relativeClassName
        this.isLocal = isLocal
        relativeClassName.isRoot()
    }

    constructor(packageFqName: FqName, topLevelName: Name) : this(packageFqName, FqName.topLevel(topLevelName), false)

    /**
     * With a root package, the relative name is the whole name. Otherwise the two are joined with
     * a dot, so package a.b and class C.D give a.b.C.D.
     */
    fun getFqName(): FqName =
        if (packageFqName.isRoot()) relativeClassName
        else FqName(packageFqName.asString() + "." + relativeClassName.asString())

    /**
     * Only the package dots become slashes, so package a.b with class C.D gives a/b/C.D.
     */
    fun toPath(): String =
        if (packageFqName.isRoot()) escapeSegment(relativeClassName)
        else packageFqName.asString().replace('.', '/') + "/" + escapeSegment(relativeClassName)

    /**
     * The nested id keeps the same package and local flag, and only extends the relative name.
     */
    fun createNestedClassId(name: Name): ClassId =
        ClassId(packageFqName, relativeClassName.child(name), isLocal)

    /**
     * Null when the parent of the relative name is root. Otherwise the outer id keeps the package
     * and the local flag.
     */
    fun getOuterClass(): ClassId? =
        relativeClassName.parentName().takeIf { !it.isRoot() }?.let {
            ClassId(packageFqName, it, isLocal)
        }

    fun getPackageFqName(): FqName = packageFqName
    fun getRelativeClassName(): FqName = relativeClassName
    fun getShortClassName(): Name = relativeClassName.shortName()
    fun isLocalClass(): Boolean = isLocal
    fun isNestedClass(): Boolean = !relativeClassName.parentName().isRoot()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassId) return false
        return packageFqName == other.packageFqName
                && relativeClassName == other.relativeClassName
                && isLocal == other.isLocal
    }

    override fun hashCode(): Int {
        var result = packageFqName.hashCode()
        result = 31 * result + relativeClassName.hashCode()
        result = 31 * result + isLocal.hashCode()
        return result
    }

    override fun toString(): String {
        // With a root package the path gets a leading slash, so class C prints as /C.
        return if (packageFqName.isRoot()) "/${toPath()}" else toPath()
    }

    companion object {
        /**
         * Splits a full name into its parent, used as the package, and its last segment, used as
         * the class, with isLocal false.
         */
        @JvmStatic
        fun topLevel(topLevelFqName: FqName): ClassId =
            ClassId(topLevelFqName.parentName(), topLevelFqName.shortName())

        fun escapeSegment(fqName: FqName): String {
            val string = fqName.asString()
            return if (string.contains('/')) "`$string`" else string
        }

        fun fromString(string: String, isLocal: Boolean = false): ClassId {
            // Slashes at or after the first backtick are ignored when looking for the package
            // separator. So "a/b/`c/d`" gives package a.b and class c/d, while "a/b/C.D" gives
            // package a.b and class C.D.
            val i0 = string.indexOf('`')
            val i = string.lastIndexOf("/", if (i0 == -1) string.length else i0)

            var packageName = ""
            val className: String

            if (i == -1) {
                // With no slash, the whole string, with backticks removed, becomes the class name.
                className = string.replace("`", "")
            } else {
                packageName = string.substring(0, i).replace('/', '.')
                className = string.substring(i + 1).replace("`", "")
            }

            return ClassId(FqName(packageName), FqName(className), isLocal)
        }
    }
}
