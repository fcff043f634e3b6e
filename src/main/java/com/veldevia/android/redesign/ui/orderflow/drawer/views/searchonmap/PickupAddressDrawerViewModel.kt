/*
 * Holds the reactive state of a pickup-address drawer on the map. Click, suggestion, map and
 * camera events are RxJava subjects, list and loading states are small sealed classes, and the
 * outputs to the view are one-shot LiveData. The class declares no methods, so every stream is
 * pushed and observed from outside through these public properties. PublishSubjects pass on only
 * items emitted after a subscriber joins, while BehaviorSubjects replay their latest value,
 * starting from a default, to each new subscriber.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import com.veldevia.android.redesign.model.SuggestedItemDetails
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.MapNotifier
import unnamed.MapStates
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.SearchOnMapDrawerNavigator as OrderFlowSearchOnMapDrawerNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.PickupDrawerEvent

class PickupAddressDrawerViewModel(private val orderFlowNavigator: OrderFlowNavigator,
                                   private val orderFlowUserState: OrderFlowUserState,
                                   private val orderFlowDataState: OrderFlowDataState,
                                   private val mapNotifier: MapNotifier,
                                   private val geocodeRepository: GeocodeRepository,
                                   private val locationRepository: LocationRepository,
                                   private val orderDataInteractor: OrderDataInteractor,
                                   private val orderFlowInteractor: OrderFlowInteractor,
                                   private val orderRepository: OrderRepository,
                                   private val orderFlowSearchOnMapDrawerNavigator: OrderFlowSearchOnMapDrawerNavigator) :
        BaseDrawerViewModel() {
    companion object

    /**
     * Click streams carry Any, so subscribers react to the fact of a click and not to its payload.
     */
    val primaryClicks = PublishSubject.create<Any>()
    val secondaryClicks = PublishSubject.create<Any>()
    val suggestionSelectedSubject = PublishSubject.create<SuggestedItemDetails>()
    val mapStateSubject = PublishSubject.create<MapStates.MapState>()

    sealed class UiTrigger {
        object Init : UiTrigger()
    }

    /**
     * Starts as Init, so the first subscriber receives Init at once even if nothing has been
     * emitted yet.
     */
    val uiTriggerSubject = BehaviorSubject.createDefault<UiTrigger>(UiTrigger.Init)

    sealed class SuggestedListState {
        // Default arguments are evaluated on each construction, so every Data built without a list
        // gets its own fresh ArrayList rather than a shared one.
        data class Data(
                val suggestedAddressList: ArrayList<SuggestedItemDetails> = ArrayList(),
                val shouldMoveMap: Boolean = false,
                val withZoom: Boolean = false,
                val isWaitingForMoreRows: MoreRowsState = MoreRowsState.Idle,
                val entryPointLatLng: Placeholder? = null,
                val shouldAnimateSecondRowToggle: Boolean = false
        ) : SuggestedListState()
    }

    sealed class MoreRowsState {
        object Idle : MoreRowsState()
    }

    class Placeholder

    /**
     * A subscriber that joins before any update gets this empty list with every flag false,
     * MoreRowsState.Idle and no entry point.
     */
    val suggestedListSubject = BehaviorSubject.createDefault<SuggestedListState.Data>(
            SuggestedListState.Data(ArrayList()))

    sealed class RowsLoadingState {
        data class FirstRow(val isInit: Boolean = false) : RowsLoadingState()
    }

    sealed class SuggestedListAndLoadingState {
        object Empty : SuggestedListAndLoadingState()

        /**
         * Unlike SuggestedListState.Data, these fields are vars, so an instance that has already
         * been emitted can be changed in place, and its equals and hashCode follow the current
         * values.
         */
        data class Data(
                var suggestedList: ArrayList<SuggestedItemDetails>? = null,
                var rowsLoadingState: RowsLoadingState? = null,
                var animateToggleable: Boolean = false
        ) : SuggestedListAndLoadingState()
    }

    val retrySubject = PublishSubject.create<Any>()
    val suggestedListUpdates = PublishSubject.create<ArrayList<SuggestedItemDetails>>()
    val moreRowsSubject = PublishSubject.create<ArrayList<SuggestedItemDetails>>()
    /**
     * Starts as Empty, which carries no list, so subscribers must handle it separately from Data.
     */
    val listStateSubject = BehaviorSubject.createDefault<SuggestedListAndLoadingState>(
            SuggestedListAndLoadingState.Empty)
    val loadingSubject = PublishSubject.create<Boolean>()
    val latLngSubject = PublishSubject.create<LatLng>()
    /**
     * Replays false to new subscribers until a value is pushed.
     */
    val animateToggleSubject = BehaviorSubject.createDefault<Boolean>(false)
    val cameraMoveSubject = PublishSubject.create<MapNotifier.Event>()
    val cameraIdleSubject = PublishSubject.create<MapNotifier.Event>()

    val suggestedListLiveData = SingleTriggerLiveData<SuggestedListAndLoadingState.Data>()
    val showLiveData = SingleTriggerLiveData<Boolean>()
    val dismissLiveData = SingleTriggerLiveData<Boolean>()
    val eventLiveData = SingleTriggerLiveData<PickupDrawerEvent>()
    val addressTextLiveData = SingleTriggerLiveData<String>()

    var currentQuery: String = ""
    var previousQuery: String = ""
    var pendingQuery: String = ""
}
