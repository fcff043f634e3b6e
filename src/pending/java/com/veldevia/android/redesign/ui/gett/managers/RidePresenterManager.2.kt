package com.veldevia.android.redesign.ui.gett.managers

import androidx.lifecycle.Observer
import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.managers.ride.RideEvents
import kotlin.jvm.functions.Function1
import unnamed.AppHolder
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Flowable
import io.reactivex.rxjava3.functions.Function
import unnamed.FunctionDelegate
import unnamed.FunctionDelegate2
import unnamed.ItemComparator
import io.reactivex.rxjava3.functions.Predicate
import unnamed.RideLiveData
import unnamed.RideState

class RidePresenterManager {

    /// region Data classes

    data class AddDriverInRideSettingParams(val addDriver: Boolean, val ride: Ride)

    data class UserRatingUpdateParams(val ratingBy: Int, val ride: Ride)

    /// endregion

    /// region Observers

    class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionDelegate {

        override val functionDelegate: FunctionDelegate2<*>
            get() = function

        override fun equals(other: Any?): Boolean {
            // Equality and hashCode both follow the wrapped function, so two wrappers around the
            // same function count as the same observer.
            if (other is Observer<*> && other is FunctionDelegate) {
                return functionDelegate == other.functionDelegate
            }
            return false
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override fun onChanged(t: Any?) {
            function.invoke(t)
        }
    }

    //endregion

    /// region Function expressions

    object RideStateMapper : Function<Triple<RideState, Ride?, UserSettings>, AddDriverInRideSettingParams> {
        override fun apply(t: Triple<RideState, Ride?, UserSettings>): AddDriverInRideSettingParams {
            return t.run {
                val addDriver = first != RideState.Idle
                // Throws if the ride is null. Any state other than Idle sets addDriver.
                val ride = second!!
                AddDriverInRideSettingParams(addDriver, ride)
            }
        }
    }

    object CarDivisionMapper : Function<Ride, CarDivision> {
        override fun apply(t: Ride): CarDivision {
            // Throws when the division is null, so HasDivisionFilter must run first.
            return t.getCarDivision() as CarDivision
        }
    }

    object BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }

    object PendingRideFilter : Predicate<RideEvents.Status> {
        override fun test(t: RideEvents.Status): Boolean {
            return when (t) {
                is RideEvents.Status.ActiveStatus -> {
                    // Passes only unhandled active rides whose id differs from the one last
                    // recorded by RideIdConsumer2, so the same ride is not emitted twice in a row.
                    !t.ride.isHandled() && lastRideId != t.ride.getId()
                }
                else -> {
                    false
                }
            }
        }
    }

    object PendingRideMapper : Function<RideEvents.Status, Ride> {
        override fun apply(t: RideEvents.Status): Ride {
            // The cast holds only after PendingRideFilter has passed the event; any other status
            // throws here.
            return (t as RideEvents.Status.ActiveStatus).ride
        }
    }

    object ScheduledRideFilter : Predicate<RideEvents.Status> {
        override fun test(t: RideEvents.Status): Boolean {
            return when (t) {
                is RideEvents.Status.ScheduledStatus -> {
                    // Same rule as PendingRideFilter, but for scheduled rides.
                    !t.ride.isHandled() && lastRideId != t.ride.getId()
                }
                else -> {
                    false
                }
            }
        }
    }

    object ScheduledRideMapper : Function<RideEvents.Status, Ride> {
        override fun apply(t: RideEvents.Status): Ride {
            // Valid only after ScheduledRideFilter; other statuses fail the cast.
            return (t as RideEvents.Status.ScheduledStatus).ride
        }
    }

    object IndexedRideMapper : Function<Pair<Int, Ride?>, UserRatingUpdateParams> {
        override fun apply(t: Pair<Int, Ride?>): UserRatingUpdateParams {
            return t.run {
                // Throws if the ride is null.
                UserRatingUpdateParams(first, second!!)
            }
        }
    }

    object RideItemCallback : ItemComparator<Ride> {
        override fun isSame(old: Ride, new: Ride): Boolean {
            // Rides match by id alone, whatever their other fields hold.
            return old.getId() == new.getId()
        }
    }

    object HasDivisionFilter : Predicate<Ride> {
        override fun test(t: Ride): Boolean {
            return t.getCarDivision() != null
        }
    }

    class RideSourceSwitch(val source: Flowable<Ride>) : Function<Boolean, RideLiveData<out Ride>> {

        override fun apply(isLimited: Boolean): RideLiveData<out Ride> {
            return source
        }
    }

    object NotVotedMapper : Function<Ride, Boolean> {
        override fun apply(t: Ride): Boolean {
            // True while AppHolder has no vote recorded for this ride id.
            return !AppHolder.getInstance().hasVoted(t.getId())
        }
    }

    object RideIdConsumer2 : Consumer<Ride> {
        override fun accept(t: Ride) {
            lastRideId = t.getId()
        }
    }

    //endregion

    /// region Companion

    companion object {

        /**
         * Companion state is shared by every instance and by both ride filters.
         */
        @JvmStatic
        private var lastRideId: Long = 0
    }

    //endregion
}
