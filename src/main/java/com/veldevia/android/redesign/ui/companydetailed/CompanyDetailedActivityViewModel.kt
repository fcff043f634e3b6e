/*
 * Turns a company selection plus the user's settings into the rows of a company detail screen, and
 * keeps the app bar title in step with those settings. The activity pushes a `CompanySelection`
 * into `actions`. `onCreate`'s first subscription resolves it to a `Company`, pairs it with the
 * latest settings, builds the rows in `buildItems` and writes them into `viewState`. A second
 * subscription maps every settings emission to a screen title. `createInitialState` must have set
 * `appBarState` before that title is written. Phone rows carry click lambdas that ask the screen
 * to dial.
 */
package com.veldevia.android.redesign.ui.companydetailed

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.Date
import unnamed.CompanyDetailedState
import unnamed.CompanySelection
import unnamed.DateFormatUtils
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.ScreenAction
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class CompanyDetailedActivityViewModel(
    application: Application,
    val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<CompanyDetailedActivityViewModel.ScreenState>(
    application = application,
    userManagementRepository = userManagementRepository,
    userRepository = userRepository,
    locationRepository = locationRepository,
    pushRepository = pushRepository
) {

    /**
     * Has no replay: a selection emitted before `onCreate` subscribes never reaches the pipeline.
     * Because `withLatestFrom` is used, one emitted before the settings stream has produced a
     * value is also dropped.
     */
    private val actions: PublishSubject<CompanySelection> = PublishSubject.create()

    data class ScreenState(
        val companyDetailedState: CompanyDetailedState,
    ) : UiStateManager() {

        override fun toString(): String =
            "CompaniesDetailsActivityState(companyDetailedState=$companyDetailedState)"
    }

    /**
     * The app bar starts visible with its back action bound to `onBackClicked`. The title is left
     * for the settings subscription in `onCreate` to fill in.
     */
    override fun createInitialState(): ScreenState {
        return ScreenState(
            companyDetailedState = CompanyDetailedState()
        ).also {
            // This `AppBarState` must exist before the title subscription runs, since that code
            // writes through `appBarState.value`.
            it.appBarState.value = AppBarState(
                uiState = mutableStateOf(StatusVisibility.Shown),
                onBackAction = mutableStateOf(this@CompanyDetailedActivityViewModel::onBackClicked)
            )
            it.hardwareBackPress.value = AppBarAction.AppBarClone
        }
    }

    private fun onBackClicked() {
        Logger.log("on back clicked")

        viewState.onFinishActivity()
    }

    /**
     * Behaves exactly like `onAdminClicked`: both forward the number unchanged as a `PhoneDial`
     * action.
     */
    private fun onContactClicked(phoneNumber: String) {
        ((viewState)
            .performGeneralAction(ScreenAction.PhoneDial(phoneNumber = phoneNumber)))
    }

    private fun onAdminClicked(phoneNumber: String) {
        (viewState)
            .performGeneralAction(ScreenAction.PhoneDial(phoneNumber = phoneNumber))
    }

    /**
     * Rows are added in a fixed order: name, cost limit, contact, administrator, department, role,
     * riding hours, expiry. Most rows are optional. The department row is always present, so the
     * list is never empty.
     */
    private fun buildItems(
        company: Company,
        userSettings: UserSettings,
    ): List<CompanyDetailedItem> {

        return ArrayList<CompanyDetailedItem>().apply {
            company.name?.let { name ->
                val accountName: NativeText = userSettings.businessAccountMedia?.companyNameLabel.let { customCompanyName ->

                    customCompanyName
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { NativeText.Simple(it) }
                        ?: NativeText.Resource(R.string.BusinessAccount_CompanyName)
                }

                this.add(
                    CompanyDetailedItem.Regular(
                        label = accountName,
                        title = NativeText.Simple(name),
                        subTitle = NativeText.empty(),
                        isBoldTitle = true,
                        addPhoneImage = null,
                        titleLinesLimit = 3
                    )
                )
            }

            // The user's cost limits are those of the selected (primary) company.
            userSettings.user.costLimits?.let { costLimits ->
                if (!costLimits.isUnlimited() && company.isFirstCompany) {
                    CompanyDetailedItem.CostLimit(
                        costLimits = costLimits,
                        media = userSettings.businessAccountStrings,
                    ).also {
                        this.add(it)
                    }
                }
            }

            company.companyContact?.let { contact ->
                if (contact.name != null || contact.phone != null) {
                    val phone: String = company.companyContact?.phone.orEmpty()

                    this.add(
                        CompanyDetailedItem.Regular(
                            label = NativeText.Resource(
                                R.string.BusinessAccount_CompanyContact
                            ),
                            title = NativeText.Simple(company.companyContact?.name.orEmpty()),
                            subTitle = NativeText.Simple(phone),
                            isBoldTitle = false,
                            addPhoneImage = phone.isNotEmpty().takeIf { it }
                                ?.let {
                                    { onContactClicked(phoneNumber = phone) }
                                }
                        )
                    )
                }
            }

            company.companyAdministrator?.let { administrator ->
                if (administrator.fullName != null || administrator.phone != null) {
                    val phone: String = company.companyAdministrator?.phone.orEmpty()

                    this.add(
                        CompanyDetailedItem.Regular(
                            label = NativeText.Resource(
                                R.string.BusinessAccount_Administrator
                            ),
                            title = NativeText.Simple(company.companyAdministrator?.fullName.orEmpty()),
                            subTitle = NativeText.Simple(phone),
                            isBoldTitle = false,
                            addPhoneImage = phone.isNotEmpty().takeIf { it }
                                ?.let {
                                    { onAdminClicked(phoneNumber = phone) }
                                }
                        )
                    )
                }
            }

            // `TextUtils.isEmpty` is true for both null and "", and either case shows "-" instead
            // of dropping the row.
            if (!TextUtils.isEmpty(company.department)) {
                this.add(
                    CompanyDetailedItem.Regular(
                        label = NativeText.Resource(R.string.BusinessAccount_Department),
                        title = NativeText.Simple(company.department.orEmpty()),
                        subTitle = NativeText.empty(),
                        isBoldTitle = false,
                        addPhoneImage = null,
                    )
                )
            } else {
                this.add(
                    CompanyDetailedItem.Regular(
                        label = NativeText.Resource(R.string.BusinessAccount_Department),
                        title = NativeText.Simple("-"),
                        subTitle = NativeText.empty(),
                        isBoldTitle = false,
                        addPhoneImage = null,
                    )
                )
            }

            // The role row is added only when both the role and its name are non-null.
            company.companyRole?.name?.let { roleName ->
                this.add(
                    CompanyDetailedItem.Regular(
                        label = NativeText.Resource(R.string.BusinessAccount_Role),
                        title = NativeText.Simple(roleName),
                        subTitle = NativeText.empty(),
                        isBoldTitle = false,
                        addPhoneImage = null,
                    )
                )
            }

            // The riding hours string is shown exactly as stored, with no formatting.
            company.allowedRidingHours?.let { allowedRidingHours ->
                this.add(
                    CompanyDetailedItem.Regular(
                        label = NativeText.Resource(R.string.BusinessAccount_TravelHours),
                        title = NativeText.Simple(allowedRidingHours),
                        subTitle = NativeText.empty(),
                        isBoldTitle = false,
                        addPhoneImage = null,
                    )
                )
            }

            // `expiryDate` is passed to `Date(long)`, so it is read as epoch milliseconds before
            // formatting with "dd/MM/yyyy".
            if (company.isShowExpiryDate) {
                this.add(
                    CompanyDetailedItem.Regular(
                        label = NativeText.Resource(R.string.BusinessAccount_ExpiryDate),
                        title = NativeText.Simple(
                            DateFormatUtils
                                .formatWithPattern(Date(company.expiryDate), "dd/MM/yyyy")
                        ),
                        subTitle = NativeText.empty(),
                        isBoldTitle = false,
                        addPhoneImage = null,
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The rows are rebuilt only when an action arrives. `withLatestFrom` does not fire on
        // settings changes, so later settings updates leave the list as it is until the next
        // selection. The second `withLatestFrom` pairs the resolved company with the settings
        // current at that point.
        addDisposable(
            actions
                .withLatestFrom(
                    userManagementRepository.userSettingsStream()
                )
                .map { pair ->
                    when (val action = pair.first) {
                        is CompanySelection.Selected -> action.company
                        // The selected company, or a new empty one when the user has none.
                        is CompanySelection.Current -> pair.second
                            .user
                            .primaryCompanyOrDefault
                    }
                }
                .shareInScope()
                .withLatestFrom(
                    userManagementRepository
                        .userSettingsStream()
                )
                .map { response ->
                    buildItems(
                        company = response.first,
                        userSettings = response.second
                    )
                }
                .subscribe { companyDetailedItemParams ->
                    Logger.log("companyDetailedItemParams: $companyDetailedItemParams")

                    // Each emission replaces the whole list rather than merging into it.
                    viewState
                        .companyDetailedState
                        .companyItems
                        .value = companyDetailedItemParams
                }
        )

        // This runs on every settings emission, independent of `actions`, so the title follows
        // settings changes even while the rows stay unchanged.
        addDisposable(
            userManagementRepository
                .userSettingsStream()
                .map { settings ->
                    settings.businessAccountMedia
                        ?.accountTitle
                        ?.let { accountName ->
                            if (accountName.isNotEmpty()) {
                                NativeText.Simple(accountName)
                            } else {
                                NativeText.Resource(R.string.BusinessAccount_title)
                            }
                        }
                        ?: NativeText.Resource(R.string.BusinessAccount_title)
                }
                .subscribe { screenTitle ->
                    Logger.log("screenTitle: $screenTitle")

                    viewState
                        .appBarState.value
                        .title.value = screenTitle
                }
        )
    }

    /**
     * Returns the same subject that `onCreate` subscribes to, so the activity's emissions enter
     * this pipeline.
     */
    fun getActions(): PublishSubject<CompanySelection> = actions
}
