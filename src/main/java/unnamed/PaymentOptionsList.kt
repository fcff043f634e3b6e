package unnamed

/**
 * The options one account offers, in the order shown, and which of them is selected
 * (selectedIndex -1: none). Reads as a list of its options.
 */
class PaymentOptionsList<T> : AbstractList<T>() {

    private val backing = ArrayList<T>()

    /** The options; assigning replaces them all. */
    var options: List<T>
        get() = backing
        set(value) {
            val copy = ArrayList(value)
            backing.clear()
            backing.addAll(copy)
        }

    /** The same options, open to additions in place. */
    val items: MutableList<T>
        get() = backing

    var selectedIndex: Int = -1

    override val size: Int
        get() = backing.size

    override fun get(index: Int): T = backing[index]

    /**
     * @return the selected option, null when none is selected or the index is out of range
     */
    fun selected(): T? = backing.getOrNull(selectedIndex)
}
