/*
 * Registration screen states; Init carries no action bar parameters, while company-created passes
 * its own.
 */
package com.veldevia.android.redesign.ui.companies


sealed class RegistrationState(
    val actionBarParams: ActionBarParams?,
) {
    data object Init : RegistrationState(null)

    data class CompanyCreatedSuccessfully(
        val params: ActionBarParams,
    ) : RegistrationState(params)
}
