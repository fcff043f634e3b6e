package unnamed

/**
 * The category the user selected last in this process, kept by the categories selector.
 */
class CategoryPreferences private constructor() {

    @Volatile
    private var selectedCategory: CategorySelection? = null

    fun saveSelectedCategory(category: CategorySelection) {
        selectedCategory = category
    }

    fun selectedCategory(): CategorySelection? = selectedCategory

    companion object {
        private val instance = CategoryPreferences()

        fun instance(): CategoryPreferences = instance
    }
}
