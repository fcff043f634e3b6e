package unnamed

import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable as W92

/**
 * All states share ride id 424242, so the sequence reads as one ride moving through its statuses.
 */
object RideStateFixtures {

    private fun createTestDriver() = Driver().apply {
        setName("Test Driver")
        setLicenseNumber("12-345-67")
        setCarModel("Skoda Octavia")
        setPhone("+972500000000")
    }

    private fun createWaitingState() = RideUiState.Content.DataState(
        Ride(424242).apply {
            setStatus("Waiting")
            setDriver(createTestDriver())
        },
        RideState.DriverArrived
    )

    private fun createConfirmedState() = RideUiState.Content.DataState(
        Ride(424242).apply {
            setStatus("Confirmed")
            setEta(240)
            setDriver(createTestDriver())
        },
        RideState.DriverOnTheWay
    )

    private fun createRoutingState() = RideUiState.Content.DataState(
        Ride(424242).apply { setStatus("Routing") },
        RideState.LookingForTaxi
    )

    /**
     * The states go in ride order: routing, then confirmed, then waiting. The later two are built
     * lazily in lambdas, after u1 calls given 20 and 60 seconds.
     */
    fun createStateSequence(): W92<RideUiState.Content.DataState> =
        W92.u(
            W92.s0(createRoutingState()),
            W92
                .u1(20, TimeUnit.SECONDS)
                .u0 { createConfirmedState() },
            W92
                .u1(60, TimeUnit.SECONDS)
                .u0 { createWaitingState() }
        )
}
