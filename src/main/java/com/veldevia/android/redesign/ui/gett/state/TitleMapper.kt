/*
 * Ignores the incoming flag and state pair and always emits the title given at construction.
 * CategoryChangedMapper uses this to turn a home-screen match into its title.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

class TitleMapper(private val title : String) : Function<Pair<Boolean,GettStates>, String> {
    override fun apply(t: Pair<Boolean,GettStates>): String {
        return title
    }
}
