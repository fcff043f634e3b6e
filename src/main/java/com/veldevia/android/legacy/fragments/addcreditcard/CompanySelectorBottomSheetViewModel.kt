/*
 * Supplies a company picker with the user's companies whose isEccEnabled flag is set, marking the
 * selected one. On each resume it posts the list with id 0 as the selection, then reposts it
 * whenever the repository emits a selected company. Picking a company stores it in the repository
 * and fires dismissTrigger.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer
import unnamed.CompanyItem
import unnamed.CompanySelectionRepository

class CompanySelectorBottomSheetViewModel(private val repository: CompanySelectionRepository) : BaseCustomViewModel() {

    val companiesLiveData = SingleTriggerLiveData<List<CompanyItem>>()
    val dismissTrigger = SingleTriggerLiveData<Unit>()

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().trackCompanySelectorShown()
        companiesLiveData.postValue(buildCompanyItems(0))
        // The subscription is kept in the view model's disposables, and each resume adds another
        // one.
        val disposable = repository.observeSelectedCompany().doOnNext(Consumer {
            companiesLiveData.postValue(buildCompanyItems(it.id))
        }).subscribe()
        addDisposable(disposable)
    }

    private fun buildCompanyItems(selectedCompanyId: Int): List<CompanyItem> {
        val allCompanies = Settings.getInstance().user.companies
        val enabledCompanies = allCompanies.filter {
            it.isEccEnabled
        }
        // Passing ::selectCompany to each item routes a tap back into this view model.
        return enabledCompanies.map { CompanyItem(it, it.id == selectedCompanyId, ::selectCompany) }
    }

    fun selectCompany(selectedCompany: Company) {
        Analytics.getInstance().trackCompanySelected(selectedCompany.id)
        repository.setSelectedCompany(selectedCompany)
        dismissTrigger.postValue(Unit)
    }

    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }
}
