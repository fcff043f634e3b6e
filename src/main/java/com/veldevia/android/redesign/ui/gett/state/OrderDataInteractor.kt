/*
 * Holds the ride order's state as a set of BehaviorSubjects, each seeded with a default, so any
 * subscriber gets the latest value as soon as it subscribes. Writes go through the set methods,
 * which log the value and then push it into its subject on the calling thread. Reads go through
 * read-only Observable views of the same subjects. The class builds an OrderStateManager with
 * itself and sends it triggers as lists, either at once or after a main-thread timer. Nested
 * sealed types name the trigger kinds and where a pickup, destination, stop list or schedule
 * change came from.
 */
package com.veldevia.android.redesign.ui.gett.state

import android.annotation.SuppressLint

import com.veldevia.android.redesign.extentions.same
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import java.io.Serializable
import java.util.Date
import java.util.Objects
import java.util.concurrent.TimeUnit

import unnamed.ClassState
import unnamed.ClassTrigger
import unnamed.ClassStateAndTriggerData
import unnamed.CategoryData
import unnamed.CategorySelection
import unnamed.DirectionResult
import unnamed.GettFlow
import unnamed.LoadingState
import unnamed.LocationAddressesState
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.OrderRepository
import unnamed.ResponseState
import unnamed.ScheduleRideConfiguration
import unnamed.TransportState
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
/**
 * The suppression covers the Disposable returned by subscribe in requestOrderData, which is not
 * kept.
 */
