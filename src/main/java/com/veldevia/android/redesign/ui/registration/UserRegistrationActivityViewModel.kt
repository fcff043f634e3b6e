/*
 * Connects the registration navigator to this screen's navigation. Navigator actions either close
 * the screen or set route to one of the two screen names, and each flow source sent into
 * flowSourceSubject is passed on to the navigator. Both subscriptions are made in onCreate and
 * kept through addDisposable.
 */
package com.veldevia.android.redesign.ui.registration

import android.app.Application
import android.os.Bundle
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.UserRegistrationNavigator

class UserRegistrationActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userRegistrationNavigator: UserRegistrationNavigator
) : BaseViewModelNavHostActivities(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * The activity feeds this after reading its intent. A value sent before onCreate subscribes is
     * lost, because a PublishSubject stores none.
     */
    val flowSourceSubject = PublishSubject.create<UserRegistrationFlowSource>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Navigator actions either switch the current route or close the flow
        addDisposable(
            userRegistrationNavigator.actions().subscribe { action ->
                when (action) {
                    // Back and dismiss close the screen in the same way.
                    UserRegistrationAction.BackAction -> uiManager().closeScreen()
                    UserRegistrationAction.DismissAction -> uiManager().closeScreen()

                    UserRegistrationAction.EditProfileNameAction ->
                        route.value = "EditProfileNameRegistrationScreen"

                    // Both email actions lead to the same route string that the activity uses as
                    // the email start screen.
                    UserRegistrationAction.EmailScreenAction,
                    UserRegistrationAction.ReturnToEmailAction ->
                        route.value = "EmailRegistrationScreen"
                }
            })

        addDisposable(flowSourceSubject.subscribe { source -> userRegistrationNavigator.setFlowSource(source) })
    }
}
