package com.veldevia.android.redesign.ui.registration

/**
 * The view model either changes the route or closes the screen for each action.
 */
sealed class UserRegistrationAction {
    object EditProfileNameAction : UserRegistrationAction()
    object BackAction : UserRegistrationAction()
    object EmailScreenAction : UserRegistrationAction()
    object DismissAction : UserRegistrationAction()
    object ReturnToEmailAction : UserRegistrationAction()
}
