/*
 * Models the order screen's state as either Empty, which holds only payment data, or Data, which
 * holds the selected car class, the default private and business classes, both class lists and the
 * extra field values the user entered. Data is immutable: withPriceSelection returns a copy with
 * pricing applied to the selected class, both defaults and both lists. The validation methods walk
 * the selected class's order fields and check them against the VisibleFieldsSource values and the
 * pickup and destination addresses. The getters turn those stored values into maps and a
 * FlightInformation, and the members on OrderState itself answer payment and class questions for
 * either state.
 */
package com.veldevia.android.redesign.model

import com.veldevia.android.legacy.model.FlightInformation
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.CarClassSelection
import unnamed.AggregatedResponse
import unnamed.PaymentDataState
import unnamed.paymentConfig
import unnamed.PaymentTypeMapper
import unnamed.PaymentTypeResolverDefault
import unnamed.PricingEstimate
import unnamed.PricingState
import unnamed.UserPaymentMethodData
import unnamed.VisibleFieldsSource

/**
 * Because the class is sealed, every when over this below only needs the Empty and Data branches,
 * so adding a subclass means adding a branch to each of them.
 */
sealed class OrderState {

    /**
     * Empty still carries payment data, so resolvePaymentData, getFilledPaymentDataOrNull and the
     * Empty branches of the properties at the bottom can answer before any class data exists.
     */
    data class Empty(
        val paymentDataByUserData: PaymentDataState = PaymentDataState.Empty
    ) : OrderState()

    /**
     * The selected class may also appear as a default or as a list entry, and the code below
     * matches these copies by carClass.id, never by object identity.
     */
    data class Data(
        val selectedClass: CarClassSelection,
        val defaultPrivateClass: CarClassSelection,
        val defaultBusinessClass: CarClassSelection,
        val privateClasses: List<CarClassSelection>,
        val businessClasses: List<CarClassSelection>,
        val paymentDataByUserData: PaymentDataState = PaymentDataState.Empty,
        val additionalFieldAdded: VisibleFieldsSource = VisibleFieldsSource(),
    ) : OrderState() {

        /**
         * Applies one price choice to all five class slots; a slot counts as selected when its
         * carClass.id equals the selected class's id. For example, with selected id 7 and
         * privateClasses ids [3, 7], entry 7 gets the chosen estimate and entry 3 only gets the
         * selection index.
         */
        fun withPriceSelection(
            userPriceSelection: Int,
            selectedClassChosenOption: PricingEstimate?,
        ) : Data {
            // The id is read once before copy, so every slot is compared against the class that
            // was selected when the call started.
            val selectedClassId = selectedClass.carClass.id
            return copy(
                selectedClass = selectedClass.applyPriceOption(selectedClassChosenOption, userPriceSelection, true),
                defaultPrivateClass = defaultPrivateClass.applyPriceOption(selectedClassChosenOption, userPriceSelection, defaultPrivateClass.carClass.id == selectedClassId),
                defaultBusinessClass = defaultBusinessClass.applyPriceOption(selectedClassChosenOption, userPriceSelection, defaultBusinessClass.carClass.id == selectedClassId),
                privateClasses = privateClasses.map {
                    it.applyPriceOption(selectedClassChosenOption, userPriceSelection, it.carClass.id == selectedClassId)
                },
                businessClasses = businessClasses.map {
                    it.applyPriceOption(selectedClassChosenOption, userPriceSelection, it.carClass.id == selectedClassId)
                }
            )
        }

        /**
         * The chosen estimate replaces the pricing only when all three conditions hold: the slot
         * is selected, the estimate is non-null and the current pricing is PricingState.Data. In
         * every other case, including a null estimate for the selected class, selectPriceOption
         * receives only the index.
         */
        private fun CarClassSelection.applyPriceOption(chosenOption: PricingEstimate?, priceSelection: Int, isSelectedClass: Boolean): CarClassSelection {
            val pr = pricingState
            return copy(
                pricingState = if (isSelectedClass && chosenOption != null && pr is PricingState.Data) {
                    pr.copy(
                        chosenPricingOption = chosenOption,
                        userPriceSelection = priceSelection
                    )
                } else {
                    pr.selectPriceOption(priceSelection)
                }
            )
        }

        /**
         * Returns true only when the selected class has none of the listed field types.
         * note_to_supplier counts only when it is a mandatory GenericOrderField, and any other
         * type is ignored.
         */
        fun hasNoAdditionalFields(): Boolean {
            val fieldTypes = mutableListOf<String>()
            for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                when (field.type) {
                    "parcel", "reference", "counter_field", "generic", "pickup_contact", "dropoff_contact" ->
                        fieldTypes.add(field.type)
                    "note_to_supplier" -> {
                        val genericOrderField = field as? GenericOrderField
                        if (genericOrderField != null && genericOrderField.isMandatory) {
                            fieldTypes.add(field.type)
                        }
                    }
                }
            }
            return fieldTypes.isEmpty()
        }

