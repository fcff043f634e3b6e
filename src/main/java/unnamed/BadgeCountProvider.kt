package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * The third counter of the menu button's badge (gett/views/GettMenuArrowButtonViewModel). In this
 * tree that counter is the unviewed-content-card flag, as the Koin menu button view model
 * (gett/viewmodels/GettMenuArrowButtonViewModel) adds it.
 */
object BadgeCountProvider {
    fun count(): Observable<Int> = BrazeIntegration.getUnviewedCardCountStream()
}
