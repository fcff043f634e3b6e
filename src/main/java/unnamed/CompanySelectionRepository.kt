package unnamed

import com.veldevia.android.legacy.model.Company
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The company chosen for the card being added, shared by the legacy add-card form and its company
 * picker; clear() forgets the choice for the next form.
 */
class CompanySelectionRepository {

    private var selectedCompany: BehaviorSubject<Company> = BehaviorSubject.create()

    fun observeSelectedCompany(): Observable<Company> = selectedCompany

    fun getSelectedCompany(): Company? = selectedCompany.value

    fun setSelectedCompany(company: Company) {
        selectedCompany.onNext(company)
    }

    fun clear() {
        selectedCompany = BehaviorSubject.create()
    }
}