@SuppressLint("CheckResult")
class OrderDataInteractor(
    gettFlow: GettFlow,
    orderRepository: OrderRepository,
    userManagementRepository: UserSessionManager,
    locationRepository: LocationRepository,
    gettNavigator: RideFlowState
) {

    /**
     * Events that go to the order state manager; requestOrderData wraps one in a list, so the
     * manager's trigger stream carries lists of these.
     */
    sealed class OrderTrigger {

        data class DirectionsUpdated(val directionsResponseData: DirectionResult) : OrderTrigger()

        data class LocationsUpdated(val locationAddressesResponse: LocationAddressesState) :
            OrderTrigger()

        /**
         * A new schedule time paired with the dialog that produced it.
         */
        data class ScheduleAtUpdated(
            val time: Long,
            val source: DialogTrigger
        ) : OrderTrigger()

        data object ResetUserData: OrderTrigger()

        data object ResetOrderData: OrderTrigger()

        data object ResetOrderFlow: OrderTrigger()

        /**
         * The only trigger this class emits itself, from requestOrderData.
         */
        data object AggregatedTrigger: OrderTrigger()

        data object LocationsTrigger: OrderTrigger()

        data class CategoryUpdated(val category: CategorySelection): OrderTrigger()

        /**
         * Carries the class states as a list, plus whether the change came from a deeplink.
         */
        data class SelectedClassUpdated(
            val classUpdateTrigger: List<ClassState>,
            val isDeeplink: Boolean
        ): OrderTrigger()

        data class PickupUpdated(
            val newPickup: GettAddress?,
            val source: PickupTriggerSource
        ): OrderTrigger()

        data class DestinationUpdated(
            val newDestination: GettAddress?,
            val source: DestinationTriggerSource
        ): OrderTrigger()

        data class StopPointsUpdated(
            val stops: List<GettAddress>,
            val source: StopPointsTriggerSource
        ): OrderTrigger()

        /**
         * preSetParams defaults to null, so CategoriesTrigger() carries no preset.
         */
        data class CategoriesTrigger(
            val preSetParams: CategoriesPreSetParams? = null
        ) : OrderTrigger()
    }

    sealed class PickupTriggerSource: Serializable {

        data object ContactUpdate : PickupTriggerSource()
        data object UserOnHomeMap : PickupTriggerSource()
        data object UserSearch : PickupTriggerSource()
        data object UserSearchOnMap : PickupTriggerSource()
        data object UserSwitch : PickupTriggerSource()
        data object UserMandatoryPickup : PickupTriggerSource()

        data object ConfirmationRoamingUpdate : PickupTriggerSource()

        data object Deeplink : PickupTriggerSource()
        data object EditRouteScreen : PickupTriggerSource()
        data object SearchScreen : PickupTriggerSource()

        /**
         * False only for ContactUpdate and Deeplink. Every other source, such as UserSearch or
         * UserMandatoryPickup, counts as user-initiated, and so does any new source unless it is
         * added to this check.
         */
        val isUserInitiated get() =  this != ContactUpdate && this  != Deeplink
    }

    sealed class DestinationTriggerSource: Serializable {

        data object ContactUpdate : DestinationTriggerSource()
        data object UserSearch : DestinationTriggerSource()
        data object UserSearchOnMap : DestinationTriggerSource()
        data object UserSwitch : DestinationTriggerSource()

        data object Deeplink : DestinationTriggerSource()
        data object EditRouteScreen : DestinationTriggerSource()
        data object SearchScreen : DestinationTriggerSource()

        data object Reset : DestinationTriggerSource()

        /**
         * As for pickups, only ContactUpdate and Deeplink give false, so Reset counts as
         * user-initiated here.
         */
        val isUserInitiated get() =  this != ContactUpdate && this  != Deeplink

    }

    sealed class StopPointsTriggerSource: Serializable {
        data object DeepLink : StopPointsTriggerSource()
        data object EditRouteScreen : StopPointsTriggerSource()
        data object SearchScreen : StopPointsTriggerSource()

        data object Reset : StopPointsTriggerSource()

        /**
         * Only DeepLink gives false; Reset, EditRouteScreen and SearchScreen all give true.
         */
        val isUserInitiated get() = this != DeepLink
    }

    sealed class DialogTrigger {
        data object DatePicker : DialogTrigger()
        data object UserPolicyPopUp : DialogTrigger()
        data object FlightScreen : DialogTrigger()

        data object Reset : DialogTrigger()
    }

    /**
     * Payload of stopPointsSubject; its seed is an empty stop list with the Reset source.
     */
    data class StopPointsTrigger(
        val stops: List<GettAddress>,
        val source: StopPointsTriggerSource
    ) : Serializable {

        // Equality looks at the stops only; the source is ignored.
        override fun equals(other: Any?): Boolean {
            // Returns false for null and for any other type before the stop lists are compared.
            if (other !is StopPointsTrigger) return false

            return this.stops.same(other.stops)
        }

        override fun hashCode(): Int {
            // The hash comes from the list's own hash and its size and leaves the source out, as
            // equals does, so two triggers that differ only in source hash alike.
            return Objects.hash(stops.hashCode(), stops.size.hashCode())
        }

        override fun toString(): String {
            // Prints the source even though equality ignores it, so two equal triggers from
            // different sources can be told apart in logs.
            return "StopPointsTrigger(stops=$stops, source=$source)"
        }
    }

    /**
     * Pickup and destination start as GettAddressData.Empty, so subscribers see Empty until the
     * first selection is set.
     */
    private val pickupDataSubject: BehaviorSubject<GettAddressData> = BehaviorSubject.createDefault(GettAddressData.Empty)
    private val destinationDataSubject: BehaviorSubject<GettAddressData> = BehaviorSubject.createDefault(GettAddressData.Empty)
    /**
     * The seed has no stops and the Reset source.
     */
    private val stopPointsSubject: BehaviorSubject<StopPointsTrigger> = BehaviorSubject.createDefault(StopPointsTrigger(emptyList(),StopPointsTriggerSource.Reset))
    private val classStateSubject: BehaviorSubject<ClassStateAndTriggerData> =
        BehaviorSubject.createDefault(ClassStateAndTriggerData(OrderState.Empty(), ClassTrigger.Empty))

    /**
     * 0L is the schedule value until setSelectedScheduleAt is called.
     */
    private val scheduleAtSubject: BehaviorSubject<Long> = BehaviorSubject.createDefault(0L)
    private val categorySubject: BehaviorSubject<CategoryData> = BehaviorSubject.createDefault(CategoryData.CategoryItemHeader)
    private val configSubject: BehaviorSubject<ScheduleRideConfiguration> = BehaviorSubject.createDefault(ScheduleRideConfiguration())

    /**
     * Starts as ResponseState.Empty; routeFlow derives its loading state from this subject.
     */
    private val aggregatedDataSubject: BehaviorSubject<ResponseState> = BehaviorSubject.createDefault(ResponseState.Empty)
    private val transportCategoriesSubject: BehaviorSubject<TransportState> = BehaviorSubject.createDefault(TransportState.Empty)
    private val locationAddressesSubject: BehaviorSubject<LocationAddressesState> =
        BehaviorSubject.createDefault(LocationAddressesState.Empty)
    /**
     * Directions start out as Error rather than an empty state, so the error branch sees this
     * value before any response arrives.
     */
    private val directionsSubject: BehaviorSubject<DirectionResult> = BehaviorSubject.createDefault(DirectionResult.Error)

    /**
     * The manager receives this instance while construction is still in progress. Initializers run
     * top to bottom, so every subject above already exists by then, and the flows below are
     * getters with no backing field.
     */
    val orderHandler = OrderStateManager(
        userManagementRepository,
        orderRepository,
        locationRepository,
        gettFlow,
        this,
        gettNavigator
    )

    /**
     * Each flow hands out its subject under the Observable type. Updates go through the matching setter
     * so that every change is logged.
     */
    val pickupDataFlow: Observable<GettAddressData>
        get() = pickupDataSubject

    val destinationDataFlow: Observable<GettAddressData>
        get() = destinationDataSubject

    val stopPointsFlow: Observable<StopPointsTrigger>
        get() = stopPointsSubject

    val classStateFlow: Observable<ClassStateAndTriggerData>
        get() = classStateSubject

    val scheduleAtFlow: Observable<Long>
        get() = scheduleAtSubject

    val categoryFlow: Observable<CategoryData>
        get() = categorySubject

    val configFlow: Observable<ScheduleRideConfiguration>
        get() = configSubject

    val aggregatedDataFlow: Observable<ResponseState>
        get() = aggregatedDataSubject

    /**
     * Each read builds a new mapped Observable. Because the source replays, a subscriber gets the
     * loading state of the current aggregated value at once, for example the state of Empty before
     * any response arrives.
     */
    val routeFlow: Observable<LoadingState>
        get() = aggregatedDataFlow.map { aggregatedData -> aggregatedData.getLoadingState() }

    val transportCategoriesFlow: Observable<TransportState>
        get() = transportCategoriesSubject

    val locationAddressesFlow: Observable<LocationAddressesState>
        get() = locationAddressesSubject

    val directionsFlow: Observable<DirectionResult>
        get() = directionsSubject

    /**
     * Pushes the configuration as given, with no checks, after logging it.
     */
    fun setScheduleRideConfiguration(config: ScheduleRideConfiguration) {
        Logger.log("setScheduleRideConfiguration: $config")
        configSubject.onNext(config)
    }

    /**
     * The time is stored as given, with no range check; 0 is also the seed value.
     */
    fun setSelectedScheduleAt(scheduleAt: Long) {
        Logger.log("setSelectedScheduleAt: $scheduleAt")
        scheduleAtSubject.onNext(scheduleAt)
    }

    /**
     * Any state, including Empty, is pushed, and routeFlow subscribers see its mapped loading
     * state.
     */
    fun setAggregatedData(aggregatedData: ResponseState) {
        Logger.log("setAggregatedData aggregatedData - $aggregatedData")
        aggregatedDataSubject.onNext(aggregatedData)
    }

    /**
     * Asks for the order data (the aggregated call) anew when the request wants a refresh, after its
     * delay (ms); the call is made at the order's pickup.
     */
    fun requestOrderData(request: DataRequest) {
        Logger.log("requestOrderData: $request")
        // A request with refresh false is only logged and sends nothing.
        if (!request.refresh) return
        // A delay of zero or less, for example 0 or -5, sends the trigger at once on the calling
        // thread.
        if (request.delay <= 0L) {
            // The trigger goes in as a one-item list because the manager's subject takes lists.
            orderHandler.triggersSubject.onNext(listOf(OrderTrigger.AggregatedTrigger))
            return
        }
        // A positive delay, for example 500, sends one trigger 500 ms later on the main thread.
        // Each call starts its own timer, so two calls 100 ms apart deliver two triggers.
        Observable.timer(request.delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
            orderHandler.triggersSubject.onNext(listOf(OrderTrigger.AggregatedTrigger))
        }
    }

    /** Another version's order data request: where, after what delay (ms), and whether to ask anew. */
    data class DataRequest(val location: unnamed.LocationParams, val delay: Long, val refresh: Boolean)

    /**
     * Another version's division state update: the order flow's last action, the card store, the
     * profile's expense (Concur) and business promotion switches, whether the home screen shows,
     * and whether only business rides are open (private mode unavailable).
     */
    sealed class DivisionEvent {
        data class Update(
            val action: unnamed.OrderFlowAction,
            val creditCardManager: com.veldevia.android.legacy.helpers.CreditCardManager?,
            val concurIsOn: Boolean,
            val isShowBusinessPromoDot: Boolean,
            val isHomeScreen: Boolean,
            val isBusinessOnly: Boolean,
        ) : DivisionEvent()
    }

    /**
     * Works the selected class out anew for [event]: as the order state manager does when the
     * account or payment data change, the current aggregated answer is handed to it again, and it
     * recomputes the class state with the user's present settings and payment data.
     */
    fun onDivisionStateTrigger(event: DivisionEvent) {
        Logger.log("onDivisionStateTrigger: $event")
        // The subject is seeded, so it holds a value unless it has terminated; let skips the push
        // if it holds none. Pushing the same object again still reaches subscribers, because
        // BehaviorSubject does not drop repeats. The event's fields are only logged.
        aggregatedDataSubject.value?.let { setAggregatedData(it) }
    }

    fun setTransportCategoriesResponse(response: TransportState) {
        // The branch only picks the log line; the response is published whatever its kind.
        when (response) {
            is TransportState.Loaded -> Logger.log("setTransportCategoriesResponse data size - ${response.transportCategoriesResponse.categories.size}")
            else -> Logger.log("setTransportCategoriesResponse empty")
        }
        transportCategoriesSubject.onNext(response)
    }

    fun setCategorySelected(categoryData: CategoryData) {
        // Empty and the header are logged alike, and both are published as they are.
        when (categoryData) {
            is CategoryData.Empty, is CategoryData.CategoryItemHeader -> Logger.log("setCategorySelected Empty")
            is CategoryData.CategoryItemData -> Logger.log("setCategorySelected Data ${categoryData.category.name}")
        }
        categorySubject.onNext(categoryData)
    }

    fun setSelectedClassState(classStateDataAndTrigger: ClassStateAndTriggerData) {
        val updateTrigger = classStateDataAndTrigger.classUpdateTrigger
        // For Data, the log line reads the selected class and both default classes, so those must
        // be present for the log to be built before publishing.
        when (val classData = classStateDataAndTrigger.classStateData) {
            is OrderState.Empty -> Logger.log("setSelectedClassState trigger - $updateTrigger Empty")
            is OrderState.Data -> Logger.log(
                "setSelectedClassState " +
                        " trigger - $updateTrigger Data" +
                        " selectedClass name ${classData.selectedClass.carClass.name} " +
                        " selectedClass id ${classData.selectedClass.carClass.id} " +
                        " defaultPrivateClass id ${classData.defaultPrivateClass.carClass.id} " +
                        " defaultBusinessClass id ${classData.defaultBusinessClass.carClass.id} " +
                        " privateClasses size ${classData.privateClasses.size} " +
                        " businessClasses size ${classData.businessClasses.size} "
            )
        }
        classStateSubject.onNext(classStateDataAndTrigger)
    }

    fun setLocationAddressesResponse(response: LocationAddressesState) {
        // The branch only shapes the log line; every state is published afterward.
        when (response) {
            is LocationAddressesState.ShimmerState -> Logger.log("LocationAddressesResponseData Error")
            is LocationAddressesState.Empty -> Logger.log("LocationAddressesResponseData empty")
            is LocationAddressesState.Data -> Logger.log(
                "LocationAddressesResponseData " +
                        "data size - ${response.locationAddressesResponse.content().addresses().list().size} " +
                        ", size original- ${response.locationAddressesResponse.content().addresses().originalSize()}"
            )
        }
        locationAddressesSubject.onNext(response)
    }

    fun setDirectionsResponse(response: DirectionResult) {
        // Every result other than Data, including the Error seed, is logged as an error before it
        // is published.
        when (response) {
            is DirectionResult.Data -> Logger.log("setDirectionsResponse data")
            else -> Logger.log("setDirectionsResponse Error")
        }

        directionsSubject.onNext(response)
    }

    fun setPickupAddressSelected(pickupData: GettAddressData) {
        // For Data, the log includes the trigger and the geocode title; any other pickup state
        // logs only the trigger.
        when (pickupData) {
            is GettAddressData.Data -> Logger.log("setPickupAddressSelected trigger - ${pickupData.trigger} ${pickupData.address.geocode.getTitle().orEmpty()}")
            else -> Logger.log("setPickupAddressSelected trigger - ${pickupData.trigger} empty ")
        }
        pickupDataSubject.onNext(pickupData)
    }

    fun setDestinationAddressSelected(destinationData: GettAddressData) {
        when (destinationData) {
            is GettAddressData.Data -> Logger.log("setDestinationAddressSelected trigger - ${destinationData.trigger}  ${destinationData.address.geocode.getTitle().orEmpty()}")
            else -> Logger.log("setDestinationAddressSelected trigger - ${destinationData.trigger}  empty ")
        }
        destinationDataSubject.onNext(destinationData)
    }

    fun setStopPointsSelectedAddresses(stopPointsTrigger: StopPointsTrigger) {
        Logger.log("setStopPointsSelectedAddresses source - ${stopPointsTrigger.source}  $stopPointsTrigger")
        // The subject emits every trigger pushed here. Its equals, which ignores the source, does
        // not stop an equal trigger from reaching subscribers again.
        stopPointsSubject.onNext(stopPointsTrigger)
    }

    /**
     * A preset transport state and a start time, carried by CategoriesTrigger when it is given
     * params.
     */
    data class CategoriesPreSetParams(
        val preSet: TransportState,
        val startTime: Date
    )
}
