/*
 * Reads the PARAM_AUTOPAY_EXIST_USER boolean extra from an Intent, yielding false when the extra
 * is absent.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.content.Intent
import io.reactivex.rxjava3.functions.Function

object AutopayExistUserMapper : Function<Intent, Boolean> {
    override fun apply(intent: Intent): Boolean = intent.getBooleanExtra("PARAM_AUTOPAY_EXIST_USER", false)
}
