package unnamed

import com.veldevia.android.redesign.ui.registration.RegistrationDestination
import com.veldevia.android.redesign.ui.registration.RegistrationNavigationEvent
import com.veldevia.android.redesign.ui.registration.UserRegistrationAction
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Shared by the registration activity and its screens (one per registration scope): the screens
 * send navigation events and destinations, the activity follows actions(). The flow goes from the
 * name screen to the email screen; the email step, done or skipped, is the last one, so both of
 * its destinations close the flow. The flow source (registration or not) is kept for the screens,
 * NONE until the activity sets it.
 */
class UserRegistrationNavigator {

    private val actions = PublishSubject.create<UserRegistrationAction>()
    private val flowSource = BehaviorSubject.createDefault(UserRegistrationFlowSource.NONE)

    fun actions(): Observable<UserRegistrationAction> = actions.hide()

    fun onEvent(event: RegistrationNavigationEvent) {
        actions.onNext(event)
    }

    fun navigate(destination: RegistrationDestination) {
        when (destination) {
            RegistrationDestination.Next,
            RegistrationDestination.Skipped -> actions.onNext(UserRegistrationAction.DismissAction)
        }
    }

    fun flowSource(): Observable<UserRegistrationFlowSource> = flowSource.hide()

    fun setFlowSource(source: UserRegistrationFlowSource) {
        flowSource.onNext(source)
    }
}