        /**
         * Returns true without checking anything unless the class is a delivery and the delivery
         * add-details flag is on. This is the only validator that checks generic fields for
         * delivery classes, because isFormValid skips them when isDelivery is true.
         */
        fun isDeliveryDetailsValid(pickupData: GettAddressData, destinationData: GettAddressData): Boolean {
            val isDelivery = selectedClass.carClass.isDelivery
            var isValid = true
            if (isDelivery && FeatureFlags.isDeliveryAddDetailsFlowEnabled) {
                for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                    when (field.type) {
                        "parcel", "pickup_contact", "dropoff_contact" -> {
                            // The outer when matched on field.type, so the inner when on the cast
                            // field's type picks which mandatory delivery check applies. A field
                            // that is not a DeliveryOrderField is skipped.
                            val deliveryOrderField = field as? DeliveryOrderField ?: continue
                            when (deliveryOrderField.type) {
                                "dropoff_contact" ->
                                    if (deliveryOrderField.isMandatory && destinationData.addressOrNull?.contact == null) isValid = false
                                "pickup_contact" ->
                                    if (deliveryOrderField.isMandatory && pickupData.addressOrNull?.contact == null) isValid = false
                                "parcel" ->
                                    if (deliveryOrderField.isMandatory && additionalFieldAdded.parcelDetails.isEmpty()) isValid = false
                            }
                        }
                        "generic" -> {
                            val genericOrderField = field as? GenericOrderField
                            if (genericOrderField != null && genericOrderField.isMandatory &&
                                additionalFieldAdded.genericFieldValues[genericOrderField.name].isNullOrEmpty()
                            ) {
                                isValid = false
                            }
                        }
                        "note_to_supplier" -> {
                            val genericOrderField = field as? GenericOrderField
                            if (genericOrderField != null && genericOrderField.isMandatory &&
                                additionalFieldAdded.getNoteToSupplier(selectedClass.isBusiness).isNullOrEmpty()
                            ) {
                                isValid = false
                            }
                        }
                    }
                }
            }
            return isValid
        }

        /**
         * Runs every check without stopping early and collects the result in isValid. The one
         * exception is the final destination check, which returns false directly.
         */
        fun isFormValid(
            shouldShowFlightNumber: Boolean,
            pickupData: GettAddressData,
            destinationData: GettAddressData,
        ): Boolean {
            var isValid = true
            for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                when (field.type) {
                    "parcel", "pickup_contact", "dropoff_contact" -> {
                        // Delivery-only field types on a class that is not a delivery are ignored
                        // rather than failing the form.
                        if (!selectedClass.carClass.isDelivery) continue
                        val deliveryOrderField = field as? DeliveryOrderField ?: continue
                        when (deliveryOrderField.type) {
                            "dropoff_contact" ->
                                if (deliveryOrderField.isMandatory && destinationData.addressOrNull?.contact == null) isValid = false
                            "pickup_contact" ->
                                if (deliveryOrderField.isMandatory && pickupData.addressOrNull?.contact == null) isValid = false
                            "parcel" ->
                                if (deliveryOrderField.isMandatory && additionalFieldAdded.parcelDetails.isEmpty()) isValid = false
                        }
                    }
                    "reference" -> {
                        val referenceOrderField = field as? ReferenceOrderField ?: continue
                        // A conditional reference field is only checked once it was added
                        if (referenceOrderField.isMandatory &&
                            (hasNoCondition(referenceOrderField) ||
                                additionalFieldAdded.addedReferenceFields.contains(referenceOrderField.name))
                        ) {
                            val value = additionalFieldAdded.referenceFieldValues[referenceOrderField.name]
                            // An entered non-empty value passes. The default value passes only
                            // when no value was stored at all, so an empty string stored for a
                            // field with a default still fails.
                            val isFilled = !value.isNullOrEmpty() ||
                                referenceOrderField.defaultValue != null &&
                                additionalFieldAdded.referenceFieldValues[referenceOrderField.name] == null
                            if (!isFilled) isValid = false
                        }
                    }
                    "counter_field" ->
                        if (field.isMandatory && additionalFieldAdded.counterFieldValues[field.name] == null) isValid = false
                    "generic" -> {
                        val isDelivery = selectedClass.carClass.isDelivery
                        val genericOrderField = field as? GenericOrderField
                        // Mandatory generic fields are skipped for delivery classes here, since
                        // isDeliveryDetailsValid covers them.
                        if (genericOrderField != null && genericOrderField.isMandatory && !isDelivery &&
                            additionalFieldAdded.genericFieldValues[genericOrderField.name].isNullOrEmpty()
                        ) {
                            isValid = false
                        }
                    }
                    "note_to_supplier" -> {
                        val genericOrderField = field as? GenericOrderField
                        if (genericOrderField != null && genericOrderField.isMandatory &&
                            additionalFieldAdded.getNoteToSupplier(selectedClass.isBusiness).isNullOrEmpty()
                        ) {
                            isValid = false
                        }
                    }
                }
            }
            // The flight number is required only when the caller shows it, the user setting
            // enables the feature and the class's future-order settings mark the flight code as
            // mandatory.
            if (shouldShowFlightNumber && Settings.getUserSettings().isFlightNumberFeatureEnabled &&
                selectedClass.carClass.futureOrderSettings?.isFlightCodeMandatory == true
            ) {
                // getFlightInformation returns null when no flight number is stored, so the null
                // branch fails the form. A stored but empty number fails in the branch above it.
                if (getFlightInformation() != null) {
                    val flightNumber = getFlightInformation()?.flightNumber
                    if (flightNumber.isNullOrEmpty()) isValid = false
                } else {
                    isValid = false
                }
            }
            // The holder returned for argument 1 makes comment required, and the one returned for
            // argument 2 makes passengerNote required.
            val pickupAddressHolder = selectedClass.carClass.getFullAddressPrimary(1)
            val destinationAddressHolder = selectedClass.carClass.getFullAddressPrimary(2)
            if (pickupAddressHolder.isFullAddressMandatory && additionalFieldAdded.comment.isNullOrEmpty()) {
                isValid = false
            }
            if (destinationAddressHolder.isFullAddressMandatory) {
                // When the second holder requires the field and passengerNote is empty, the result
                // is false whatever the earlier checks found. Otherwise the accumulated result is
                // returned.
                return if (additionalFieldAdded.passengerNote.isNullOrEmpty()) false else isValid
            }
            return isValid
        }

        // A field without a parent field is unconditional; a dependent one shows only once its parent picks it.
        fun hasNoCondition(referenceOrderField: ReferenceOrderField): Boolean {
            return referenceOrderField.isIndependent
        }

        /**
         * pricingResponseOrNull gives a null price for any class whose pricing is not loaded, so
         * the list always has one entry per class.
         */
        val businessClassPrices: List<AggregatedResponse.CarClassWithPrice>
            get() = businessClasses.map {
                AggregatedResponse.CarClassWithPrice(it.carClass, it.pricingState.pricingResponseOrNull())
            }

        val privateClassPrices: List<AggregatedResponse.CarClassWithPrice>
            get() = privateClasses.map {
                AggregatedResponse.CarClassWithPrice(it.carClass, it.pricingState.pricingResponseOrNull())
            }

        /**
         * Yields the default business class only when it is available; otherwise it yields null.
         */
        val defaultBusinessClassId: CarClassSelection?
            get() =
                if (defaultBusinessClass.isAvailable) defaultBusinessClass
                else null

        val defaultPrivateClassId: CarClassSelection?
            get() {
                return if (defaultPrivateClass.isAvailable) null
                else defaultPrivateClass
            }

        /**
         * Returns 0 both when the class is missing and when it is first, and also for an empty
         * list, so callers cannot tell a miss from a match at position 0.
         */
        fun indexOfClass(carClass: CarClassSelection, isBusiness: Boolean): Int {
            val list = if (isBusiness) businessClasses else privateClasses
            val index = list.indexOfFirst { it.carClass.id == carClass.carClass.id }
            return if (index != -1) index else 0
        }

        /**
         * Only counter fields of the currently selected class are collected, so values stored for
         * fields of another class are left out. Fields that have no stored value are omitted.
         */
        fun getCounterFieldValues(): HashMap<String, Int> {
            val fieldsMap = hashMapOf<String, Int>()
            for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                if (field.type == "counter_field") {
                    additionalFieldAdded.counterFieldValues[field.name]
                        ?.let { fieldsMap[field.name] = it }
                }
            }
            return fieldsMap
        }

        /**
         * The key is the field name from the selected class, and only generic fields that have a
         * stored value are included.
         */
        fun getGenericFieldValues(): HashMap<String, String> {
            val fieldsMap = hashMapOf<String, String>()
            for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                if (field.type == "generic") {
                    val genericOrderField = field as? GenericOrderField
                    genericOrderField?.let {
                        additionalFieldAdded.genericFieldValues[it.name]
                            ?.let { fieldsMap[field.name] = it}
                    }
                }
            }
            return fieldsMap
        }

        fun getReferenceFieldValues(): HashMap<String, String> {
            val fieldsMap = hashMapOf<String, String>()
            for (field in selectedClass.carClass.getOrderFieldsForCategory()) {
                if (field.type == "reference") {
                    val referenceOrderField = field as? ReferenceOrderField
                    referenceOrderField?.let {
                        // The default is written first and then overwritten by any stored value,
                        // even an empty string. For example, a default of "A" with a stored ""
                        // yields "".
                        if (it.defaultValue != null) {
                            fieldsMap[it.name] = it.defaultValue
                        }
                        additionalFieldAdded.referenceFieldValues[it.name]
                            ?.let { fieldsMap[field.name] = it}
                    }
                }
            }
            return fieldsMap
        }

        fun getFlightInformation(): FlightInformation? {

            // A new FlightInformation is built on each call, so changes made to a returned object
            // are not kept. isFormValid calls this twice.
            if(additionalFieldAdded.flightNumber == null) return null

            val flightInformation = FlightInformation()
            flightInformation.flightNumber = additionalFieldAdded.flightNumber
            // The offset falls back to 0 when flight details, the offset or its default offset is
            // missing. The other details stay null in that case.
            flightInformation.flightOffset = additionalFieldAdded.flightDetails?.flightOffset?.defaultOffset?.offset ?: 0
            flightInformation.arrivalAirportTimeZone = additionalFieldAdded.flightDetails?.arrivalAirportTimeZone
            flightInformation.arrivalAirportPlannedAt = additionalFieldAdded.flightDetails?.arrivalPlannedDate
            flightInformation.arrivalAirportScheduledAt = additionalFieldAdded.flightDetails?.arrivalScheduledDate
            flightInformation.status = additionalFieldAdded.flightDetails?.flightStatus

            return flightInformation
        }

        // The other account's payment row (business under a private class) is offered only to a company user.
        fun isFeatureEnabled(): Boolean {
            return PaymentTypeResolverDefault.isCompanyUser(Settings.getUserSettings())
        }

        fun getPassengerNote() : String? {
            return additionalFieldAdded.passengerNote
        }

        fun getComment() : String? {
            return additionalFieldAdded.comment
        }
    }


    /**
     * Both states carry paymentDataByUserData, so the result never depends on class data being
     * loaded.
     */
    fun resolvePaymentData(): PaymentDataState {
        return when (this) {
            is Data -> paymentDataByUserData
            is Empty -> paymentDataByUserData
        }
    }

    /**
     * Returns null when the payment data is not the filled Data variant, in either state.
     */
    fun getFilledPaymentDataOrNull() : PaymentDataState.Data? {
        return when(this) {
            is Data -> paymentDataByUserData as? PaymentDataState.Data
            is Empty -> paymentDataByUserData as? PaymentDataState.Data
        }
    }

    /**
     * Empty yields no label. For Data, the label is taken from the default private class's payment
     * type, not from the selected class.
     */
    fun getPaymentMethodLabel(userPaymentMethodData: UserPaymentMethodData): String? = when (this) {
        is Empty -> null
        is Data -> PaymentTypeMapper.toPaymentLabel(
            defaultPrivateClass.paymentMethod.paymentType,
            userPaymentMethodData.hasMatchingCards(false)
        )
    }

    /**
     * In the Empty state, every stop point is dropped. In the Data state, the selected class
     * decides which stops are kept.
     */
    fun filterStopPoints(stopPoints: List<GettAddress>): List<GettAddress> = when (this) {
        is Empty -> emptyList()
        is Data -> selectedClass.filterStopPoints(stopPoints)
    }

    /**
     * The numeric class id is returned as a String, and the result is null in the Empty state.
     */
    fun getSelectedClassId(): String? {
        return when (this) {
            is Empty -> null
            is Data -> selectedClass.carClass.id.toString()
        }
    }

    /**
     * In the Empty state, the answer comes from paymentConfig in filled payment data and is false
     * when that data or config is missing. In the Data state, it reflects the selected class's own
     * availability.
     */
    val isDefaultClassAvailable: Boolean
        get() = when (this) {
            is Empty -> (paymentDataByUserData as? PaymentDataState.Data)?.paymentConfig?.isDefaultClassAvailable ?: false
            is Data -> selectedClass.isAvailable
        }

    /**
     * Follows the same fallback as isDefaultClassAvailable: paymentConfig in the Empty state,
     * false without filled payment data, and the selected class in the Data state.
     */
    val isOptionalFieldRequired: Boolean
        get() = when (this) {
            is Empty -> (paymentDataByUserData as? PaymentDataState.Data)?.paymentConfig?.isOptionalFieldRequired ?: false
            is Data -> selectedClass.isOptionalFieldRequired
        }

}
