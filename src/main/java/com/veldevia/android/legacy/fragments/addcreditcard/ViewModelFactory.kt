/*
 * Builds AddCreditCardViewModel with its repository from ServiceLocator and the shared Analytics
 * instance; any other ViewModel class falls back to NewInstanceFactory's no-argument construction.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.CreditCardRepository
import unnamed.Analytics
import unnamed.ServiceLocator

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(AddCreditCardViewModel::class.java)) {
            AddCreditCardViewModel(
                ServiceLocator.get(CreditCardRepository::class.java),
                Analytics.getInstance()
            ) as T
        } else super.create(modelClass)
    }
}
