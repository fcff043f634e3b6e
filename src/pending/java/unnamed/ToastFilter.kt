package unnamed

object ToastFilter : ItemPredicate<Boolean> {
    fun isToast(withToast: Boolean): Boolean {
        return withToast
    }

    override fun test(t: Boolean): Boolean = isToast(t)
}
