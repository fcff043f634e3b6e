/*
 * Feeds the company list screen from the user-settings stream. On creation it sends one analytics
 * event and subscribes to that stream. Each emission first sets the app bar title, then maps the
 * user's companies into clickable list items, and finally replaces the list held in compose state.
 * reset builds the starting state: an empty CompanyListState and a shown app bar whose back action
 * finishes the activity.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.AnalyticsEventTracker
import unnamed.CompanyItemParams
import unnamed.CompanyListState
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class CompaniesListActivityViewModel internal constructor(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<CompaniesListActivityViewModel.CompaniesListActivityState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    data class CompaniesListActivityState(
        val companyListState: CompanyListState
    ) : UiStateManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsEventTracker.getInstance().trackMultiAccountListAppears()
        /**
         * The subscription is handed to addDisposable rather than kept in a field here.
         */
        addDisposable(
            userManagementRepository.userSettingsStream()
                .doOnNext {
                    // A null media object and a null title both collapse to "", so either one
                    // selects the resource title below.
                    val screenTitle = (it.businessAccountMedia?.accountTitle ?: "")
                    // For example, accountTitle "Acme" shows "Acme", while null or "" shows
                    // R.string.BusinessAccount_title.
                    getUIStateManager().appBarState.value.title.value = if (screenTitle.isNotEmpty()) {
                        NativeText.Simple(text = screenTitle)
                    } else {
                        NativeText.Resource(id = R.string.BusinessAccount_title)
                    }
                }
                .map {
                    // A fresh list is built on every emission, so each new settings value replaces
                    // the shown items instead of adding to them.
                    val companiesList = ArrayList<CompanyItemParams>()
                    it.user.companies.forEach { company ->
                        companiesList.add(
                            CompanyItemParams(
                                text = NativeText.Simple(text = company.name ?: ""),
                                imageParams = SelectionState.Enter
                            ) {
                                // Each item's click lambda captures its own company, so tapping an
                                // item opens the business-account destination for exactly that
                                // entry.
                                getUIStateManager().openActivity(ScreenDestination.BusinessSpecificAccount(company))
                            }
                        )
                    }
                    companiesList
                }
                .subscribe {
                    // Zero companies yields an empty list, which clears the screen rather than
                    // leaving old items.
                    composeState.companyListState.companyItemParams.value = it
                }
        )
    }

    override fun reset(): CompaniesListActivityState {
        return CompaniesListActivityState(
            CompanyListState()
        ).also { newState ->
            with(newState.appBarState) {
                // The app bar state is replaced as a whole, which sets both its visibility and its
                // back handler in one assignment.
                value = AppBarState(
                    uiState = mutableStateOf(StatusVisibility.Shown),
                    onBackAction = mutableStateOf({
                        // Pressing the app bar back button logs the click and then asks the UI
                        // state manager to finish the activity.
                        Logger.log("on back clicked")
                        getUIStateManager().onFinishActivity()
                    })
                )
            }
            newState.run {
                hardwareBackPress.value = AppBarAction.AppBarClone
            }
        }
    }
}
