/*
 * Derives the payment section of the ride drawer from the ride, the user's payment method data and
 * the ride labels state. paymentType is the hub: it is computed from the ride and payment data,
 * then feeds the title, the details text and the icon, while the media name comes from the labels
 * alone. Every text falls back to "" when labels are missing, and a payment code or check that
 * does not match gives DefaultPaymentType.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.gettdesign.R
import unnamed.CashPaymentType
import unnamed.BusinessPaymentType as CorporatePayment
import unnamed.CreditCardPaymentType
import unnamed.DefaultPaymentType
import unnamed.PaymentType
import unnamed.RideLabels
import unnamed.RideLabelsState
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.UserPaymentMethodData

class PaymentInfoViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository
) : ViewModel() {

    private val paymentDetails: LiveData<String>
    private val paymentTitle: LiveData<String>
    private val paymentType: LiveData<PaymentType>
    private val paymentMediaName: LiveData<String>
    private val paymentIconRes: LiveData<Int>

    init {

        // Recomputed from the latest pair of ride and payment data; a null ride leads to
        // DefaultPaymentType.
        paymentType = rideRepositoryOld.getRide()
            .combineLatest(
                rideSettingsRepository.getUserPaymentMethodData()
            )
            .map { pair: Pair<Ride?, UserPaymentMethodData> ->
                determinePaymentType(
                    pair.first,
                    pair.second
                )
            }

        // "" when the state has no labels, no payment labels or no media name.
        paymentMediaName = rideSettingsRepository.getRideLabelsState()
            .map { ic: RideLabelsState ->
                val title = ic.getRideLabels()?.getPaymentLabels()?.getMediaName() ?: ""
                return@map title
            }

        // it.first.first is the payment type, it.first.second the ride and it.second the labels
        // state.
        paymentDetails = paymentType
            .combineLatest(rideRepositoryOld.getRide())
            .combineLatest(rideSettingsRepository.getRideLabelsState())
            .map { buildPaymentDetails(
                it.first.first,
                it.first.second,
                it.second.getRideLabels()) }

        paymentTitle = paymentType
            .combineLatest(rideSettingsRepository.getRideLabelsState())
            .map { buildPaymentTitle(
                it.first,
                it.second.getRideLabels()
            ) }

        paymentIconRes = paymentType
            .map { getPaymentIconResource(it) }
    }

    fun getPaymentTitle(): LiveData<String> {
        return paymentTitle
    }

    fun getPaymentDetails(): LiveData<String> {
        return paymentDetails
    }

    fun getPaymentIconRes(): LiveData<Int> {
        return paymentIconRes
    }

    fun getPaymentMediaName(): LiveData<String> {
        return paymentMediaName
    }

    /**
     * A card payment uses the card's own title; every other type takes its title from the labels
     * and gives "" without them.
     */
    fun buildPaymentTitle(
        paymentType: PaymentType,
        montasRideData: RideLabels?
    ): String {
        return when {
            paymentType is CreditCardPaymentType -> {
                paymentType.getTitle()
            }

            paymentType is CorporatePayment -> {
                montasRideData?.getPaymentLabels()?.getCorporateTitle() ?: ""
            }

            paymentType is CashPaymentType -> {
                montasRideData?.getPaymentLabels()?.getCashTitle() ?: ""
            }

            else -> {
                montasRideData?.getPaymentLabels()?.getDefaultTitle() ?: ""
            }
        }
    }

    fun buildPaymentDetails(
        paymentType: PaymentType,
        ride: Ride?,
        montasRideData: RideLabels?
    ): String {
        // False when the ride or its car class is null.
        val isSeeRideData: Boolean = ride?.getCarClass()?.hasAlternativeDetails() ?: false

        // Without labels the details are "" even for DefaultPaymentType.
        if (montasRideData == null)
            return ""

        return when {
            // DefaultPaymentType takes precedence over the car class's alternative details.
            paymentType is DefaultPaymentType -> {
                montasRideData?.getPaymentLabels()?.getNoPaymentDetails() ?: ""
            }

            isSeeRideData -> {
                montasRideData?.getPaymentLabels()?.getAlternativeDetails() ?: ""
            }

            else -> {
                montasRideData?.getPaymentLabels()?.getDetails() ?: ""
            }
        }
    }

    /**
     * Corporate and default payment share the suitcase icon.
     */
    fun getPaymentIconResource(paymentType: PaymentType): Int {
        return when {
            paymentType is CreditCardPaymentType -> {
                R.drawable.ic_payment_credit_card
            }
            paymentType is CorporatePayment -> {
                R.drawable.ic_object_suitcase
            }
            paymentType is CashPaymentType -> {
                R.drawable.ic_payment_cash
            }
            else -> {
                R.drawable.ic_object_suitcase
            }
        }
    }

    fun determinePaymentType(
        ride: Ride?,
        userPaymentMethodData: UserPaymentMethodData
    ): PaymentType {

        // Null when there is no ride, which falls through to DefaultPaymentType.
        val lastPaymentMethod: Int? = ride?.getPaymentType()
        // A null ride is treated as a non-business ride for both the card lookup and the
        // cards-of-type check.
        val paymentDetails =
            userPaymentMethodData.findDefaultCard(ride?.isBusinessRide() ?: false, false)
        val hasPaymentMethod: Boolean =
            userPaymentMethodData.hasCardsOfType(ride?.isBusinessRide() ?: false)

        // Codes 4, 2 and 1 map to card, corporate and cash. Any other code, or a failed check,
        // gives DefaultPaymentType.
        return when {
            // A card payment needs code 4, cards of the ride's type and a default card; code 4
            // without a default card gives DefaultPaymentType.
            lastPaymentMethod == 4 && hasPaymentMethod && paymentDetails != null -> {
                CreditCardPaymentType(paymentDetails)
            }
            lastPaymentMethod == 2 && hasPaymentMethod -> {
                CorporatePayment
            }
            lastPaymentMethod == 1 && hasPaymentMethod -> {
                // Cash carries the country code read from application settings at the moment the
                // type is computed.
                CashPaymentType(ApplicationSettings.getInstance().countryCode)
            }

            else -> {
                DefaultPaymentType
            }
        }
    }
}
