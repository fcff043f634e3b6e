/*
 * Compares two (Boolean, String?, String, UserSettings) quadruples by their first three fields
 * under ==; the fourth is ignored, so quadruples that differ only in their UserSettings count as
 * equal.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerUserQuadrupleComparator :
    EqualityCheck<
        Quadruple<Boolean, String?, String, UserSettings>,
        Quadruple<Boolean, String?, String, UserSettings>
    > {

    override fun test(
        o: Quadruple<Boolean, String?, String, UserSettings>,
        n: Quadruple<Boolean, String?, String, UserSettings>
    ): Boolean =
        o.first == n.first &&
            o.second == n.second &&
            o.third == n.third
}
