/*
 * Adapts a five-argument RxJava combine function so it builds a HiFive from an action, three flags
 * and an Int through unchecked casts; a source of another type fails with ClassCastException
 * inside apply.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function5
import unnamed.OrderFlowAction

@Suppress("UNCHECKED_CAST")
class HiFiveCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> : Function5<T1, T2, T3, T4, T5, R>
{
  override fun apply(t1: T1, t2: T2, t3: T3, t4: T4, t5: T5) : R
  {
      return HiFive(
          t1 as OrderFlowAction,
          t2 as Boolean,
          t3 as Boolean,
          t4 as Boolean,
          t5 as Int) as R
  }
}
