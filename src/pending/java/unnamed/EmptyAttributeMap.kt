/*
 * Empty context: get always returns null, and with chains non-null values onto it while ignoring
 * nulls.
 */
package unnamed

object EmptyAttributeMap : PersistentContext(null) {
  override fun <T : Any?> get(key: KClassRef<T>): T? = null
  
  override fun <T : Any?> with(key: KClassRef<T>, value: T?): PersistentContext = 
      if (value != null) ChainedEntry(key, value, this) else this
  
  override fun toString(): String = "{}"
}
