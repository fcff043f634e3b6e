package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
internal object DrawerModeFlow :
    Function<Observable<DrawerUiModes>, ObservableSource<DrawerUiModes>> {

    // Non-GONE modes after the first one, plus the mode current after 3 seconds
    // if it is not GONE and no such later mode arrived before.
    @Suppress("MagicNumber")
    override fun apply(shared: Observable<DrawerUiModes>): ObservableSource<DrawerUiModes> {
        // Besides being one output branch, this flow is also handed to takeUntil in the timeout branch
        // below.
        val templateFlow =
            shared
                .filter(DrawerNotGoneCheck)
                .skip(1L)

        // Takes the current shared mode once the 3-second timer fires.
        val timeoutFilteredSignal =
            Observable
                .timer(3L, TimeUnit.SECONDS)
                .withLatestFrom(shared, DrawerModeSelector)
                .filter(DrawerNotGoneFilter)
                .takeUntil(templateFlow)

        // Both branches read the same shared source.
        return Observable.merge(templateFlow, timeoutFilteredSignal)
    }
}
