package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object CategorySelectedMapper : QV0<CategorySelection, Boolean> {
    /**
     * The result depends only on whether the category selection reports itself selected.
     */
    override fun apply(selectedCategory: CategorySelection): Boolean = selectedCategory.isSelected()
}
