/*
 * Turns the current ride and settings snapshots into LiveData for a payment section: title, label,
 * subtitle, icon and split-fare status. A private paymentMethod stream picks card, business, other
 * or no payment from the ride's type code and saved cards. The label, subtitle and icon streams
 * are all derived from that choice. Split-fare text and icons come from the ride's participant
 * holder, and pendingStatus is read back from the chosen status icon.
 */
package com.veldevia.android.activities.orderflow.views

import androidx.lifecycle.LiveData
import com.veldevia.android.R
import com.veldevia.android.settings.Settings
import unnamed.BusinessPayment
import unnamed.CardPayment
import unnamed.CountryIcons
import unnamed.NoPayment
import unnamed.OtherPayment
import unnamed.PaymentMethod
import unnamed.RideRepository
import unnamed.SettingsRepository
import unnamed.combine
import androidx.lifecycle.map
import unnamed.y

class PaymentInfoViewModel(
    private val rideRepository: RideRepository,
    private val settingsRepository: SettingsRepository
) : y() {

    val titleText: LiveData<String> =
        settingsRepository.snapshots().map { it.labels?.section?.title ?: "" }

    // Ride payment type codes: 4 = credit card, 2 = business, 1 = other
    private val paymentMethod: LiveData<PaymentMethod> = (rideRepository.ride combine settingsRepository.cardManagers()
            combine settingsRepository.otherPaymentNames()).map { (rideAndCards, pmNames) ->
        val (ride, cards) = rideAndCards
        val defaultCard = cards.defaultCard
        val hasCards = cards.hasCreditCards()
        val type = ride?.paymentType
        // Branches are checked in order and each one needs saved cards. For example, type 4 with
        // cards but no default card falls through to NoPayment; it does not fall through to
        // business.
        when {
            type == 4 && hasCards && defaultCard != null ->
                CardPayment(defaultCard)
            type == 2 && hasCards -> BusinessPayment
            type == 1 && hasCards ->
                OtherPayment(pmNames)
            else -> NoPayment
        }
    }

    val paymentText: LiveData<String?> =
        ((paymentMethod combine rideRepository.ride) combine settingsRepository.snapshots())
            .map { (methodAndRide, snapshot) ->
                val (method, ride) = methodAndRide
                // A missing ride or missing division counts as tips disabled.
                val isTipEnabled = ride?.rideDivision?.isTipEnabled ?: false
                val labels = snapshot.labels ?: return@map ""
                // NoPayment is checked before tips, so a tip-enabled ride with no payment still
                // shows the none label.
                when {
                    method is NoPayment -> labels.section.noneLabel
                    isTipEnabled -> labels.section.tipLabel
                    else -> labels.section.defaultLabel
                }
            }

    /**
     * Only card payments show ride-specific text, the card number; the other cases use fixed
     * labels and fall back to an empty string.
     */
    val paymentSubtitle: LiveData<String?> =
        (paymentMethod combine settingsRepository.snapshots())
            .map { (method, snapshot) ->
                when (method) {
                    is CardPayment -> method.cardNumber
                    is BusinessPayment -> snapshot.labels?.section?.businessDetail ?: ""
                    is OtherPayment -> snapshot.labels?.section?.otherDetail ?: ""
                    else -> snapshot.labels?.section?.defaultDetail ?: ""
                }
            }

    val paymentIconRes: LiveData<Int> =
        paymentMethod.map { method ->
            when (method) {
                is CardPayment -> R.drawable.ic_order_card
                is BusinessPayment -> R.drawable.ic_order_business
                is OtherPayment -> CountryIcons.iconRes(Settings.getInstance().getCountryCode())
                else -> R.drawable.ic_order_add_card
            }
        }

    val divisionEnabled: LiveData<Boolean> =
        rideRepository.ride.map { it?.rideDivision?.isSplitFareEnable ?: false }

    val secondaryText: LiveData<String?> =
        settingsRepository.snapshots().map { it.labels?.section?.secondaryText }

    val rideText: LiveData<String?> =
        (rideRepository.ride combine settingsRepository.snapshots())
            .map { (ride, snapshot) ->
                val holder = ride?.splitFareParticipants ?: return@map ""
                val labels = snapshot.labels ?: return@map ""
                val section = labels.section
                // The order decides the message. For an owner with 3 non-owner participants: 3
                // approved gives all-approved; 1 approved and 1 awaiting gives awaiting; 1
                // approved, none awaiting and canSubmit gives an empty string.
                when {
                    !holder.hasParticipants() -> section.statusNoParticipants
                    !holder.isCurrentUserOwner -> section.statusNotOwner
                    holder.countApproved() == holder.nonOwnerParticipants.size -> section.statusAllApproved
                    holder.countAwaitingApproval() > 0 -> section.statusAwaiting
                    holder.canSubmit() -> ""
                    else -> section.statusCannotSubmit
                }
            }

    val statusIconRes: LiveData<Int?> =
        rideRepository.ride.map { ride ->
            if (ride == null) return@map null

            val holder = ride.splitFareParticipants ?: return@map null

            if (!holder.hasParticipants()) {
                return@map null
            }

            // A warning icon is shown only to the owner while nobody has approved yet. A
            // non-owner, or any approval at all, gets the success icon.
            val shouldShowWarning =
                holder.isCurrentUserOwner && holder.countApproved() <= 0

            when {
                shouldShowWarning -> {
                    if (holder.countAwaitingApproval() > 0) R.drawable.ic_split_status_pending
                    else R.drawable.ic_split_status_failed
                }
                else -> R.drawable.ic_split_status_success
            }
        }

    val pendingStatus: LiveData<Boolean> =
        statusIconRes.map { it != null && it == R.drawable.ic_split_status_pending }
}
