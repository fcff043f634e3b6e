package com.veldevia.android.redesign.ui.orderflow.dataviews

import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function4

/**
 * Casts assume the argument order scheduled time, card manager, promo flag, concur flag.
 * Any other order throws ClassCastException.
 */
class QuadrupleCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> :
    Function4<T1, T2, T3, T4, R> {

    override fun apply(v: T1, v2: T2, v3: T3, v4: T4): R {
        return Quadruple(
            v as Long,
            v2 as CreditCardManager,
            v3 as Boolean,
            v4 as Boolean
        ) as R
    }
}
