package unnamed

object CategorySelectedMapper : QV0<CategorySelection, Boolean> {
    /**
     * The result depends only on whether the category selection reports itself selected.
     */
    override fun apply(selectedCategory: CategorySelection): Boolean = selectedCategory.isSelected()
}
