/*
 * A closed set of row models: a Regular row carrying label, title and subtitle texts, or a
 * CostLimit row pairing cost limits with business account strings.
 */
package com.veldevia.android.redesign.ui.companydetailed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.CostLimits
import unnamed.BusinessAccountStrings

sealed class CompanyDetailedItem {

    /**
     * addPhoneImage is an optional callback with no arguments, and titleLinesLimit is null unless
     * a caller sets it.
     */
    data class Regular(
        val label: NativeText,
        val title: NativeText,
        val subTitle: NativeText,
        val isBoldTitle: Boolean,
        val addPhoneImage: (() -> Unit)?,
        val titleLinesLimit: Int? = null,
    ) : CompanyDetailedItem()

    data class CostLimit(
        val costLimits: CostLimits,
        val media: BusinessAccountStrings,
    ) : CompanyDetailedItem()
}
