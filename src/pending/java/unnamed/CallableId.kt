/*
 * Identifies a callable by package, optional class and name. classId and pathToLocal are stored
 * but ignored by equals and hashCode, so ids that differ only there are equal. The short
 * constructor leaves the other three fields null.
 */
package unnamed

class CallableId {
  val packageName: FqName
  val className: FqName?
  val callableName: Name
  val classId: ClassId?
  val pathToLocal: FqName?

  constructor(packageName: FqName, callableName: Name) : this(packageName, null, callableName, null, null)

  constructor(packageName: FqName, className: FqName?, callableName: Name, classId: ClassId?, pathToLocal: FqName?) {
    this.packageName = packageName
    this.className = className
    this.callableName = callableName
    this.classId = classId
    this.pathToLocal = pathToLocal
  }

  override fun equals(o: Any?): kotlin.Boolean {
    if (this === o) return true
    if (o !is CallableId) return false
    
    return packageName == o.packageName && 
           className == o.className && 
           callableName == o.callableName
  }

  override fun hashCode(): Int {
    var result = packageName.hashCode()
    // Example: package hash 1, no class and name hash 2 give (528*31+0)*31+2 = 507410.
    result = 527 + result
    result = result * 31 + (className?.hashCode() ?: 0)
    return result * 31 + callableName.hashCode()
  }

  override fun toString(): String {
    val sb = java.lang.StringBuilder()
    // Dots in the package become slashes, so package a.b with name f and no class prints a/b/f.
    sb.append(packageName.asString().replace('.', '/'))
    sb.append("/")
    className?.let { 
      sb.append(it)
      sb.append(".")
    }
    sb.append(callableName)
    return sb.toString()
  }

  companion object {
    @JvmField val ROOT_CALLABLE_NAME: Name = NameConstants.ROOT_NAME
    @JvmField val ROOT_PACKAGE: FqName = FqName.topLevel(ROOT_CALLABLE_NAME)
  }
}
