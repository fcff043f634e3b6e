package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object SelectedCategoryMapper : QV0<CategorySelection, Boolean> {
    override fun apply(selectedCategory: CategorySelection): Boolean {
        // Returns the selection's isDelivery flag unchanged.
        return selectedCategory.isDelivery()
    }
}
