package unnamed

/**
 * The kinds of the driver-marketing popup (PopupDetails.popupId) that RideMarketingView draws,
 * compared ignoring case: the keys of [AchievementKeys] under the names that view uses.
 */
object TopDriverPopupType {
    val TOP_100: String get() = AchievementKeys.TOP_100_KEY
    val TOP_10: String get() = AchievementKeys.TOP_10_KEY
    val TOP_1: String get() = AchievementKeys.TOP_1_KEY
    val TOP_10_PERCENT: String get() = AchievementKeys.TOP_10_PERCENT_KEY
    val BIRTHDAY: String get() = AchievementKeys.BIRTHDAY_KEY
    val BIRTHDAY_WEEK: String get() = AchievementKeys.BIRTHDAY_WEEK_KEY
    val HOBBY: String get() = AchievementKeys.HOBBY_KEY
    val RETURNED_DRIVER: String get() = AchievementKeys.RETURNED_DRIVER_KEY
}
