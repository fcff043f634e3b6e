package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.OrderState.Data
import com.veldevia.android.redesign.model.OrderState.Empty
import com.veldevia.android.redesign.model.paymentoptions.AccountType
import unnamed.CarClassSelection
import unnamed.ResponseState as AggregatedData

/**
 * Computes a new OrderState from the state, settings and payment methods passed in; the held state
 * is never replaced; the additional-field inputs (VisibleFieldsSource) are replaced by copies.
 */
class ClassStateCalculator(
    currentClassStateData: OrderState,
    currentUserSettings: UserSettings,
    currentClassPaymentMethods: List<PaymentMethod>
) {
    companion object {
        /**
         * Lives in the companion, so a single value is shared by every instance and outlives each
         * one; calculateClassChangeUpdate sets it to false, calculateClearExtraFieldUpdate sets it
         * back to true, and findMatchingClass reads it.
         */
        var useDefaultSelection = true
    }

    /**
     * The snapshot every handler reads; it is a val and handlers only build new OrderState values,
     * so repeated calls on one instance all start from the same state.
     */
    val classStateData: OrderState = currentClassStateData
    val userSettings: UserSettings = currentUserSettings
    /**
     * Passed through to UserPaymentMethodData.createPaymentOptions whenever a class's payment
     * option list is built.
     */
    val classPaymentMethods: List<PaymentMethod> = currentClassPaymentMethods

    /**
     * Thin entry point; see onPaymentChanged for how the payment's side can move the selection to
     * the other side.
     */
    fun calculatePaymentUpdate(payment: PaymentOption, userPaymentMethodData: UserPaymentMethodData): OrderState {
        Logger.debug("calculateClassStateDataPaymentUpdate")
        return onPaymentChanged(payment, userPaymentMethodData)
    }

    fun calculateClassChangeUpdate(classId: Int, isBusiness: Boolean): OrderState {
        Logger.debug("calculateClassStateDataClassChangeUpdate")
        // Cleared before the handler runs, so it changes even when the id is unknown or the state
        // is Empty; from then on findMatchingClass carries the user's class across later
        // aggregated reloads instead of taking each response's default, for every instance.
        useDefaultSelection = false
        return onClassChanged(classId, isBusiness)
    }

    /**
     * The CloneNotSupportedException can come from createPaymentOptionsData, which clones a
     * CarClass to make the default class of a side whose list is empty.
     */
    @Throws(CloneNotSupportedException::class)
    fun calculateAggregatedUpdate(
        aggregatedData: AggregatedData,
        userPaymentMethodData: UserPaymentMethodData,
        resetAdditionalFields: Boolean,
        isObAndBusinessUserWithoutGrace: Boolean
    ): OrderState {
        Logger.debug("calculateClassStateDataAggregatedUpdate")
        return onAggregatedResponse(
            aggregatedData,
            userPaymentMethodData,
            resetAdditionalFields,
            isObAndBusinessUserWithoutGrace
        )
    }

    /**
     * The account is applied only under the guards checked in applyAccountChange; otherwise the
     * held Data comes back unchanged.
     */
    fun calculateAccountUpdate(account: AccountData): OrderState {
        Logger.debug("calculateClassStateDataAccountUpdate")
        return applyAccountChange(account)
    }

    /**
     * Applies one additional-field edit; with an Empty state the edit is dropped.
     */
    fun calculateExtraFieldUpdate(additionalFieldUserSelectionInputTypes: AdditionalFieldSelection): OrderState {
        Logger.debug("calculateClassStateDataExtraFieldUpdate")
        return applyExtraField(additionalFieldUserSelectionInputTypes)
    }

    fun calculateClearExtraFieldUpdate(): OrderState {
        // Set back to true before clearing, so following aggregated reloads again pick each
        // response's default classes rather than matching the old selection.
        useDefaultSelection = true
        Logger.debug("calculateClassStateDataClearExtraFieldUpdate")
        return clearExtraFields()
    }

    /**
     * Rebuilds every class selection against the new payment: the payment is stored for the chosen
     * class's account, then both lists, the selected class and both defaults go through
     * makeClassData again, so each account's option list and chosen payment reflect the new
     * payment data.
     */
    fun onPaymentChanged(payment: PaymentOption, userPaymentMethodData: UserPaymentMethodData): OrderState {
        val currentClassStateData = classStateData
        return when (currentClassStateData) {
            is Data -> {
                Logger.debug("onPaymentByUserLogic has current classes")
                // The company card and the account pay only on the business side, cash only on the
                // private side; a rider's own card can pay on either, so it names no side.
                val isBusiness: Boolean? = when (payment) {
                    is PaymentOption.EccOption, is AccountPayment -> true
                    CashPaymentOption -> false
                    else -> null
                }
                val isOrderBusiness = currentClassStateData.selectedClass.isBusiness
                // Example: the order is on a private class and the user picks the company card
                // (EccOption); isBusiness is true and differs from false, so the default business
                // class becomes the base and the rebuilt selected class switches sides. A personal
                // card gives null and keeps the current class. The elvis keeps the selected class
                // when the chosen default is null.
                val selectedClassData = if (isBusiness != null) {
                    (if (isBusiness == isOrderBusiness) {
                        currentClassStateData.selectedClass
                    } else if (isBusiness) {
                        currentClassStateData.defaultBusinessClass
                    } else {
                        currentClassStateData.defaultPrivateClass
                    }) ?: currentClassStateData.selectedClass
                } else {
                    currentClassStateData.selectedClass
                }
                // The account passed is the one of the class chosen above, which is not
                // necessarily the account of the class selected before.
                val newPaymentByUser = currentClassStateData.paymentDataByUserData.withPayment(
                    selectedClassData.account,
                    payment
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser account ${newPaymentByUser.account}")
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser privatePayment ${newPaymentByUser.privatePayment}")
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser businessPayment ${newPaymentByUser.businessPayment}")
                // Both side lists are rebuilt from the state's class-with-price entries, so the
                // pricing comes from the same entries while accounts and chosen payments are
                // recomputed.
                val privateClasses = makeUpdatedClassList(
                    currentClassStateData.privateClassPrices,
                    newPaymentByUser,
                    userPaymentMethodData,
                    PaymentTypeResolverDefault.isCompanyUser(userSettings),
                    PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser privateClasses size ${privateClasses.size}")
                val businessClasses = makeUpdatedClassList(
                    currentClassStateData.businessClassPrices,
                    newPaymentByUser,
                    userPaymentMethodData,
                    PaymentTypeResolverDefault.isCompanyUser(userSettings),
                    PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser businessClasses size ${businessClasses.size}")
                // Built from selectedClassData, so when the payment forced a side switch the new
                // selected class is that side's default; its price entry comes back through the
                // carClassEntry extension at the end of this file.
                val selectedClass = makeClassData(
                    selectedClassData.carClassEntry,
                    newPaymentByUser,
                    userPaymentMethodData,
                    PaymentTypeResolverDefault.isCompanyUser(userSettings),
                    PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser selectedClass payment ${selectedClass.paymentMethod}")
                // Both defaults are rebuilt as well, so a later switch to either side finds
                // accounts and payments already computed for the new payment data.
                val defaultPrivateClass = makeClassData(
                    currentClassStateData.defaultPrivateClass.carClassEntry,
                    newPaymentByUser,
                    userPaymentMethodData,
                    PaymentTypeResolverDefault.isCompanyUser(userSettings),
                    PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser defaultPrivateClass payment ${defaultPrivateClass.paymentMethod}")
                val defaultBusinessClass = makeClassData(
                    currentClassStateData.defaultBusinessClass.carClassEntry,
                    newPaymentByUser,
                    userPaymentMethodData,
                    PaymentTypeResolverDefault.isCompanyUser(userSettings),
                    PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                )
                Logger.debug("onPaymentByUserLogic newPaymentDataByUser defaultBusinessClass payment ${defaultBusinessClass.paymentMethod}")
                // Positional arguments, so their order must match Data's parameters: selected,
                // default private, default business, private list, business list, payment data,
                // additional fields; the additional-field inputs are carried over untouched.
                Data(
                    selectedClass,
                    defaultPrivateClass,
                    defaultBusinessClass,
                    privateClasses,
                    businessClasses,
                    newPaymentByUser,
                    currentClassStateData.additionalFieldAdded
                )
            }
            is Empty -> {
                Logger.debug("onPaymentByUserLogic no current classes - error")
                // There are no classes to rebuild, so the new payment is dropped and a fresh Empty
                // keeps only the existing payment data.
                Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
            }
        }
    }

    /**
     * Selects the class with the given id from the side named by isBusiness and also makes it that
     * side's default, so a later payment or account switch back to this side returns to it. Stored
     * additional-field values are kept but the set of added reference fields is emptied, because
     * addExtraFieldInput derives that set from the selected class's order fields.
     */
    fun onClassChanged(classId: Int, isBusiness: Boolean): OrderState {
        val currentClassStateData = classStateData
        return when (currentClassStateData) {
            is Data -> {
                if (isBusiness) {
                    Logger.debug("onClassChangedLogic has current classes - Business")
                    // Matching is by id only; the first match wins and inactive classes are not
                    // filtered out here.
                    currentClassStateData.businessClasses.find { carClassData ->
                        carClassData.carClass.id == classId
                    }?.let { selectedNewClass ->
                        Logger.debug(
                            "onClassChangedLogic has current classes - Business - found new Class it default payment - ${selectedNewClass.paymentMethod}"
                        )
                        Data(
                            selectedClass = selectedNewClass,
                            defaultPrivateClass = currentClassStateData.defaultPrivateClass,
                            defaultBusinessClass = selectedNewClass,
                            privateClasses = currentClassStateData.privateClasses,
                            businessClasses = currentClassStateData.businessClasses,
                            paymentDataByUserData = currentClassStateData.paymentDataByUserData,
                            additionalFieldAdded = currentClassStateData.additionalFieldAdded.copy(addedReferenceFields = emptySet())
                        )
                    } ?: let {
                        Logger.debug("onClassChangedLogic has current classes - class not found - error")
                        // An id missing from that side's list returns the held object itself, with
                        // nothing changed.
                        currentClassStateData
                    }
                } else {
                    Logger.debug("onClassChangedLogic has current classes - Private")
                    currentClassStateData.privateClasses.find { carClassData ->
                        carClassData.carClass.id == classId
                    }?.let { selectedNewClass ->
                        Logger.debug(
                            "onClassChangedLogic has current classes - Private - found new class it default payment - ${selectedNewClass.paymentMethod}"
                        )
                        Data(
                            selectedClass = selectedNewClass,
                            defaultPrivateClass = selectedNewClass,
                            defaultBusinessClass = currentClassStateData.defaultBusinessClass,
                            privateClasses = currentClassStateData.privateClasses,
                            businessClasses = currentClassStateData.businessClasses,
                            paymentDataByUserData = currentClassStateData.paymentDataByUserData,
                            additionalFieldAdded = currentClassStateData.additionalFieldAdded.copy(addedReferenceFields = emptySet())
                        )
                    } ?: let {
                        Logger.debug("onClassChangedLogic has current classes - class not found - error")
                        currentClassStateData
                    }
                }
            }
            is Empty -> {
                Logger.debug("onClassChangedLogic no current classes - Error")
                Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
            }
        }
    }

    /**
     * Switches the selected class to the default of the account's side and records the account in
     * the payment data, but only when that side's guard holds; in every other combination the held
     * Data is returned and the account is not recorded.
     */
    fun applyAccountChange(newAccount: AccountData): OrderState {
        Logger.debug("onAccountLogic")
        val currentClassStateData = classStateData
        return when (currentClassStateData) {
            is Data -> {
                when {
                    // Example: a private account while isDefaultClassAvailable is false falls to
                    // the else branch, so the selection stays where it was.
                    newAccount is PrivateAccount && currentClassStateData.isDefaultClassAvailable -> {
                        Logger.debug("onAccountLogic has current classes - PrivateAccount")
                        Data(
                            selectedClass = currentClassStateData.defaultPrivateClass,
                            defaultPrivateClass = currentClassStateData.defaultPrivateClass,
                            defaultBusinessClass = currentClassStateData.defaultBusinessClass,
                            privateClasses = currentClassStateData.privateClasses,
                            businessClasses = currentClassStateData.businessClasses,
                            paymentDataByUserData = currentClassStateData.paymentDataByUserData.withAccount(newAccount),
                            additionalFieldAdded = currentClassStateData.additionalFieldAdded.copy(addedReferenceFields = emptySet())
                        )
                    }
                    // Like onClassChanged, both switching branches empty addedReferenceFields
                    // while keeping the stored field values.
                    newAccount is BusinessAccount && currentClassStateData.isOptionalFieldRequired -> {
                        Logger.debug("onAccountLogic has current classes - BusinessAccount")
                        Data(
                            selectedClass = currentClassStateData.defaultBusinessClass,
                            defaultPrivateClass = currentClassStateData.defaultPrivateClass,
                            defaultBusinessClass = currentClassStateData.defaultBusinessClass,
                            privateClasses = currentClassStateData.privateClasses,
                            businessClasses = currentClassStateData.businessClasses,
                            paymentDataByUserData = currentClassStateData.paymentDataByUserData.withAccount(newAccount),
                            additionalFieldAdded = currentClassStateData.additionalFieldAdded.copy(addedReferenceFields = emptySet())
                        )
                    }

                    else -> {
                        currentClassStateData
                    }
                }
            }
            is Empty -> {
                Logger.debug("onAccountLogic no current Classes - Error (only on deep link its ok")
                // With no classes the account is still recorded, in the payment data that
                // onAggregatedResponse later passes on as userSelection.
                Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData.withAccount(newAccount))
            }
        }
    }

    /**
     * accountType is a default argument, evaluated on each call that omits it
     * (calculateAggregatedUpdate always does), so it reads the user settings and the
     * AppPreferences singleton at that moment; createPaymentOptionsData uses it only when the
     * user's payment data is Empty.
     */
    @Throws(CloneNotSupportedException::class)
    fun onAggregatedResponse(
        aggregatedData: AggregatedData,
        userPaymentMethodData: UserPaymentMethodData,
        resetAdditionalFields: Boolean,
        isObAndBusinessUserWithoutGrace: Boolean = false,
        accountType: AccountType = PaymentTypeResolverDefault.resolveAccountType(
            isObAndBusinessUserWithoutGrace,
            userSettings,
            AppPreferences.getInstance()
        )
    ): OrderState {
        val currentClassStateData = classStateData
        // Outcome by held state and response: Data with Empty gives Empty keeping the payment
        // data; Data with Error keeps the held Data, so a failed refresh keeps the previous
        // classes; Data with Data is rebuilt and merged with the old choices; Empty with Empty or
        // Error stays Empty; Empty with Data is built fresh with no merge.
        return when (currentClassStateData) {
            is Data -> {
                when (aggregatedData) {
                    is AggregatedData.Empty -> {
                        Logger.debug("onAggregatedResponseLogic has prev classes -  new classes are empty class")
                        Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
                    }
                    is AggregatedData.Error -> {
                        Logger.debug("onAggregatedResponseLogic has prev classes -  new classes are Error class")
                        currentClassStateData
                    }
                    is AggregatedData.Data -> {
                        if (!aggregatedData.aggregatedResponse.hasNoClasses()) {
                            Logger.debug(
                                "onAggregatedResponseLogic has prev classes -  new classes all size ${aggregatedData.aggregatedResponse.getAllClassesWithPrices().size}"
                            )
                            // createPaymentOptionsData builds the new lists and defaults as if
                            // fresh, then calculatedNewClassStateData replaces the selection with
                            // the matched old choices and decides whether the additional fields
                            // survive.
                            calculatedNewClassStateData(
                                createPaymentOptionsData(
                                    privateClassesList = aggregatedData.aggregatedResponse.getRegularClassesWithPrices(),
                                    businessClassesList = aggregatedData.aggregatedResponse.getPwgClassesWithPrices(),
                                    defaultAccount = accountType,
                                    userSelection = currentClassStateData.paymentDataByUserData,
                                    defaultPrivateClassId = aggregatedData.aggregatedResponse.getPrivateClassId(),
                                    defaultBusinessClassId = aggregatedData.aggregatedResponse.getBusinessClassId(),
                                    userPaymentMethodData = userPaymentMethodData,
                                    isCompanyUser = PaymentTypeResolverDefault.isCompanyUser(userSettings),
                                    isBudgetExceeded = PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                                ),
                                currentClassStateData,
                                resetAdditionalFields,
                                isObAndBusinessUserWithoutGrace
                            )
                        } else {
                            Logger.debug("onAggregatedResponseLogic has prev classes -  new classes all size is empty")
                            Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
                        }
                    }
                }
            }
            is Empty -> {
                when (aggregatedData) {
                    is AggregatedData.Empty, is AggregatedData.Error -> {
                        Logger.debug("onAggregatedResponseLogic first -  new classes are empty class")
                        Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
                    }
                    is AggregatedData.Data -> {
                        if (!aggregatedData.aggregatedResponse.hasNoClasses()) {
                            Logger.debug(
                                "onAggregatedResponseLogic first -  new classes all size ${aggregatedData.aggregatedResponse.getAllClassesWithPrices().size}"
                            )
                            // First load: there are no old choices to match, so
                            // resetAdditionalFields plays no role and
                            // isObAndBusinessUserWithoutGrace matters only through accountType.
                            createPaymentOptionsData(
                                privateClassesList = aggregatedData.aggregatedResponse.getRegularClassesWithPrices(),
                                businessClassesList = aggregatedData.aggregatedResponse.getPwgClassesWithPrices(),
                                defaultAccount = accountType,
                                userSelection = currentClassStateData.paymentDataByUserData,
                                defaultPrivateClassId = aggregatedData.aggregatedResponse.getPrivateClassId(),
                                defaultBusinessClassId = aggregatedData.aggregatedResponse.getBusinessClassId(),
                                userPaymentMethodData = userPaymentMethodData,
                                isCompanyUser = PaymentTypeResolverDefault.isCompanyUser(userSettings),
                                isBudgetExceeded = PaymentTypeResolverDefault.isBudgetExceeded(userSettings)
                            )
                        } else {
                            Logger.debug("onAggregatedResponseLogic first -  new classes all size is empty")
                            Empty(paymentDataByUserData = currentClassStateData.paymentDataByUserData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the inputs with the selection applied (VisibleFieldsSource is immutable, so a copy):
     * the note to the driver is the note to the supplier of the selected class's side, custom
     * fields are the generic field values, other fields the counter values, dependent fields the
     * reference values, the destination and pickup notes the passenger note and the comment.
     */
    fun addExtraFieldInput(
        additionalFieldUserSelectionInputTypes: AdditionalFieldSelection,
        currentAdditionalFieldUserSelectionInput: VisibleFieldsSource
    ): VisibleFieldsSource {
        val current = currentAdditionalFieldUserSelectionInput
        return when (additionalFieldUserSelectionInputTypes) {
            is AdditionalFieldSelection.NoteToDriver -> {
                Logger.debug("calculateNewExtraFieldsAddedList NoteToDriver ${additionalFieldUserSelectionInputTypes.note}")
                // The side comes from the held selected class; an Empty state counts as private,
                // so the note then goes to privateNoteToSupplier.
                val isBusiness = (classStateData as? Data)?.selectedClass?.isBusiness ?: false
                if (isBusiness) {
                    current.copy(businessNoteToSupplier = additionalFieldUserSelectionInputTypes.note)
                } else {
                    current.copy(privateNoteToSupplier = additionalFieldUserSelectionInputTypes.note)
                }
            }
            is AdditionalFieldSelection.FlightNumber -> {
                Logger.debug("calculateNewExtraFieldsAddedList FlightNumber ${additionalFieldUserSelectionInputTypes.flightNumber}")
                current.copy(
                    flightNumber = additionalFieldUserSelectionInputTypes.flightNumber,
                    flightDetails = additionalFieldUserSelectionInputTypes.flightDetails
                )
            }
            is AdditionalFieldSelection.OtherField -> {
                // Adding a pair to a map replaces the value of an existing key, so editing the
                // same field again keeps a single entry per key.
                current.copy(
                    counterFieldValues = current.counterFieldValues +
                        (additionalFieldUserSelectionInputTypes.key to additionalFieldUserSelectionInputTypes.value)
                )
            }
            is AdditionalFieldSelection.CustomField -> {
                // Same replace-by-key rule as OtherField, applied to the generic values.
                current.copy(
                    genericFieldValues = current.genericFieldValues +
                        (additionalFieldUserSelectionInputTypes.key to additionalFieldUserSelectionInputTypes.value)
                )
            }
            is AdditionalFieldSelection.DestinationNote -> {
                Logger.debug("calculateNewExtraFieldsAddedList DestinationNote ${additionalFieldUserSelectionInputTypes.note}")
                current.copy(passengerNote = additionalFieldUserSelectionInputTypes.note)
            }
            is AdditionalFieldSelection.DeliveryPackages -> {
                Logger.debug("calculateNewExtraFieldsAddedList deliveryPackagesList ${additionalFieldUserSelectionInputTypes.packages}")
                current.copy(parcelDetails = additionalFieldUserSelectionInputTypes.packages)
            }
            is AdditionalFieldSelection.DependentField -> {
                // After the value is stored, dependent fields are pruned against the selected
                // class's reference fields. Example: reference "dept" with sons A to [x] and B to
                // [y]; setting dept to A makes the added fields [x] and removes a stored y,
                // unless another matching son lists y.
                val dependentFields = HashMap(current.referenceFieldValues)
                // Works on a HashMap copy, so the stored map is not touched; the new value
                // overwrites any earlier value for the same key before pruning starts.
                dependentFields[additionalFieldUserSelectionInputTypes.key] = additionalFieldUserSelectionInputTypes.value
                val currentData = classStateData as? Data
                // Order fields come from the selected class; with an Empty state or a class
                // without them, only the value is stored and addedReferenceFields is left as it
                // was.
                val orderFields = currentData?.selectedClass?.carClass?.orderFieldsForCategory
                if (orderFields != null) {
                    // Collects the names listed under any son whose value equals its reference
                    // field's current value; insertion order is kept, and the whole set becomes
                    // addedReferenceFields, replacing the previous set.
                    val dependentFieldNames = LinkedHashSet<String>()
                    // Collects stored names listed under a non-matching son; they are removed only
                    // after the scan, because removing from dependentFields while iterating its
                    // entries would throw ConcurrentModificationException.
                    val dependentFieldsRemoved = ArrayList<String>()
                    // Every stored entry is scanned, not only the edited one, so the result
                    // reflects all reference fields' current values; the scan sees the entries as
                    // they are before any removal.
                    for (dependentField in dependentFields.entries) {
                        val dependentName = dependentField.key
                        val dependentValue = dependentField.value
                        val referenceField = findReferenceField(orderFields, dependentName)
                        if (referenceField?.dependentSons != null) {
                            for (dependentSon in referenceField.dependentSons) {
                                if (dependentSon.dependentValue == dependentValue) {
                                    dependentFieldNames.addAll(dependentSon.dependentNames)
                                } else {
                                    for (dependentSonName in dependentSon.dependentNames) {
                                        if (dependentFields.containsKey(dependentSonName)) {
                                            dependentFieldsRemoved.add(dependentSonName)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for (dependentFieldRemoved in dependentFieldsRemoved) {
                        // A name kept by any matching son survives, even if a non-matching son of
                        // the same or another reference field listed it for removal.
                        if (!dependentFieldNames.contains(dependentFieldRemoved)) {
                            dependentFields.remove(dependentFieldRemoved)
                        }
                    }
                    current.copy(referenceFieldValues = dependentFields, addedReferenceFields = dependentFieldNames)
                } else {
                    current.copy(referenceFieldValues = dependentFields)
                }
            }
            is AdditionalFieldSelection.PickupNote -> {
                Logger.debug("calculateNewExtraFieldsAddedList PickupNote ${additionalFieldUserSelectionInputTypes.note}")
                current.copy(comment = additionalFieldUserSelectionInputTypes.note)
            }
        }
    }

    /**
     * Linear scan that returns the first reference-type field with that name, or null. Any field
     * whose type string is "reference" must be a ReferenceOrderField, otherwise the cast throws
     * ClassCastException.
     */
    fun findReferenceField(orderFields: List<OrderField>, fieldName: String): ReferenceOrderField? {
        for (orderField in orderFields) {
            if (orderField.type == "reference") {
                val referenceOrderField = orderField as ReferenceOrderField
                if (referenceOrderField.name == fieldName) {
                    return referenceOrderField
                }
            }
        }

        return null
    }

    /**
     * Replaces the inputs with a new empty VisibleFieldsSource; an Empty state is returned
     * unchanged.
     */
    fun clearExtraFields(): OrderState {
        val currentClassStateData = classStateData
        // calculateClearExtraFieldUpdate resets useDefaultSelection before calling this; a direct
        // call leaves the flag alone.
        return if (currentClassStateData is Data) {
            Data(
                selectedClass = currentClassStateData.selectedClass,
                defaultPrivateClass = currentClassStateData.defaultPrivateClass,
                defaultBusinessClass = currentClassStateData.defaultBusinessClass,
                privateClasses = currentClassStateData.privateClasses,
                businessClasses = currentClassStateData.businessClasses,
                paymentDataByUserData = currentClassStateData.paymentDataByUserData,
                additionalFieldAdded = VisibleFieldsSource()
            )
        } else {
            currentClassStateData
        }
    }

    /**
     * Only the inputs change; addExtraFieldInput reads classStateData again to learn the selected
     * class's side and order fields.
     */
    fun applyExtraField(additionalFieldUserSelectionInputTypes: AdditionalFieldSelection): OrderState {
        val currentClassStateData = classStateData
        return if (currentClassStateData is Data) {
            Data(
                selectedClass = currentClassStateData.selectedClass,
                defaultPrivateClass = currentClassStateData.defaultPrivateClass,
                defaultBusinessClass = currentClassStateData.defaultBusinessClass,
                privateClasses = currentClassStateData.privateClasses,
                businessClasses = currentClassStateData.businessClasses,
                paymentDataByUserData = currentClassStateData.paymentDataByUserData,
                additionalFieldAdded = addExtraFieldInput(additionalFieldUserSelectionInputTypes, currentClassStateData.additionalFieldAdded)
            )
        } else {
            currentClassStateData
        }
    }

    /**
     * Merges a freshly built state with the previous one: the lists and payment data come from
     * newUnCalculatedClassStateData, while the selected class and the other side's default are
     * matched against the old choices through findMatchingClass, which returns the fresh defaults
     * while useDefaultSelection is true. The old selected side is kept unless it was business and
     * the new business list is empty.
     */
    fun calculatedNewClassStateData(
        newUnCalculatedClassStateData: Data,
        oldClassStateData: Data,
        resetAdditionalFields: Boolean,
        isObAndBusinessUserWithoutGrace: Boolean
    ): Data {
        val defaultPrivateClass: CarClassSelection
        val selectedClass: CarClassSelection
        val defaultBusinessClass: CarClassSelection
        // Example with useDefaultSelection false: the old selected business class has id 7 and the
        // new business list holds an active id 7, so that class is selected and becomes the
        // business default, while the private default is the new class matching the old private
        // default.
        if (oldClassStateData.selectedClass.isBusiness) {
            Logger.debug("calculatedNewClassStateData old selected is Business ")
            if (newUnCalculatedClassStateData.businessClasses.isNotEmpty()) {
                Logger.debug("calculatedNewClassStateData there is business on new list ")
                // there is new business
                selectedClass = findMatchingClass(
                    oldSelectedClass = oldClassStateData.selectedClass,
                    newClassList = newUnCalculatedClassStateData.businessClasses,
                    defaultSelectedClass = newUnCalculatedClassStateData.defaultBusinessClass
                )
                defaultPrivateClass = findMatchingClass(
                    oldSelectedClass = oldClassStateData.defaultPrivateClass,
                    newClassList = newUnCalculatedClassStateData.privateClasses,
                    defaultSelectedClass = newUnCalculatedClassStateData.defaultPrivateClass
                )
                // Keeps the rule that the selected class is also its side's default; the private
                // branch below does the same.
                defaultBusinessClass = selectedClass
            } else {
                Logger.debug("calculatedNewClassStateData there no business on new list ")
                // there is no new business
                selectedClass = newUnCalculatedClassStateData.selectedClass
                defaultPrivateClass = newUnCalculatedClassStateData.defaultPrivateClass
                defaultBusinessClass = newUnCalculatedClassStateData.defaultBusinessClass
            }
        } else {
            Logger.debug("calculatedNewClassStateData old selected is Private ")
            // An OB business user without a grace period, or an empty private list, gets the new
            // default private class, which is the copy made from the business default when the
            // list is empty.
            if (isObAndBusinessUserWithoutGrace ||
                newUnCalculatedClassStateData.privateClasses.isEmpty()
            ) {
                Logger.debug("calculatedNewClassStateData no private on new list ")
                // there is no private
                selectedClass = newUnCalculatedClassStateData.defaultPrivateClass
                defaultBusinessClass = findMatchingClass(
                    oldSelectedClass = oldClassStateData.defaultBusinessClass,
                    newClassList = newUnCalculatedClassStateData.businessClasses,
                    defaultSelectedClass = newUnCalculatedClassStateData.defaultBusinessClass
                )
            } else {
                Logger.debug("calculatedNewClassStateData private on new list ")
                // there is private classes
                selectedClass = findMatchingClass(
                    oldSelectedClass = oldClassStateData.selectedClass,
                    newClassList = newUnCalculatedClassStateData.privateClasses,
                    defaultSelectedClass = newUnCalculatedClassStateData.defaultPrivateClass
                )
                defaultBusinessClass = findMatchingClass(
                    oldSelectedClass = oldClassStateData.defaultBusinessClass,
                    newClassList = newUnCalculatedClassStateData.businessClasses,
                    defaultSelectedClass = newUnCalculatedClassStateData.defaultBusinessClass
                )
            }
            defaultPrivateClass = selectedClass
        }

        // Whether the additional-field inputs survive is decided only by resetAdditionalFields;
        // the lists and payment data always come from the fresh state.
        return Data(
            selectedClass = selectedClass,
            defaultPrivateClass = defaultPrivateClass,
            defaultBusinessClass = defaultBusinessClass,
            privateClasses = newUnCalculatedClassStateData.privateClasses,
            businessClasses = newUnCalculatedClassStateData.businessClasses,
            paymentDataByUserData = newUnCalculatedClassStateData.paymentDataByUserData,
            additionalFieldAdded = if (resetAdditionalFields) VisibleFieldsSource() else oldClassStateData.additionalFieldAdded
        )
    }

    /**
     * Builds the business account for a class: its payment types come from the user's companies,
     * not from the class, while the class supplies the default payment type used to preselect an
     * option.
     */
    fun createBusinessAccount(
        carClass: AggregatedResponse.CarClassWithPrice,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData,
        isBudgetExceeded: Boolean
    ): BusinessAccount {
        Logger.debug("createBusinessAccount")
        val types = ArrayList<Int>()
        val companies = userSettings.user?.companies.orEmpty()
        // True only when every company has ECC enabled, including when there are no companies.
        val creditCardlessAllowed = companies.none { !it.isEccEnabled }
        // True only when no company has ECC enabled, again including when there are no companies.
        val cashless = companies.none { it.isEccEnabled }
        // payment types: 2 - account, 4 - credit card
        if (!creditCardlessAllowed) {
            // Examples: one company with ECC and one without gives [2, 4]; only ECC companies give
            // [4]; only non-ECC companies give [2]; no companies at all make both flags true and
            // give an empty type array.
            types.add(2)
        }
        if (!cashless) {
            types.add(4)
        }
        // The types array and the option list are built from the same values; cash and cardless
        // are switched off for every business account.
        return BusinessAccount().apply {
            setTypes(types.toIntArray())
            paymentOptions = createPaymentOptionsList(
                accountType = AccountType.BUSINESS,
                classPaymentTypes = types.toIntArray(),
                classDefaultPaymentOption = carClass.carClass.getDefaultPaymentType(),
                userSelection = userSelection,
                userPaymentMethodData = userPaymentMethodData
            )
            setBudgetExceeded(isBudgetExceeded)
            setCashAllowed(false)
            setCardlessAllowed(false)
        }
    }

    /**
     * A private account takes the class's own payment types; personal payment is allowed only for
     * users who are not company users.
     */
    fun createPrivateAccount(
        carClass: AggregatedResponse.CarClassWithPrice,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData,
        isCompanyUser: Boolean
    ): PrivateAccount {
        Logger.debug("createBusinessAccount")
        return PrivateAccount().apply {
            setPersonalAllowed(!isCompanyUser)
            setTypes(carClass.carClass.paymentTypes)
            paymentOptions = createPaymentOptionsList(
                accountType = AccountType.PRIVATE,
                classPaymentTypes = carClass.carClass.paymentTypes,
                classDefaultPaymentOption = carClass.carClass.getDefaultPaymentType(),
                userSelection = userSelection,
                userPaymentMethodData = userPaymentMethodData
            )
        }
    }

    /**
     * Builds a state from scratch: both lists go through makeClassData, each side's default is
     * chosen by id with the first class as fallback, a side with no classes gets a default cloned
     * from the other side's default, and the selected class follows the user's recorded account
     * type or else defaultAccount. At least one list must be non-empty, since the fallback indexes
     * [0] and throws IndexOutOfBoundsException on an empty list.
     */
    @Throws(CloneNotSupportedException::class)
    fun createPaymentOptionsData(
        privateClassesList: List<AggregatedResponse.CarClassWithPrice>,
        businessClassesList: List<AggregatedResponse.CarClassWithPrice>,
        defaultAccount: AccountType,
        userSelection: PaymentDataState,
        defaultPrivateClassId: Int,
        defaultBusinessClassId: Int,
        userPaymentMethodData: UserPaymentMethodData,
        isCompanyUser: Boolean,
        isBudgetExceeded: Boolean
    ): Data {
        Logger.debug("createPaymentOptionsData")
        val privateClasses = makeUpdatedClassList(
            carClassList = privateClassesList,
            userSelection = userSelection,
            userPaymentMethodData = userPaymentMethodData,
            isCompanyUser = isCompanyUser,
            isBudgetExceeded = isBudgetExceeded
        )
        val businessClasses = makeUpdatedClassList(
            carClassList = businessClassesList,
            userSelection = userSelection,
            userPaymentMethodData = userPaymentMethodData,
            isCompanyUser = isCompanyUser,
            isBudgetExceeded = isBudgetExceeded
        )
        val defaultPrivateClass: CarClassSelection
        val defaultBusinessClass: CarClassSelection
        if (privateClasses.isEmpty()) {
            // Example: defaultBusinessClassId 9 is not in the list, so the first business class
            // becomes the default.
            defaultBusinessClass = businessClasses.find {
                it.carClass.id == defaultBusinessClassId
            } ?: businessClasses[0]
            // The clone gets id 0 and isBusiness false, so makeClassData below gives it a private
            // account through createAccount; it carries no price, so its pricing is built from a
            // null response.
            val privateCarClass = defaultBusinessClass.carClass.clone().apply {
                isBusiness = false
                id = 0
            }
            defaultPrivateClass = makeClassData(
                carClass = AggregatedResponse.CarClassWithPrice(privateCarClass, null),
                userSelection = userSelection,
                userPaymentMethodData = userPaymentMethodData,
                isCompanyUser = isCompanyUser,
                isBudgetExceeded = isBudgetExceeded
            )
        } else if (businessClasses.isEmpty()) {
            defaultPrivateClass = privateClasses.find {
                it.carClass.id == defaultPrivateClassId
            } ?: privateClasses[0]
            if (PaymentTypeResolverDefault.isCompanyUser(userSettings)) {
                // Any exception from clone falls back to a fresh CarClass, so this branch builds a
                // business default even when the private class cannot be cloned.
                val businessCarClass = try {
                    defaultPrivateClass.carClass.clone()
                } catch (e: Exception) {
                    CarClass()
                }
                // The copy is marked business with id 0; its default payment type becomes the card
                // (4) when the primary company has ECC and the account (2) otherwise.
                businessCarClass.id = 0
                businessCarClass.isBusiness = true
                // 4 - credit card, 2 - account
                businessCarClass.defaultPaymentType =
                    if (userSettings.user?.primaryCompany?.isEccEnabled == true) 4 else 2
                val carClassEntry = AggregatedResponse.CarClassWithPrice(businessCarClass, null)
                val businessAccount = createBusinessAccount(
                    carClassEntry,
                    userSelection,
                    userPaymentMethodData,
                    isBudgetExceeded
                )
                // This business payment does not depend on the class; it is resolved from the
                // user's recorded business payment and the primary company.
                val businessPayment = resolvePaymentOption(userSelection, userPaymentMethodData)
                defaultBusinessClass = CarClassSelection(
                    businessCarClass,
                    PricingState.fromResponse(carClassEntry.price),
                    businessAccount,
                    businessPayment
                )
            } else {
                // A user who is not a company user gets a fixed business default: an account
                // payment, a bare BusinessAccount and empty pricing, built without makeClassData;
                // clone errors here are not caught and propagate as the @Throws declares.
                val businessCarClass = defaultPrivateClass.carClass.clone().apply {
                    id = 0
                    isBusiness = true
                    setDefaultPaymentType(2)
                }
                defaultBusinessClass =
                    CarClassSelection(businessCarClass, PricingState.Empty, BusinessAccount(), AccountPayment())
            }
        } else {
            defaultPrivateClass = privateClasses.find {
                it.carClass.id == defaultPrivateClassId
            } ?: privateClasses[0]
            defaultBusinessClass = businessClasses.find {
                it.carClass.id == defaultBusinessClassId
            } ?: businessClasses[0]
        }
        Logger.debug("createPaymentOptionsData defaultPrivateClass id ${defaultPrivateClass.carClass.id}")
        Logger.debug("createPaymentOptionsData defaultBusinessClass id ${defaultBusinessClass.carClass.id}")

        // The inner when picks the account type, the user's recorded account if there is payment
        // data and defaultAccount otherwise; the outer when returns that side's default. Example:
        // Empty payment data with defaultAccount BUSINESS selects the business default, cloned or
        // not.
        val selectedClass = when (when (userSelection) {
            is PaymentDataState.Data -> userSelection.account.accountType
            is PaymentDataState.Empty -> defaultAccount
        }) {
            AccountType.PRIVATE -> {
                Logger.debug("createPaymentOptionsData selectedAccount PRIVATE")
                defaultPrivateClass
            }
            AccountType.BUSINESS -> {
                Logger.debug("createPaymentOptionsData selectedAccount BUSINESS")
                defaultBusinessClass
            }
        }
        // additionalFieldAdded is left to the Data default; calculatedNewClassStateData later decides
        // whether the old fields are kept.
        return Data(
            selectedClass,
            defaultPrivateClass,
            defaultBusinessClass,
            privateClasses,
            businessClasses,
            userSelection
        )
    }

    /**
     * Resolves the business-side payment from the user's recorded business payment and the primary
     * company's ECC setting; makeClassData and getSelectedPaymentIndex call it for every business
     * class, so all business classes get the same payment.
     */
    fun resolvePaymentOption(
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData
    ): PaymentOption {
        val company = userSettings.user?.primaryCompany
        return when {
            userSelection is PaymentDataState.Data && userSelection.businessPayment != null -> {
                if (company != null && company.isEccEnabled) {
                    // A recorded card is kept only while it is still found in the user's card
                    // data; otherwise the company's card is used, or NoPayment if the company has
                    // none. The cast relies on isCreditCard implying a CreditCardPayment.
                    if (userSelection.businessPayment.isCreditCard &&
                        userPaymentMethodData.containsCardId(
                            (userSelection.businessPayment as CreditCardPayment).creditCard.cardId,
                            true
                        )
                    ) {
                        userSelection.businessPayment
                    } else {
                        getCreditCardPayment(
                            company.id,
                            userPaymentMethodData
                        )
                    }
                } else {
                    // Without ECC a recorded non-card payment is kept, while a recorded card falls
                    // back to PaymentOptionFactory's default.
                    if (!userSelection.businessPayment.isCreditCard) {
                        userSelection.businessPayment
                    } else {
                        PaymentOptionFactory.defaultPayment()
                    }
                }
            }
            // No recorded business payment: an ECC company gets its card, any other user the
            // factory default.
            company != null && company.isEccEnabled -> {
                getCreditCardPayment(
                    company.id,
                    userPaymentMethodData
                )
            }
            else -> {
                PaymentOptionFactory.defaultPayment()
            }
        }
    }

    /**
     * Converts each class in input order; an empty input gives an empty list, and the mutable list
     * is returned typed as a read-only List.
     */
    fun makeUpdatedClassList(
        carClassList: List<AggregatedResponse.CarClassWithPrice>,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData,
        isCompanyUser: Boolean,
        isBudgetExceeded: Boolean
    ): List<CarClassSelection> {
        Logger.debug("makeUpdatedCarClassList")
        return mutableListOf<CarClassSelection>().also {
            carClassList.forEach { carClass ->
                it.add(
                    makeClassData(
                        carClass,
                        userSelection,
                        userPaymentMethodData = userPaymentMethodData,
                        isCompanyUser = isCompanyUser,
                        isBudgetExceeded = isBudgetExceeded
                    )
                )
            }
        }
    }

    fun makeClassData(
        carClass: AggregatedResponse.CarClassWithPrice,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData,
        isCompanyUser: Boolean,
        isBudgetExceeded: Boolean
    ): CarClassSelection {
        Logger.debug("makeClassData")
        // The account is chosen by the class's isBusiness flag, then the payment: business classes
        // take the shared business resolution, which need not be one of the account's options,
        // while private classes take an entry of their own option list.
        return createAccount(
            carClass,
            userSelection,
            userPaymentMethodData,
            isCompanyUser,
            isBudgetExceeded
        ).let { newAccount ->
            val payment = when {
                newAccount.accountType == AccountType.BUSINESS -> {
                    resolvePaymentOption(userSelection, userPaymentMethodData)
                }
                else -> {
                    // Resolves the private choice against this account's own options; -1 means
                    // neither the user's private payment nor the class's default type matched any
                    // option.
                    val selectedPaymentIndex = getSelectedPaymentIndex(
                        newAccount.accountType,
                        newAccount.paymentOptions.options,
                        carClass.carClass.defaultPaymentType,
                        userSelection,
                        userPaymentMethodData
                    )
                    if (selectedPaymentIndex != -1) {
                        newAccount.paymentOptions[selectedPaymentIndex]
                    } else {
                        NoPayment()
                    }
                }
            }
            // The pricing state is built from the class's price response, which is null for the
            // classes cloned in createPaymentOptionsData.
            CarClassSelection(carClass.carClass, PricingState.fromResponse(carClass.price), newAccount, payment)
        }
    }

    fun createAccount(
        carClass: AggregatedResponse.CarClassWithPrice,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData,
        isCompanyUser: Boolean,
        isBudgetExceeded: Boolean
    ): AccountData =
        if (carClass.carClass.isBusiness) {
            createBusinessAccount(carClass, userSelection, userPaymentMethodData, isBudgetExceeded)
        } else {
            createPrivateAccount(carClass, userSelection, userPaymentMethodData, isCompanyUser)
        }

    /**
     * Asks UserPaymentMethodData for the options available to this account type and class payment
     * types, then records which option is preselected; selectedIndex is -1 when nothing matches.
     */
    fun createPaymentOptionsList(
        accountType: AccountType,
        classPaymentTypes: IntArray,
        classDefaultPaymentOption: Int,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData
    ): PaymentOptionsList<PaymentOption> {
        Logger.debug("createPaymentOptionsList")
        val paymentOptionsList = userPaymentMethodData.createPaymentOptions(
            accountType,
            classPaymentTypes,
            classPaymentMethods
        ).let {
            PaymentOptionsList<PaymentOption>().apply {
                options = it
                selectedIndex = getSelectedPaymentIndex(
                    accountType,
                    options,
                    classDefaultPaymentOption,
                    userSelection,
                    userPaymentMethodData
                )
            }
        }
        Logger.debug("createPaymentOptionsList - apply list size - ${paymentOptionsList.options.size} indexOfSelectedItem ${paymentOptionsList.selectedIndex}")
        return paymentOptionsList
    }

    fun getSelectedPaymentIndex(
        accountType: AccountType,
        paymentOptions: List<PaymentOption>,
        defaultPaymentOption: Int,
        userSelection: PaymentDataState,
        userPaymentMethodData: UserPaymentMethodData
    ): Int {
        // The user's choice for this side: the resolved business payment, or the recorded private
        // payment, which is null when there is no payment data.
        val selectedPaymentType =
            (if (accountType == AccountType.BUSINESS) {
                resolvePaymentOption(userSelection, userPaymentMethodData)
            } else {
                (userSelection as? PaymentDataState.Data)?.privatePayment
            })
        val indexOfSelectedPayment =
            if (selectedPaymentType != null) {
                getPaymentIndexOfSelected(paymentOptions, selectedPaymentType)
            } else {
                -1
            }
        // The class default is tried only when the user's choice matched nothing; a resolved
        // NoPayment that matches nothing returns -1 without that fallback. Example: a private
        // account with no recorded payment gives null, which skips the lookup and goes to
        // getPaymentIndexOfDefault.
        return if (indexOfSelectedPayment == -1 && selectedPaymentType !is NoPayment) {
            getPaymentIndexOfDefault(paymentOptions, defaultPaymentOption, userPaymentMethodData.creditCardsDefaults.isGooglePayDefault)
        } else {
            indexOfSelectedPayment
        }
    }

    // payment types: 1 - cash, 2 - account, 4 - credit card
    fun getPaymentIndexOfDefault(paymentOptions: List<PaymentOption>, defaultPaymentOption: Int, isGooglePayDefault: Boolean): Int {
        Logger.debug("getPaymentIndexOfDefault $defaultPaymentOption")
        // Step one: with a card default and Google Pay set as the preferred default, Google Pay
        // wins whenever it is offered.
        if (defaultPaymentOption == 4 && isGooglePayDefault) {
            val googlePayIndex = paymentOptions.indexOfFirst { it is GooglePayPayment }
            if (googlePayIndex != -1) {
                Logger.debug("getPaymentIndexOfDefault GooglePay")
                return googlePayIndex
            }
        }
        // Step two: a card default on a list without any card takes Google Pay in place of a card,
        // if offered.
        if (defaultPaymentOption == 4 && !paymentOptions.any { it is CreditCardPayment }) {
            val googlePayIndex = paymentOptions.indexOfFirst { it is GooglePayPayment }
            if (googlePayIndex != -1) {
                Logger.debug("getPaymentIndexOfDefault GooglePay - cardless credit card class")
                return googlePayIndex
            }
        }
        // Step three: the first option of the default's type; a card counts only when it is marked
        // as the default card.
        paymentOptions.forEachIndexed { index, paymentOption ->
            if (paymentOption is CashPayment && defaultPaymentOption == 1) {
                Logger.debug("getPaymentIndexOfDefault Cash")
                return index
            } else if (paymentOption is AccountPayment && defaultPaymentOption == 2) {
                Logger.debug("getPaymentIndexOfDefault Account")
                return index
            } else if (paymentOption is CreditCardPayment && defaultPaymentOption == 4 && paymentOption.isDefault) {
                Logger.debug("getPaymentIndexOfDefault CreditCard")
                return index
            }
        }
        // Last resort, whatever the default type: account first, then card, then cash; the fold
        // keeps the last index of each kind, since later items overwrite earlier ones. Example:
        // [Cash, Card, Card, Account] with default 4, no card marked default and Google Pay not
        // preferred: steps one to three find nothing, the fold yields (3, 2, 0) and 3 is returned;
        // an empty list gives -1.
        return paymentOptions.foldIndexed(Triple(-1, -1, -1)) { index, (accountIndex, creditCardIndex, cashIndex), item ->
            when {
                item is AccountPayment -> {
                    Logger.debug("getPaymentIndexOfDefault priority Account")
                    Triple(index, creditCardIndex, cashIndex)
                }
                item is CreditCardPayment -> {
                    Logger.debug("getPaymentIndexOfDefault priority CreditCard")
                    Triple(accountIndex, index, cashIndex)
                }
                item is CashPayment -> {
                    Logger.debug("getPaymentIndexOfDefault priority Cash")
                    Triple(accountIndex, creditCardIndex, index)
                }

                else -> Triple(accountIndex, creditCardIndex, cashIndex)
            }
        }.let {
            when {
                it.first != -1 -> it.first
                it.second != -1 -> it.second
                it.third != -1 -> it.third
                else -> -1
            }
        }
    }

    /**
     * Returns the first option that matches the user's payment: cash and account by payment type
     * code, Google Pay by class, a card by cardId; a payment that meets none of these conditions
     * gives -1.
     */
    fun getPaymentIndexOfSelected(paymentOptions: List<PaymentOption>, userPayment: PaymentOption): Int {
        Logger.debug("getPaymentIndexOfSelected $userPayment")
        paymentOptions.forEachIndexed { index, paymentOption ->
            if (paymentOption is CashPayment && userPayment.paymentType == 1) {
                Logger.debug("getPaymentIndexOfSelected Cash")
                return index
            } else if (paymentOption is AccountPayment && userPayment.paymentType == 2) {
                Logger.debug("getPaymentIndexOfSelected Account")
                return index
            } else if (paymentOption is GooglePayPayment && userPayment is GooglePayPayment) {
                Logger.debug("getPaymentIndexOfSelected GooglePay")
                return index
            } else if (paymentOption is CreditCardPayment && userPayment is CreditCardPayment) {
                if (paymentOption.creditCard.cardId == userPayment.creditCard.cardId) {
                    Logger.debug("getPaymentIndexOfSelected CreditCard")
                    return index
                }
            }
        }
        return -1
    }

    /**
     * The card found for the company, wrapped by PaymentOptionFactory; NoPayment when there is
     * none, which getSelectedPaymentIndex then leaves unselected.
     */
    fun getCreditCardPayment(companyId: Int, userPaymentMethodData: UserPaymentMethodData): PaymentOption =
        userPaymentMethodData.findCardByCompany(companyId)?.let {
            PaymentOptionFactory.creditCardOption(it, userPaymentMethodData)
        } ?: NoPayment()

    fun findMatchingClass(
        oldSelectedClass: CarClassSelection,
        newClassList: List<CarClassSelection>,
        defaultSelectedClass: CarClassSelection
    ): CarClassSelection {
        // Only after the user picked a class is the old choice carried over: first an active class
        // with the same id, then an active class of the same kind (subCategory), else the new default.
        // Inactive classes never match.
        return when {
            !useDefaultSelection -> {
                // Example: the old class has id 12; the new list holds id 12 inactive and an
                // active class with the same subCategory, so that active class is returned.
                newClassList.find {
                    oldSelectedClass.carClass.id == it.carClass.id && it.carClass.isActive
                } ?: newClassList.find {
                    oldSelectedClass.carClass.subCategory == it.carClass.subCategory && it.carClass.isActive
                } ?: defaultSelectedClass
            }
            else -> defaultSelectedClass
        }
    }
}

/** The class with its pricing response, as the aggregated response pairs them. */
private val CarClassSelection.carClassEntry: AggregatedResponse.CarClassWithPrice
    get() = AggregatedResponse.CarClassWithPrice(carClass, pricingState.pricingResponseOrNull())
