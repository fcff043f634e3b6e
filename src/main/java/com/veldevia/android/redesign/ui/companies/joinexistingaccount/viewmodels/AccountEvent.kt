/*
 * Defines the two email events, continue and resend, each carrying its address as accountEmail.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels

sealed class AccountEvent(val accountEmail: String) {
    data class ContinueClick(val email: String) : AccountEvent(email)
    data class ResendClick(val email: String) : AccountEvent(email)

    fun isContinueClick() = this is ContinueClick
    fun isResendClick() = this is ResendClick
}
