/*
 * Acts as a two-way event bus for a map screen: the map view reports gestures, clicks, readiness
 * and camera state through the on* methods, and callers send drawing, marker, camera, padding,
 * feature and mode commands the same way. Each on* method logs and pushes into its own RxJava
 * subject, and the matching get* method hands that subject back as a stream. Behavior subjects
 * replay their latest value to new subscribers. Publish subjects drop anything emitted before a
 * subscriber attaches, so subscribe before the events are sent.
 */
package unnamed

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

open class MapEvents {

  /**
   * A new subscriber gets false at once until onMapReady is called, and after that it gets the
   * latest value passed in.
   */
  private val mapReady = BehaviorSubject.createDefault(false)
  /**
   * Events pushed here before anyone subscribes are lost. Any() carries no data and only signals
   * that the event happened.
   */
  private val dragStart = PublishSubject.create<Any>()
  private val dragStartCancel = PublishSubject.create<LatLng>()
  private val dragEnd = PublishSubject.create<LatLng>()
  private val clicked = PublishSubject.create<Any>()
  private val doubleClicked = PublishSubject.create<Any>()
  private val scaleStart = PublishSubject.create<Any>()
  private val scaleEnd = PublishSubject.create<Float>()
  private val locateClicked = PublishSubject.create<Any>()
  private val routeClicked = PublishSubject.create<Any>()
  private val markerClicked = PublishSubject.create<MarkerState>()
  /**
   * This subject has no default, so subscribers get nothing until the first onMapUserLocation call
   * and then get the latest pair.
   */
  private val userLocation = BehaviorSubject.create<MapOnUserLocationParams>()
  /**
   * Starts at false, and onMapOnMoveScaleOrDrag overwrites it with each report, so late
   * subscribers still learn whether a move is under way.
   */
  private val moveInProgress = BehaviorSubject.createDefault<Boolean>(false)
  private val moveCamera = PublishSubject.create<CameraUpdate2>()
  private val draw = PublishSubject.create<MapOverlayCommand>()
  private val dynamicMarkers = PublishSubject.create<MarkerCommand>()
  private val center = PublishSubject.create<LatLng>()
  private val clear = PublishSubject.create<Any>()
  private val centerTooltip = PublishSubject.create<TooltipModel>()
  private val padding = PublishSubject.create<MapPadding>()
  private val features = PublishSubject.create<MapFeature>()
  /**
   * Starts at Route, so getMode and routeUpdates emit at once even if onMapMode is never called.
   */
  private val mode = BehaviorSubject.createDefault<MapMode>(MapMode.Route)


  fun onMapDoubleClicked() {
    Logger.log("mapDoubleClicked")
    doubleClicked.onNext(Any())
  }

  fun onMapDragEnd(center: LatLng) {
    Logger.log("mapDragEnd")
    dragEnd.onNext(center)
  }

  fun onMapDragStart() {
    Logger.log("mapDragStart")
    dragStart.onNext(Any())
  }

  fun onMapDragStartCancel(center: LatLng) {
    Logger.log("mapDragStartCancel")
    dragStartCancel.onNext(center)
  }

  fun onMapDraw(drawParams: MapOverlayCommand) {
    Logger.log("onMapDraw $drawParams")
    draw.onNext(drawParams)
  }

  fun onMapDynamicMarkers(dynamicMarkersParams: MarkerCommand) {
    Logger.log("onMapDynamicMarkers $dynamicMarkersParams")
    dynamicMarkers.onNext(dynamicMarkersParams)
  }

  fun onMapFeatures(features: MapFeature) {
    Logger.log("onMapFeatures $features")
    this.features.onNext(features)
  }

  fun onMapLocateClicked() {
    Logger.log("onMapLocateClicked")
    locateClicked.onNext(Any())
  }

  fun onMapMarkerClicked(markerClickedParams: MarkerState) {
    Logger.log("onMapMarkerClicked $markerClickedParams")
    markerClicked.onNext(markerClickedParams)
  }

  fun onMapMode(mode: MapMode) {
    Logger.log("onMapMode $mode")
    this.mode.onNext(mode)
  }

  fun onMapMoveCamera(moveCameraParams: CameraUpdate2) {
    Logger.log("onMapMoveCamera $moveCameraParams")
    moveCamera.onNext(moveCameraParams)
  }

  fun onMapOnMoveScaleOrDrag(inMove: Boolean) {
    Logger.log("onMapOnMoveScaleOrDrag $inMove")
    moveInProgress.onNext(inMove)
  }

  /**
   * Unlike the other on* methods, this one writes no log line, because it wraps the two values in
   * MapOnUserLocationParams and pushes them directly.
   */
  fun onMapUserLocation(isOnUserLocation: Boolean, distance: Double) =
    userLocation.onNext(MapOnUserLocationParams(isOnUserLocation, distance))

