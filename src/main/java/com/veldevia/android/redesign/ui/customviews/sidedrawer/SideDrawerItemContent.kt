/*
 * Describes one side drawer entry: its id, text (a resource id, a string or neither), optional
 * image, click listener and flags, plus badge, icon, label and subtitle values set after
 * construction. A secondary constructor builds text-less divider entries, and a nested enum lists
 * named screen and alert types.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.SideDrawerItemClickListener

class SideDrawerItemContent(
    val id: Int,
    val stringRes: Pair<Int?, String?>,
    val imageRes: Int? = null,
    var clickListener: SideDrawerItemClickListener?,
    val isPromotionAvailable: Boolean = false,
    val isDivider: Boolean = false,
    var alternativeMargin: Float = 0f
) {

    // Item without text, image or click listener
    constructor(isDivider: Boolean) : this(
        id = -100,
        stringRes = Pair(null, null),
        imageRes = null,
        clickListener = null,
        isPromotionAvailable = false,
        isDivider = isDivider,
    )

    /**
     * Zero is the default for this and the three resource fields below.
     */
    var badgeCount: Int = 0

    var iconRes: Int = 0

    var endIconRes: Int = 0

    var labelRes: Int = 0

    var subtitle: String? = null

    enum class OpenScreenTypes {
        NEWS_FEED_SCREEN,
        ADMIN_TOOLS_SCREEN,
        GETTERS_FEEDBACK_SCREEN,
        GETT_TOGETHER_SCREEN,
        ADD_CARD_SCREEN,
        PAYMENT_SETTINGS_SCREEN,
        BUSINESS_ACCOUNT_SCREEN,
        BUSINESS_PROMO_SCREEN,
        PAY_WITH_GETT_SCREEN,
        OUTSTANDING_BALANCE_SCREEN,
        ADD_CARD_ALERT,
        HISTORY_SCREEN,
        INVITE_FRIENDS_SCREEN,
        COUPON_SCREEN,
        COSTUMER_CARE_SCREEN,
        USER_SETTINGS,
        LEGAL_SCREEN,
        BETA_USER_SCREEN,
        INTERNAL_SETTINGS_SCREEN,
        PROFILE_SCREEN,
        LOYALTY_SCREEN;
    }
}
