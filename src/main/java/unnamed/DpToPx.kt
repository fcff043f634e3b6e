package unnamed

/** [DisplayUtils.dpToPx] as the top-level function some screens import. */
fun dpToPx(dp: Int): Int = DisplayUtils.dpToPx(dp)
