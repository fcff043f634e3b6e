/*
 * Turns the current ride, its settings and the card manager into display values for a payment row:
 * texts, drawable ids and a split-fare status. Every public value is a LiveData built with
 * LiveDataUtils map and combine, so nothing here is held or changed by hand. The payment type is
 * worked out once and then feeds the details, name and icon. The split icon in turn feeds
 * isSplitPending.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.R
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.BusinessPaymentType
import unnamed.CashPaymentType
import unnamed.CreditCardPaymentType
import unnamed.DefaultPaymentType
import unnamed.LiveDataUtils
import unnamed.PaymentType
import unnamed.RideMedia
import unnamed.RideRepository
import unnamed.RideSettingsRepository

@StabilityInferred(parameters = 0)
class PaymentInfoViewModel(
    private val rideRepository: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository
) : ViewModel() {

    /**
     * Kept private and shared by paymentDetails, paymentName and paymentIcon, so all three agree
     * on one type. It depends on both the ride and the card manager.
     */
    private val paymentType: LiveData<PaymentType> =
        LiveDataUtils.map(
            LiveDataUtils.combine(
                rideRepository.ride,
                rideSettingsRepository.creditCardManager
            )
        ) { (ride, creditCardManager) ->
            resolvePaymentType(ride, creditCardManager)
        }

    /**
     * Gives an empty string when the settings have no media or no texts.
     */
    val cardLabel: LiveData<String> =
        LiveDataUtils.map(rideSettingsRepository.rideSettings) { settings ->
            settings.media?.texts?.cardLabel ?: ""
        }

    /**
     * The combines are nested because each one takes two sources. Here typeAndRide is the pair of
     * resolved type and ride, joined with the settings.
     */
    val paymentDetails: LiveData<String> =
        LiveDataUtils.map(
            LiveDataUtils.combine(
                LiveDataUtils.combine(paymentType, rideRepository.ride),
                rideSettingsRepository.rideSettings
            )
        ) { (typeAndRide, settings) ->
            resolvePaymentDetails(typeAndRide.first, typeAndRide.second, settings.media)
        }

    val paymentName: LiveData<String> =
        LiveDataUtils.map(
            LiveDataUtils.combine(paymentType, rideSettingsRepository.rideSettings)
        ) { (type, settings) ->
            resolvePaymentName(type, settings.media)
        }

    val paymentIcon: LiveData<Int> =
        LiveDataUtils.map(paymentType) { type ->
            resolvePaymentIcon(type)
        }

    val isDivisionEnabled: LiveData<Boolean> =
        LiveDataUtils.map(rideRepository.ride) {
            // The car class of the ride (carDivision in the older model) enables the row.
            it?.carClass != null
        }

    /**
     * Unlike cardLabel, this stays null rather than empty when no text is available.
     */
    val secondaryLabel: LiveData<String?> =
        LiveDataUtils.map(rideSettingsRepository.rideSettings) {
            it.media?.texts?.secondaryLabel
        }

    val splitStatusText: LiveData<String> =
        LiveDataUtils.map(
            LiveDataUtils.combine(rideRepository.ride, rideSettingsRepository.rideSettings)
        ) { (ride, settings) ->
            resolveSplitStatusText(ride, settings.media)
        }

    val splitStatusIcon: LiveData<Int?> =
        LiveDataUtils.map(rideRepository.ride) {
            resolveSplitStatusIcon(it)
        }

    /**
     * Derived from the icon rather than the ride, so it is true exactly when
     * resolveSplitStatusIcon picks the pending drawable.
     */
    val isSplitPending: LiveData<Boolean> =
        LiveDataUtils.map(splitStatusIcon) {
            isSplitPendingIcon(it)
        }


    // Payment method codes: 4 = credit card, 2 = business, 1 = cash; anything else, or no usable card, falls back to the default type.
    private fun resolvePaymentType(ride: Ride?, creditCardManager: CreditCardManager): PaymentType {
        val paymentType = ride?.paymentType
        // A missing ride is treated as a personal ride when looking up the card.
        // The selected card and the valid-card check of the card list, by the ride's business flag.
        val primaryCard = creditCardManager.getSelectedCard(ride?.isBusinessRide ?: false)
        val isCardFilled = creditCardManager.hasValidCard(ride?.isBusinessRide ?: false)

        // Branches are tried in order, and even cash needs a valid card. For example, code 4 with
        // a valid card but no selected card gives DefaultPaymentType. Code 1 without a valid card
        // also gives DefaultPaymentType.
        return when {
            paymentType == 4 && isCardFilled && primaryCard != null ->
                CreditCardPaymentType(primaryCard)

            paymentType == 2 && isCardFilled ->
                BusinessPaymentType

            paymentType == 1 && isCardFilled ->
                CashPaymentType(ApplicationSettings.getInstance().countryCode)

            else ->
                DefaultPaymentType
        }
    }

    private fun resolvePaymentDetails(type: PaymentType?, ride: Ride?, media: RideMedia?): String {
        val isDivision = ride?.carClass?.isSpecialCategory ?: false
        // Without media the result is an empty string for any type.
        return if (media != null) {
            // The default type is checked before the division flag. A default payment on a
            // special-category car class therefore shows defaultPaymentDetails.
            if (type is DefaultPaymentType) {
                media.texts.defaultPaymentDetails
            } else if (isDivision) {
                media.texts.divisionPaymentDetails
            } else {
                media.texts.paymentDetails
            }
        } else {
            ""
        }
    }

    /**
     * A credit card's name comes from the type itself and needs no media. The other types read
     * from media texts, giving an empty string when media or texts are missing.
     */
    private fun resolvePaymentName(paymentType: PaymentType?, media: RideMedia?): String {
        if (paymentType is CreditCardPaymentType) {
            return paymentType.name
        } else if (paymentType is BusinessPaymentType) {
            return if (media != null) {
                media.texts?.businessPaymentName ?: ""
            } else {
                ""
            }
        } else if (paymentType is CashPaymentType) {
            return if (media != null) {
                media.texts?.cashPaymentName ?: ""
            } else {
                ""
            }
        } else {
            return if (media != null) {
                media.texts?.defaultPaymentName ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * The default or unknown type reuses the card drawable, so it shows the same icon as a credit
     * card.
     */
    private fun resolvePaymentIcon(paymentType: PaymentType?): Int {
        return when (paymentType) {
            is CreditCardPaymentType -> {
                R.drawable.ic_order_card_nof
            }

            is BusinessPaymentType -> {
                R.drawable.ic_order_business_nof
            }

            is CashPaymentType -> {
                R.drawable.ic_order_cash_nof
            }

            else -> {
                R.drawable.ic_order_card_nof
            }
        }
    }

    private fun resolveSplitStatusText(
        ride: Ride?,
        media: RideMedia?
    ): String {
        val splitSummary = ride?.splitFareParticipantsHolder
        return if (media != null && splitSummary != null) {
            // Order matters here. For example, activeCount 2 with 3 participants, 1 approved and 0
            // pending gives splitFailedText. With 1 approved and 2 pending it gives
            // splitPendingText.
            if (splitSummary.activeCount == 0) {
                media.texts.splitInactiveText
            } else if (!splitSummary.hasParticipants()) {
                media.texts.splitNoInvitationsText
            } else if (splitSummary.approvedCount == splitSummary.participants.size) {
                media.texts.splitAcceptedText
            } else if (splitSummary.pendingCount > 0) {
                media.texts.splitPendingText
            } else if (splitSummary.activeCount > 0) {
                media.texts.splitFailedText
            } else {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Returns null when there is no split summary or activeCount is not above zero. Unlike the
     * text, one approved participant already yields the success icon. So 1 approved and 2 pending
     * shows success here while the text says pending.
     */
    private fun resolveSplitStatusIcon(ride: Ride?): Int? {
        val splitSummary = ride?.splitFareParticipantsHolder
        return if (splitSummary != null && splitSummary.activeCount > 0) {
            if (!splitSummary.hasParticipants()) {
                R.drawable.ic_split_status_success
            } else if (splitSummary.approvedCount > 0) {
                R.drawable.ic_split_status_success
            } else if (splitSummary.pendingCount > 0) {
                R.drawable.ic_split_status_pending
            } else {
                R.drawable.ic_split_status_failed
            }
        } else {
            null
        }

    }

    /**
     * A null icon compares unequal to the pending drawable, so no icon gives false.
     */
    private fun isSplitPendingIcon(resource: Int?): Boolean {
        return resource == R.drawable.ic_split_status_pending
    }


}
