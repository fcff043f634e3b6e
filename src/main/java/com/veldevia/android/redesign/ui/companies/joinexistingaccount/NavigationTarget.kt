/*
 * Names the three screens the join flow can move to and maps each to the route string the view
 * model sets.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount

sealed class NavigationTarget {
    object EnterEmailTarget : NavigationTarget()
    object CheckYourEmailTarget : NavigationTarget()
    object EmptyTarget : NavigationTarget()

    /**
     * "EnterEmailScreen" is also the nav host's start destination; EmptyTarget maps to an empty
     * route.
     */
    val route
        get() = when (this) {
            is EnterEmailTarget -> "EnterEmailScreen"
            is CheckYourEmailTarget -> "checkYourEmailScreen"
            is EmptyTarget -> ""
        }

    val isCheckYourEmail
        get() = this is CheckYourEmailTarget

    val isEnterEmail
        get() = this is EnterEmailTarget
}
