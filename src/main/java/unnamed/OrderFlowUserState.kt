package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.core.Observable

/**
 * What the user chose for the order in the order-flow screens (OrderFlowActivity generation): the
 * pickup and destination address slots, the schedule time and the category. The choices are held
 * by this tree's order data ([GettFlow]'s OrderFlowFacade); this class gives them the address-slot
 * form ([GeocodeData], which the order-flow files call PickupData / DestinationData) and sends the
 * user's changes to it as order triggers.
 */
class OrderFlowUserState(private val gettFlow: GettFlow) {

    private val facade get() = gettFlow.rideStateInteractor

    /** The pickup slot: Empty until a pickup is set, then Data with its geocode. */
    fun getPickupData(): Observable<GeocodeData> = facade.getPickupDataFlow().map(::toGeocodeData)

    /** The destination slot: Empty until a destination is set, then Data with its geocode. */
    fun getDestinationData(): Observable<GeocodeData> = facade.getDestinationDataFlow().map(::toGeocodeData)

    /** The time the order is scheduled at, in epoch milliseconds; 0 for a ride now. */
    fun getScheduledAt(): Observable<Long> = facade.getTimestampFlow()

    /** The selected class with the classes it was chosen from (other versions' DivisionStateData = OrderState). */
    fun getDivisionStateData(): Observable<com.veldevia.android.redesign.model.OrderState> = facade.getResultFlow()

    fun setScheduledAt(time: Long) {
        Logger.debug("setScheduledAt $time")
        facade.onScheduleAtUpdated(
            OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(time, OrderDataInteractor.DialogTrigger.DatePicker)
        )
    }

    fun getSelectedCategory(): Observable<CategoryData> = facade.getSelectedCategoryFlow()

    private fun toGeocodeData(data: GettAddressData): GeocodeData = when (data) {
        is GettAddressData.Data -> GeocodeData.Data(data.address.geocode)
        else -> GeocodeData.Empty
    }
}
