/*
 * Builds fake UI states for ride 424242, each a DataState pairing a Ride with a RideState, and
 * emits them as one Observable.
 */
package unnamed

import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import java.util.concurrent.TimeUnit
import unnamed.RideStateManager.RideUiState
import io.reactivex.rxjava3.core.Observable

object RideStateFixtures {

    /**
     * A new Driver is built on each call, and the confirmed and waiting states both use the same
     * values.
     */
    private fun createTestDriver() = Driver().apply {
        setName("Test Driver")
        setLicenseNumber("12-345-67")
        setCarModel("Skoda Octavia")
        setPhone("+972500000000")
    }

    private fun createWaitingState() = RideUiState.DataState(
        Ride(424242).apply {
            setStatus("Waiting")
            setDriver(createTestDriver())
        },
        RideState.DriverArrived
    )

    /**
     * The confirmed ride has a 240-second ETA, and the waiting ride has none.
     */
    private fun createConfirmedState() = RideUiState.DataState(
        Ride(424242).apply {
            setStatus("Confirmed")
            setEtaInSec(240)
            setDriver(createTestDriver())
        },
        RideState.DriverOnTheWay
    )

    /**
     * The routing state has no driver, and it is the only state emitted at subscription.
     */
    private fun createRoutingState() = RideUiState.DataState(
        Ride(424242).apply { setStatus("Routing") },
        RideState.LookingForTaxi
    )

    /**
     * The states go in ride order: routing, then confirmed, then waiting. The later two are built
     * lazily in lambdas, after timers of 20 and 60 seconds.
     */
    fun createStateSequence(): Observable<RideUiState.DataState> =
        Observable.merge(
            Observable.just(createRoutingState()),
            Observable
                .timer(20, TimeUnit.SECONDS)
                .map { createConfirmedState() },
            Observable
                .timer(60, TimeUnit.SECONDS)
                .map { createWaitingState() }
        )
}