  fun onMapPadding(padding: MapPadding) {
    Logger.log("onMapPadding $padding")
    this.padding.onNext(padding)
  }

  fun onMapReady(value: Boolean) {
    Logger.log("onMapReady value - $value")
    mapReady.onNext(value)
  }

  fun onMapRouteButtonClicked() {
    Logger.log("onMapRouteButtonClicked")
    routeClicked.onNext(Any())
  }

  fun onMapScaleEnd(scaleTo: Float) {
    Logger.log("mapScaleEnd")
    scaleEnd.onNext(scaleTo)
  }

  fun onMapScaleStart() {
    Logger.log("mapScaleStart")
    scaleStart.onNext(Any())
  }

  fun getCenterTooltip(): Observable<TooltipModel> {
    return centerTooltip
  }

  fun getClear(): Observable<Any> {
    return clear
  }

  fun getClicked(): Observable<Any> {
    return clicked
  }

  fun getDoubleClicked(): Observable<Any> {
    return doubleClicked
  }

  // Camera center after a drag has either ended or been cancelled.
  fun getDragEvents(): Observable<LatLng> = Observable.merge(
    getDragEnd(), getDragStartCancel()
  )

  fun getDragEnd(): Observable<LatLng> {
    return dragEnd
  }

  fun getDragStartCancel(): Observable<LatLng> {
    return dragStartCancel
  }

  fun getDragStart(): Observable<Any> {
    return dragStart
  }

  fun getDraw(): Observable<MapOverlayCommand> {
    return draw
  }

  fun getDynamicMarkers(): Observable<MarkerCommand> {
    return dynamicMarkers
  }

  /**
   * This returns the subject type rather than Observable, so a caller can also emit into it
   * directly and skip onMapFeatures and its log line.
   */
  fun getFeatures(): PublishSubject<MapFeature> {
    return features
  }

  fun getLocateClicked(): Observable<Any> {
    return locateClicked
  }

  fun getCenter(): Observable<LatLng> {
    return center
  }

  fun getMarkerClicked(): Observable<MarkerState> {
    return markerClicked
  }

  fun getMode(): Observable<MapMode> {
    return mode
  }

  /**
   * Whether the map shows the route (mode Route) rather than following a marker or the user's
   * location; repeats are dropped.
   */
  fun routeUpdates(): Observable<Boolean> {
    // Example: a subscriber first gets true from the default Route. onMapMode(Follow("a")) then
    // gives false, a later onMapMode(Locate) also maps to false and is dropped, and
    // onMapMode(Route) gives true.
    return mode.map { it is MapMode.Route }.distinctUntilChanged()
  }

  /**
   * This also returns the subject itself, so callers may emit camera updates without going through
   * onMapMoveCamera.
   */
  fun getMoveCamera(): PublishSubject<CameraUpdate2> {
    return moveCamera
  }

  fun getMoveInProgress(): Observable<Boolean> {
    return moveInProgress
  }

  fun getUserLocation(): Observable<MapOnUserLocationParams> {
    return userLocation
  }

  /**
   * As with getMoveCamera, the subject is exposed directly, so values emitted through it bypass
   * the log in onMapPadding.
   */
  fun getPadding(): PublishSubject<MapPadding> {
    return padding
  }

  fun getMapReady(): Observable<Boolean> {
    return mapReady
  }

  fun getRouteClicked(): Observable<Any> {
    return routeClicked
  }

  fun getScaleEnd(): Observable<Float> {
    return scaleEnd
  }

  fun getScaleStart(): Observable<Any> {
    return scaleStart
  }

  fun onMapCenterTooltip(tooltipHolder: TooltipModel) {
    // Only the title is logged, not the whole model.
    Logger.log("onMapCenterTooltip title - ${tooltipHolder.title}")
    centerTooltip.onNext(tooltipHolder)
  }

  fun onMapClear() {
    Logger.log("onMapClear")
    clear.onNext(Any())
  }

  fun onMapClicked() {
    Logger.log("mapClicked")
    clicked.onNext(Any())
  }

  /**
   * Because the class is sealed, a when over MapFeature can be exhaustive, and GameAccess is its
   * only case here.
   */
  sealed class MapFeature {
    data class GameAccess(val state: GameOverlayState) : MapFeature()
  }

  data class MapOnUserLocationParams(val isOnUserLocation: Boolean, val distance: Double)
  /**
   * Route and Locate are singletons. Follow instances compare equal by markerId, but getMode does
   * not drop repeats, so sending the same mode twice emits it twice.
   */
  sealed class MapMode {
    data object Route : MapMode()
    data class Follow(val markerId: String) : MapMode()
    data object Locate : MapMode()
  }
}
