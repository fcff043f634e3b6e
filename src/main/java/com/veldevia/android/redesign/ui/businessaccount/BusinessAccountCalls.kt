package com.veldevia.android.redesign.ui.businessaccount

import com.veldevia.android.legacy.settings.Settings
import unnamed.BusinessAccountMedia

// The business account screen's texts under the names it reads, on this tree's business account
// texts (BusinessAccountMedia of the session).

/** The server texts of the business account screen; null when the session sent none. */
internal val Settings.appearance: BusinessAccountMedia?
    get() = Settings.getUserSettings().getBusinessAccountMedia()

/** The label of the company-name row. */
internal val BusinessAccountMedia.companyNameText: String
    get() = companyNameLabel

/** The screen title. */
internal val BusinessAccountMedia.titleText: String
    get() = accountTitle

/** The cost limit card's header; empty, as the session's texts have none (nothing in this tree sets it yet). */
internal val BusinessAccountMedia.costLimitTitle: String
    get() = ""

/** The label before the whole budget; empty, as the session's texts have none (nothing sets it yet). */
internal val BusinessAccountMedia.leftOfText: String
    get() = ""

/** The label before the budget's end date; empty, as the session's texts have none (nothing sets it yet). */
internal val BusinessAccountMedia.expirationText: String
    get() = ""
