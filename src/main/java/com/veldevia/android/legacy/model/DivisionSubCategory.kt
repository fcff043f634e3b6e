/*
 * Enum of division subcategories with lowercase labels; fromName resolves by constant name and
 * falls back to Default, while the is-checks compare a raw string with one constant's label.
 */
package com.veldevia.android.legacy.model

import unnamed.StringUtils2

enum class DivisionSubCategory(label: String) {
    Default("default"),
    Roaming("roaming"),
    Carpool("carpool"),
    Fixed("fixed"),
    Line("line"),
    StreetHail("streethail"),
    SameDay("sameday"),
    Post("post");

    private val label: String = label

    companion object {
        fun fromName(name: String?): DivisionSubCategory {
            // Matches the constant name, such as "StreetHail", not its label "streethail"; when no
            // constant matches, the result is Default.
            return entries.firstOrNull { StringUtils2.equals(it.name, name, true) } ?: Default
        }

        @JvmStatic
        fun isPWG(label: String?): Boolean {
            return StringUtils2.equals(label, StreetHail.label, true)
        }

        @JvmStatic
        fun isTaxiLine(subcategory: String?): Boolean {
            return StringUtils2.equals(subcategory, Line.label, true)
        }

        @JvmStatic
        fun getSubcategoryForAnalytics(subcategory: String?): String {
            // Null becomes the empty string, and any other value passes through unchanged.
            return subcategory ?: ""
        }
    }
}
