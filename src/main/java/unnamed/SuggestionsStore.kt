package unnamed

import com.veldevia.android.redesign.model.SuggestedItemDetails

/**
 * The suggested pickup places the order-flow home screen shows now, process-wide
 * (OrderFlowActivity hands over each new list from its view model).
 */
class SuggestionsStore private constructor() {

    private var items: List<SuggestedItemDetails> = emptyList()

    fun setItems(items: List<SuggestedItemDetails>) {
        this.items = ArrayList(items)
    }

    companion object {
        private val instance = SuggestionsStore()

        @JvmStatic
        fun getInstance(): SuggestionsStore = instance
    }
}
