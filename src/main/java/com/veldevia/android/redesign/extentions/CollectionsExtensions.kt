/*
 * Extension helpers that find list elements by runtime class, check for the last index, and join
 * the nonempty strings of an array.
 */
package com.veldevia.android.redesign.extentions

const val INDEX_WAS_NOT_FOUND = -1

fun <T, Q : T> List<T>.getTypeIfContains(clazz: Class<Q>): Q? {
    for (item in this) {
        // isAssignableFrom also accepts subclasses of clazz, so the first compatible element wins.
        if (clazz.isAssignableFrom(item!!::class.java)) {
            return item as Q
        }
    }
    return null
}

fun <T, Q : T> List<T>.indexOfType(clazz: Class<Q>): Int {
    var index = 0
    for (item in this) {
        if (clazz.isAssignableFrom(item!!::class.java)) {
            return index
        }
        index++
    }
    // Returned when nothing matches, including for an empty list.
    return INDEX_WAS_NOT_FOUND
}

fun <T, Q : T> List<T>.isContainsType(clazz: Class<Q>): Boolean {
    for (item in this) {
        if (clazz.isAssignableFrom(item!!::class.java)) {
            return true
        }
    }
    return false
}

/**
 * For an empty list size - 1 is -1, so only index -1 returns true.
 */
fun <T> List<T>.isLastItem(index: Int) = size - 1 == index

/**
 * Empty entries are dropped first, so ["a", "", "b"] joined with ", " gives "a, b".
 */
fun Array<String>.joinToStringNotEmpty(separator: String) =
    this.filter { it.isNotEmpty() }.joinToString(separator = separator)
