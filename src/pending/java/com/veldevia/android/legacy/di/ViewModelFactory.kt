/*
 * Supplies AddCreditCardViewModel to ViewModelProvider from the CreditCardComponent and
 * RideDependencies singletons, falling back to NewInstanceFactory for any other class.
 */
package com.veldevia.android.legacy.di

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardViewModel

class ViewModelFactory(@JvmField val activity: FragmentActivity) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Because isAssignableFrom is used, a request for ViewModel or another supertype also
            // receives the card model.
            modelClass.isAssignableFrom(AddCreditCardViewModel::class.java) -> {
                CreditCardComponent.instance.run {
                    AddCreditCardViewModel(
                        RideDependencies.instance.toCardDetails(rawCard()),
                        billingInfo()
                    )
                }
            }
            else -> super.create(modelClass)
        } as T
    }
}
