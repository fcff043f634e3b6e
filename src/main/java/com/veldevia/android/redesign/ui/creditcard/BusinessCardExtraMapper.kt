/*
 * Reads the PARAM_ADD_BUSINESS_CREDIT_CARD boolean extra from an Intent, yielding false when the
 * extra is missing.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.content.Intent
import io.reactivex.rxjava3.functions.Function

object BusinessCardExtraMapper : Function<Intent, Boolean> {
    override fun apply(intent: Intent): Boolean = intent.getBooleanExtra("PARAM_ADD_BUSINESS_CREDIT_CARD", false)
}
