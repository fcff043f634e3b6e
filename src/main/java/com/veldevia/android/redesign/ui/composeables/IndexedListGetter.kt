package com.veldevia.android.redesign.ui.composeables

// Content type of the item at [index]: the item is looked up, but no content type is used.
private fun IndexedListGetter(items: List<Any>, index: Int): Any? {
    // Indexing still throws for an out-of-range index before returning null.
    items[index]
    return null
}
