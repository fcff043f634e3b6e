package unnamed

/**
 * Small list helpers that the Rx mappers use to turn the parts of a tuple or an array into a list
 * (the items keep their order).
 */
object ArrayUtils {

    @JvmStatic
    fun <T> asList(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> toList(array: Array<out T>): List<T> = array.toList()

    @JvmStatic
    fun <T> listOf(array: Array<out T>): List<T> = array.toList()

    @JvmStatic
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()
}
