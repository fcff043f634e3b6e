package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Links the edit-route screen with its map: the route list to draw, the height of the list card
 * that covers the map's bottom, and the map's report that the route is drawn.
 */
class EditRouteScreenNavigator {

    private val routeListSubject = BehaviorSubject.create<List<EditRouteGeocode>>()
    private val containerSizeSubject = BehaviorSubject.create<Int>()
    private val routeDrawnSubject = PublishSubject.create<Boolean>()

    fun showRoute(route: List<EditRouteGeocode>) {
        routeListSubject.onNext(route)
    }

    fun editedRouteList(): Observable<List<EditRouteGeocode>> = routeListSubject

    /**
     * The list card's height in pixels; the map keeps that much bottom padding.
     */
    fun setContainerSize(size: Int) {
        containerSizeSubject.onNext(size)
    }

    fun getBottomSheetHeight(): Observable<Int> = containerSizeSubject

    fun setRouteDrawn(isDrawn: Boolean) {
        routeDrawnSubject.onNext(isDrawn)
    }

    fun routeSetUpdates(): Observable<Boolean> = routeDrawnSubject
}
