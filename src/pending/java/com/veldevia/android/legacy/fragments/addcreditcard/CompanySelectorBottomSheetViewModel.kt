package com.veldevia.android.legacy.fragments.addcreditcard

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import unnamed.Analytics
import unnamed.CompanyListItem
import unnamed.CompanySelectionRepository
import unnamed.Consumer

/**
 * Lists the profile's enabled companies and marks the one the repository reports as selected.
 */
class CompanySelectorBottomSheetViewModel(private val repository: CompanySelectionRepository) : BaseCustomViewModel() {

    val companiesLiveData = SingleTriggerLiveData<List<CompanyListItem>>()
    val dismissTrigger = SingleTriggerLiveData<Unit>()

    override fun onInit() {
        super.onInit()
        Analytics.getInstance().trackCompanySelectorShown()
        // Posted before the repository emits; id 0 marks an item only if a company has that id.
        companiesLiveData.postValue(buildCompanyItems(0))
        val disposable = repository.observeSelectedCompany().H(Consumer {
            // Each selection change rebuilds the list from the current profile, so enabled flags
            // are read again.
            companiesLiveData.postValue(buildCompanyItems(it.id))
        }).subscribe()
        addDisposable(disposable)
    }

    private fun buildCompanyItems(selectedCompanyId: Int): List<CompanyListItem> {
        val allCompanies = Settings.getInstance().profile.companies
        val enabledCompanies = allCompanies.filter {
            it.isEnabled
        }
        return enabledCompanies.map { CompanyListItem(it, it.id == selectedCompanyId) }
    }

    fun selectCompany(selectedCompany: Company) {
        Analytics.getInstance().trackCompanySelected(selectedCompany.id)
        repository.setSelectedCompany(selectedCompany)
        // Posted after the repository has the new company.
        dismissTrigger.postValue(Unit)
    }

    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }
}
