package unnamed

import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import io.reactivex.rxjava3.core.Observable

/**
 * The FTU streams that the gett FTU view model (gett/views/GettFtuViewModel) reads from the flow:
 * this tree keeps the FTU raises and removals on GettNavigator, one for the process as GettFlow is.
 */
private val ftuNavigator = GettNavigator()

fun GettFlow.ftu(): GettNavigator = ftuNavigator

fun GettFlow.state(): GettNavigator = ftuNavigator

fun GettNavigator.ftuRequests(): Observable<FtuParams> = getFtuRaises()

fun GettNavigator.dismissableFtuRequests(): Observable<() -> Unit> = getFtuRemovals()

/** Clear-all-hints events: nothing in this tree sends one yet, so the stream is empty. */
fun GettNavigator.clearFtuEvents(): Observable<Boolean> = Observable.empty()
