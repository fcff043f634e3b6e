package com.veldevia.android.legacy.model

/**
 * Each label is the lowercase constant name, so label and name matching agree ignoring case.
 */
enum class CarClassSubCategory(private val label: String) {
    Default("default"),
    Roaming("roaming"),
    Carpool("carpool"),
    Fixed("fixed"),
    Line("line"),
    StreetHail("streethail"),
    SameDay("sameday"),
    Post("post");

    companion object {

        /**
         * Whether [subcategory] is one of the sub-categories this app knows (a label above, ignoring
         * case); null or any other value is not supported.
         */
        @JvmStatic
        fun isSupported(subcategory: String?): Boolean =
            subcategory != null && entries.any { it.label.equals(subcategory, ignoreCase = true) }

        // Matches the enum constant name (not the label), falling back to Default.
        fun fromName(name: String?): CarClassSubCategory =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Default

        /**
         * Null becomes an empty string; other values pass through unchanged.
         */
        @JvmStatic
        fun getSubcategoryForAnalytics(subcategory: String?): String = subcategory.orEmpty()

        /**
         * Null yields false, as in every label check below.
         */
        @JvmStatic
        fun isCarpoolOrFixed(subcategory: String?): Boolean =
            subcategory.equals(Carpool.label, ignoreCase = true) || subcategory.equals(Fixed.label, ignoreCase = true)

        @JvmStatic
        fun isFixedLine(subcategory: String?): Boolean = subcategory.equals(Fixed.label, ignoreCase = true)

        /**
         * Matches the StreetHail label, "streethail".
         */
        @JvmStatic
        fun isPWG(subcategory: String?): Boolean = subcategory.equals(StreetHail.label, ignoreCase = true)

        @JvmStatic
        fun isTaxiLine(subcategory: String?): Boolean = subcategory.equals(Line.label, ignoreCase = true)
    }
}
