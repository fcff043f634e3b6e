package unnamed

import com.veldevia.android.legacy.model.UserFavouritesList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The server data the order-flow screens (OrderFlowActivity generation) show: the transport
 * categories and the location addresses of the pickup area (the responses this tree's order data,
 * [GettFlow]'s OrderTriggerSender, holds) and the user's favourites.
 */
class OrderFlowDataState(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) {

    /** The categories response: Empty until the categories call has answered for the pickup. */
    fun getTransportationCategories(): Observable<TransportState> = gettFlow.orderStateInteractor.getResponseFlow()

    /**
     * The available divisions (aggregated) response: the classes with their prices; replays the
     * last one (Empty before the first call).
     */
    fun getAvailableDivisions(): Observable<ResponseState> = gettFlow.orderStateInteractor.getAggregatedFlow()

    /** The prices arrive in the same aggregated response as the divisions. */
    fun getPricing(): Observable<ResponseState> = getAvailableDivisions()

    /** The mandatory pickup areas of the order data (aggregated) answer: Success with the areas, else its loading state. */
    fun getAvailableData(): Observable<LoadingState> = gettFlow.orderStateInteractor.getRideConfigFlow()

    /** The pickup area's location addresses (shimmer while loading, Empty, or Data). */
    fun getLocationAddresses(): Observable<LocationAddressesState> =
        gettFlow.orderStateInteractor.getLocationAddressesFlow()

    /** Drops the server data of the order (categories, addresses ...), as a roaming finish needs. */
    fun clear() = gettFlow.orderStateInteractor.triggerResetApiData()

    /** Whether the last order data (aggregated) call failed for want of a connection. */
    fun getNetworkState(): Observable<ConnectionState> =
        gettFlow.orderStateInteractor.getAggregatedFlow().map { ConnectionState.of(it) }

    /** The last action posted on the order being built; an order starts over ([OrderFlowAction.Reset]). */
    private val orderFlowActionSubject: BehaviorSubject<OrderFlowAction> = BehaviorSubject.createDefault(OrderFlowAction.Reset)

    fun getOrderFlowAction(): Observable<OrderFlowAction> = orderFlowActionSubject

    fun setOrderFlowAction(action: OrderFlowAction) {
        Logger.debug("setOrderFlowAction $action")
        orderFlowActionSubject.onNext(action)
    }

    fun getUserFavourites(): Observable<UserFavouritesList> = userManagementRepository.favouritesStream()

    /** Replaces the user's favourites (e.g. after one was deleted); only a loaded list (Success) is applied. */
    fun updateUserFavourites(favourites: FavouritesResult) {
        if (favourites is FavouritesResult.Success) {
            userManagementRepository.onUserManagementInput(
                UserSessionManager2.UserManagementInput.UpdateUserFavourites(favourites.favourites)
            )
        }
    }
}
