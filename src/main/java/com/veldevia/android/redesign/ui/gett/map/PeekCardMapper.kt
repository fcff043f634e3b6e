/*
 * Maps a peek flag to the safety toolkit tip state: true gives Show with tip parameters built from
 * the given text, and false gives Hide.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.composeables.Alignment2
import com.veldevia.android.redesign.ui.composeables.FeatureTab
import com.veldevia.android.redesign.ui.composeables.FtuAlignment
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel.SafetyToolkitFtu as GettStateBase
import unnamed.ExtraPadding
import io.reactivex.rxjava3.functions.Function

internal class PeekCardMapper(private val text: String) :
    Function<Boolean, GettStateBase> {

    /**
     * The tip is anchored to the SafetyToolkit tab, aligned to the start, and given
     * ExtraPadding(-12, 10); a new FtuParams is built for each true value.
     */
    override fun apply(isPeek: Boolean): GettStateBase =
        if (isPeek) GettStateBase.Show(
            FtuParams(
                text = text,
                ftuExtraPadding = ExtraPadding(-12, 10),
                tipPosition = Alignment2.Start,
                ftuAlignment = FtuAlignment.Start,
                anchor = FeatureTab.SafetyToolkit
            )
        )
        else GettStateBase.Hide
}
