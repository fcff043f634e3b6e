/*
 * Turns user actions emitted by JoinExistingAccountViewModel into routing and activity effects for
 * the join flow. onCreate adds three subscriptions, each registered with addDisposable. The first
 * reacts per action by updating routeArgs, finishing the activity or setting a route. The second
 * maps the same actions through resolveTarget to a NavigationTarget, reports it back with
 * changeScreen and sets route. The third starts an email app whenever booleanResults emits true.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import unnamed.FinishActivityParams
import unnamed.JoinExistingAccountViewModel
import unnamed.LocationRepository
import io.reactivex.rxjava3.core.Observable
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class JoinExistingAccountActivityViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    val joinExistingAccountNavigator: JoinExistingAccountViewModel
) :
    BaseViewModelNavHostActivities(
        application = application,
        userManagementRepository = userManagementRepository,
        userRepository = userRepository,
        locationRepository = locationRepository,
        pushRepository = pushRepository
    ) {

    private fun targetStream(): Observable<NavigationTarget> {
        return joinExistingAccountNavigator.getUserActions().map { action ->
            resolveTarget(action)
        }
    }

    /**
     * The when is exhaustive over the sealed UserAction, so a new action fails to compile until it
     * gets a target; for example OpenEmailAppAction maps to EmptyTarget, whose route is empty.
     */
    private fun resolveTarget(userActions: UserAction): NavigationTarget {
        return when (userActions) {
            is UserAction.ContinueAction -> NavigationTarget.EnterEmailTarget
            is UserAction.OpenEmailAppAction -> NavigationTarget.EmptyTarget
            is UserAction.EmailSentAction -> NavigationTarget.CheckYourEmailTarget
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This subscriber and the one built from targetStream both see each action;
        // EmailSentAction sets the same route from both, while the other two actions get different
        // effects here than from the target mapping.
        addDisposable(
            joinExistingAccountNavigator.getUserActions().subscribe { action ->
                when (action) {
                    is UserAction.ContinueAction -> {
                        routeArgs.value = Any()
                    }

                    is UserAction.OpenEmailAppAction -> {
                        composeState.finishActivity(FinishActivityParams(999))
                    }

                    is UserAction.EmailSentAction -> {
                        route.value = "checkYourEmailScreen"
                    }
                }
            }
        )

        addDisposable(
            joinExistingAccountNavigator.booleanResults.filter { it }
                .subscribe {
                    // performActivityAction hands over an Activity, which startEmailApp needs to
                    // launch its intent.
                    composeState.performActivityAction { activity ->
                        startEmailApp(activity)
                    }
                }
        )

        addDisposable(
            targetStream().subscribe { target ->
                joinExistingAccountNavigator.changeScreen(target)
                route.value = target.route
            }
        )
    }

    /**
     * ACTION_MAIN with CATEGORY_APP_EMAIL opens an email app's main screen, and
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task. Any exception, such as no matching app
     * being installed, is swallowed, so the call then does nothing.
     */
    private fun startEmailApp(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_EMAIL)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }
}
