/*
 * The three user events that drive navigation in the join flow.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount

sealed class UserAction {
    object ContinueAction : UserAction()
    object OpenEmailAppAction : UserAction()
    object EmailSentAction : UserAction()
}
