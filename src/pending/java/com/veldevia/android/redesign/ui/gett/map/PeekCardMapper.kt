package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.composeables.Alignment2
import com.veldevia.android.redesign.ui.composeables.FeatureTab
import com.veldevia.android.redesign.ui.composeables.FtuAlignment
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel.GettStateBase
import unnamed.ExtraPadding
import io.reactivex.rxjava3.functions.Function as QV0

internal class PeekCardMapper(private val text: String) :
    QV0<Boolean, GettStateBase> {

    /**
     * Only a PEEK input shows the hint. Each instance keeps the text it was built with, so one
     * mapper always shows one message.
     */
    override fun apply(isPeek: Boolean): GettStateBase =
        if (isPeek) GettStateBase.ShowFtu(
            FtuParams(
                text = text,
                offset = ExtraPadding(-12, 10),
                textAlignment = Alignment2.Start,
                boxAlignment = FtuAlignment.Start,
                tab = FeatureTab.SafetyToolkit
            )
        )
        else GettStateBase.HideFtu
}
