/*
 * Rx mapper reducing a category selection to its isSelected() flag.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object CategorySelectedMapper : Function<CategorySelection, Boolean> {
    override fun apply(selectedCategory: CategorySelection): Boolean = selectedCategory.isSelected()
}
