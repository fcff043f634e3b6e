/*
 * Builds the rows of the order-confirmation drawer that lists the selected class's additional
 * order fields, and turns a tap on a row into the editor that changes that field. activate()
 * combines the order state, route data, order media, error-marking flag, route UI mode and the
 * pickup and destination data, then passes them through createFieldItems to get the rows. The rows
 * go to the drawer interactor, the Compose uiState and the LiveData of the XML drawer. Every row's
 * click emits an InternalAdditionalFieldsUiDataModel into fieldSubject, which DrawerItemResolver
 * turns into a DrawerScreen. A counter may open a bottom-sheet picker, and other screens reach the
 * wizard activity through observeWizardScreens. Because fieldSubject is a PublishSubject, clicks
 * made before activate() subscribes to it are lost.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import android.util.Range
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import unnamed.BookingState
import unnamed.ClassState
import unnamed.CounterPickerState
import unnamed.DrawerItemState
import unnamed.DrawerListState
import unnamed.FormField
import unnamed.GettFlow
import unnamed.Logger
import unnamed.PackageDetailsData
import unnamed.RaiseBottomSheetParams
import unnamed.VisibleFieldsSource

/**
 * All collaborators come from gettFlow; only onCounterPicked and the emit helpers act outside the
 * streams that activate() sets up.
 */
class AdditionalFieldsDrawerViewModel(gettFlow: GettFlow) : BaseDrawerViewModel() {

    /**
     * Receives the finished rows through setItems and supplies the error-marking flag, the route
     * UI mode and the debounced confirm that makes rows shake.
     */
    private val drawerInteractor = gettFlow.orderParams.confirmationDrawer
    /**
     * Supplies the confirmation UI mode, route data, order media and the wizard-screen stream that
     * finally opens editors.
     */
    private val orderFlowHandler = gettFlow.actionProcessor
    /**
     * Source of the order state and of the pickup and destination data, and sink for counter
     * values saved through onSelectedClassTrigger.
     */
    private val screenStateHolder = gettFlow.rideStateInteractor
    /**
     * Only its pwgFlowStream is read, as the second input to the edit-mode stream.
     */
    private val rolloutState = gettFlow.orderStateStore
    /**
     * Every row click, from the Compose or the XML drawer, ends here as a model; the click
     * pipeline in activate() is its only internal subscriber.
     */
    private val fieldSubject = PublishSubject.create<InternalAdditionalFieldsUiDataModel>()

    /**
     * Typed Any because it carries the outputs of several different screen mappers;
     * observeWizardScreens reads from it.
     */
    private val navigationSubject = PublishSubject.create<Any>()
    /**
     * Apart from returning a fresh list, this writes titleState. Each onClick lambda captures the
     * values read at build time, so a click edits the value as it was when the list was last
     * rebuilt, and each input change produces a new list.
     */
    fun createFieldItems(
        selectedDivisionData: OrderState.Data,
        additionalFieldUserSelectionInput: VisibleFieldsSource,
        shouldAddFlightNumber: Boolean,
        markMissingMandatoryFields: Boolean,
        categoryMedia: BookingState,
        routeUiMode: RouteDrawerViewModel.UiMode,
        pickupData: GettAddressData,
        destinationData: GettAddressData,
    ): List<DrawerItemState> {

        // The class the user selected; its server-defined fields, caps and delivery settings drive
        // most of the choices below.
        val cc = selectedDivisionData.selectedClass.carClass
        val items = mutableListOf<DrawerItemState>()
        // A drawable resource id, used as the default leading icon of reference, generic and other
        // counter rows.
        val subtitleHintColor = R.drawable.ic_object_reference_fileds
        // The mandatory placeholder, shown in any empty mandatory row and in empty note rows. The
        // next line is the optional placeholder, shown in empty optional rows when property is
        // true, and in every empty optional contact row.
        var subtitle: NativeText = NativeText.Simple(categoryMedia.fieldsMedia.mandatoryPlaceholder)
        var subtitleActiveColor: NativeText = NativeText.Simple(categoryMedia.drawerMedia.optionalPlaceholder)

        // When true, the reference, generic, counter, parcel and flight rows never shake, and
        // their empty optional subtitles show the optional placeholder instead of the empty value.
        val property = FeatureFlags.isVerticalClassListEnabled

        // The title reads as ready only when the route's delivery details are valid and every mandatory field,
        // including the flight number when requested, is filled.
        val isCanChangeDestination =
            selectedDivisionData.isDeliveryDetailsValid(pickupData, destinationData) && selectedDivisionData.isFormValid(
                shouldAddFlightNumber,
                pickupData,
                destinationData
            )
        // The holders are read only for isShowFullAddress, which decides whether the pickup-note
        // and destination-note rows are added at the end.
        val pickupAddressHolder =
            selectedDivisionData.selectedClass.carClass.getFullAddressPrimary(1)

        val destinationAddressHolder =
            selectedDivisionData.selectedClass.carClass.getFullAddressPrimary(2)

        // titleState is a Compose MutableState, so setting it here updates the drawer title on
        // every rebuild, even if the list itself has not changed.
        titleState.value =
            if (isCanChangeDestination) categoryMedia.drawerMedia.readyTitle
                .toNativeText() else categoryMedia.drawerMedia.missingFieldsTitle.toNativeText()

        // Rows appear in the server's field order (the class's fields for its category), and the
        // flight number, pickup note and destination note rows are always appended after them.
        for (field in cc.getOrderFieldsForCategory()) {

            // Types are matched as exact strings. An unknown type adds no row, and so does a row
            // whose field object is not of the expected class, because of the continue on a failed
            // cast.
            when (field.type) {

                "reference" -> {
                    // A field reported as "reference" that is not a ReferenceOrderField is skipped
                    // silently.
                    val refField = field as? ReferenceOrderField ?: continue
                    // A dependent reference field (not independent) is shown only once the user
                    // selection lists its name in visibleFields.
                    if (!refField.isIndependent &&
                        !additionalFieldUserSelectionInput.visibleFields
                            .contains(refField.name)
                    ) continue

                    // Uses the user's choice, otherwise the field's default value, otherwise "".
                    val value = getReferenceValue(additionalFieldUserSelectionInput, refField)

                    // True only for a mandatory field with no value; it selects the mandatory
                    // placeholder.
                    val isEmpty = refField.isMandatory && value.isEmpty()
                    // The shake also needs the drawer to be asked to mark missing fields, which
                    // comes from markMissingMandatoryFields.
                    val showErrorMark =
                        refField.isMandatory && markMissingMandatoryFields && value.isEmpty() && !property

                    // Mandatory and empty gives the mandatory placeholder. Optional and empty with
                    // property gives the optional placeholder. Optional and empty without property
                    // shows the empty value. Anything else shows the value itself.
                    val action = if (isEmpty) subtitle
                    else if (value.isEmpty() && property) subtitleActiveColor else value.toNativeText()

                    // The click sends the field and its captured value, so the editor opens
                    // prefilled with what the row shows.
                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(refField.title.orEmpty())),
                        subtitle = mutableStateOf(action),

                        isShakeable = mutableStateOf(showErrorMark),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) subtitleHintColor else null),

                        onClick = mutableStateOf({ emitGenericField(field, value) })
                    )
                }

                "note_to_supplier" -> {
                    // Under the flag an optional note to the supplier gets no row at all.
                    val additionalField = field as? GenericOrderField ?: continue
                    if (!additionalField.isMandatory && FeatureFlags.isVerticalClassListEnabled) continue

                    // The stored note is looked up per class kind, so switching between a business
                    // and a non-business class can show a different note.
                    val value =
                        additionalFieldUserSelectionInput.getNoteToSupplier(cc.isBusiness).orEmpty()

                    val isEmpty = additionalField.isMandatory && value.isEmpty()
                    // Under the flag only mandatory notes reach this point, and this mark does not
                    // test property, so an empty one can still shake.
                    val showErrorMark = additionalField.isMandatory && markMissingMandatoryFields && value.isEmpty()

                    // A plain String: there is no optional placeholder for this type, so an empty
                    // optional note shows an empty subtitle.
                    val action = if (isEmpty) categoryMedia.fieldsMedia.mandatoryPlaceholder
                    else value

                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(additionalField.title.orEmpty())),
                        subtitle = mutableStateOf(NativeText.Simple(action)),

                        isShakeable = mutableStateOf(showErrorMark),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) subtitleHintColor else null),

                        onClick = mutableStateOf({

                            emitGenericField(field, value)
                        })
                    )
                }

                "generic" -> {
                    val genericField = field as? GenericOrderField ?: continue
                    // A generic value is looked up by the field's name and falls back to "" when
                    // it is missing.
                    val value = additionalFieldUserSelectionInput.genericValues[genericField.name] ?: ""

                    val isEmpty = genericField.isMandatory && value.isEmpty()
                    val showErrorMark =
                        genericField.isMandatory && markMissingMandatoryFields && value.isEmpty() && !property

                    val action = if (isEmpty) subtitle
                    else if (value.isEmpty() && property) subtitleActiveColor else value.toNativeText()



                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(genericField.title.orEmpty())),
                        subtitle = mutableStateOf(action),

                        isShakeable = mutableStateOf(showErrorMark),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) subtitleHintColor else null),


                        onClick = mutableStateOf({

                            emitGenericField(field, value)
                        })
                    )
                }

                "counter_field" -> {
                    // A counter row requires a CounterFieldsFiled object; anything else is
                    // skipped.
                    val counterField = field as? CounterFieldsFiled ?: continue
                    // The stored Int is turned into text, so 3 becomes "3" and a missing entry
                    // becomes "", which counts as empty below.
                    val counterValue =
                        additionalFieldUserSelectionInput.counterValues[counterField.name]?.toString().orEmpty()
                    val isEmpty = counterField.isMandatory && counterValue.isEmpty()
                    val isMandatoryFieldNotFilled =
                        counterField.isMandatory && markMissingMandatoryFields && counterValue.isEmpty() && !property

                    // Only passengers and suitcases are capped by the class, when it sets a cap. Any
                    // other counter is unbounded.
                    val max = when (counterField.name) {
                        "num_of_passengers" -> cc.classMaxSeats ?: Int.MAX_VALUE
                        "num_of_suitcases" -> cc.classMaxLuggage ?: Int.MAX_VALUE
                        else -> Int.MAX_VALUE
                    }

                    // Follows the same three-way placeholder rule as the reference rows.
                    val newsubtitle =
                        if (isEmpty) subtitle
                        else if (counterValue.isEmpty() && property) subtitleActiveColor
                        else counterValue.toNativeText()

                    // Passengers and suitcases get their own icons, and other counters use the
                    // default icon.
                    val isNewFilter = when (counterField.name) {
                        "num_of_passengers" -> R.drawable.ic_human_people
                        "num_of_suitcases" -> R.drawable.ic_object_luggage
                        else -> subtitleHintColor
                    }
                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(counterField.title.orEmpty())),
                        subtitle = mutableStateOf(newsubtitle),

                        isShakeable = mutableStateOf(isMandatoryFieldNotFilled),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) isNewFilter else null),

                        onClick = mutableStateOf({
                            // max travels with the click so the editor or picker can limit the
                            // range, for example to classMaxSeats for passengers.
                            emitCounterField(field, counterValue, max = max)
                        })
                    )
                }

                "parcel" -> {
                    // The delivery check comes before the cast, so a non-delivery class never
                    // shows a parcel row whatever the field's object is.
                    if (!cc.isDelivery) continue

                    // The class's per-dropoff limit, or 4 when the class has no delivery settings
                    // or no limit.
                    val max = cc.carClassDeliverySettings?.maxParcelsPerDropoff ?: PACKAGE_MAX_DEFAULT
                    // No packages gives "". One package, or a limit of 1, gives the first
                    // package's name. Otherwise it gives the count and the label, for example
                    // three packages with a limit of 4 give "3 " followed by packagesLabel.
                    val count = if (additionalFieldUserSelectionInput.packages
                            .isNotEmpty()
                    ) if ((additionalFieldUserSelectionInput.packages.size == 1) or
                        (max == 1)
                    ) (additionalFieldUserSelectionInput.packages[0] as PackageDetailsData).name

                    else "${additionalFieldUserSelectionInput.packages.size} ${categoryMedia.parcelMedia.packagesLabel}"
                    else ""
                    // Checked after count is built; a failed cast still drops the row.
                    val deliveryField = field as? DeliveryOrderField ?: continue
                    val isMandatoryFieldNotFilled =
                        deliveryField.isMandatory && count.isEmpty()
                    val showErrorMark =
                        deliveryField.isMandatory && markMissingMandatoryFields && count.isEmpty() && !property

                    val action = if (isMandatoryFieldNotFilled) subtitle
                    else if (count.isEmpty() && property) subtitleActiveColor else count.toNativeText()

                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(deliveryField.title.orEmpty())),
                        subtitle = mutableStateOf(action),

                        isShakeable = mutableStateOf(showErrorMark),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) R.drawable.ic_object_parcel else null),

                        onClick = mutableStateOf({
                            // The editor receives the field's default value, not the package
                            // summary shown in the row.
                            emitParcelField(field, deliveryField)
                        })
                    )
                }

                "pickup_contact" -> {
                    // Contact rows exist only under the flag and for delivery classes, so property
                    // is true in this branch.
                    if (!FeatureFlags.isVerticalClassListEnabled || !cc.isDelivery) continue

                    // The text is the contact's name, followed by ", " and the first phone number
                    // when there is one. A name N with first phone P gives "N, P", and an empty
                    // name with phone P gives ", P".
                    val textNote = when (val contactMode = routeUiMode.contactMode()) {
                        is ContactAccessibility.ShowPickup -> {

                            // A contact with neither a name nor any phone entry gives "", which
                            // leaves the row on its placeholder.
                            if ((contactMode.contact.name.isNotEmpty() || contactMode.contact.phoneList.isNotEmpty())) {

                                contactMode.contact.name + (if (contactMode.contact.phoneList.isNotEmpty() &&
                                    contactMode.contact.phoneList[0].phoneNumber.isNotEmpty()
                                ) ", " + contactMode.contact.phoneList[0].phoneNumber else "")
                            } else ""
                        }

                        is ContactAccessibility.ShowPickupAndDestination -> {
                            if ((contactMode.pickup.name.isNotEmpty() || contactMode.pickup.phoneList.isNotEmpty())) {
                                contactMode.pickup.name + (if (contactMode.pickup.phoneList.isNotEmpty() &&
                                    contactMode.pickup.phoneList[0].phoneNumber.isNotEmpty()
                                ) ", " + contactMode.pickup.phoneList[0].phoneNumber else "")
                            } else ""
                        }

                        else -> ""
                    }

                    // The mandatory flag is taken from the DeliveryOrderField; other object types
                    // drop the row.
                    val pickupContactField = field as? DeliveryOrderField ?: continue
                    val isMandatoryFieldNotFilled =
                        pickupContactField.isMandatory && textNote.isEmpty()

                    // Mandatory and empty gives the mandatory placeholder, empty gives the
                    // optional placeholder, and otherwise the contact text is shown.
                    val action = if (isMandatoryFieldNotFilled) subtitle
                    else if (textNote.isEmpty()) subtitleActiveColor else textNote.toNativeText()

                    // The model is built eagerly with the field's default value, not the shown
                    // contact. flowType is null unless routeUiMode is Show.
                    val note = createModel(field, pickupContactField.data?.media?.defaultValue.orEmpty())
                        .apply {
                            this.flowType = (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.pickupContactFlowType()
                        }
                    // The title comes from the contact media labels, not from the server field.
                    // shouldShake is always false, so this row never shakes.
                    items += DrawerItemState(
                        title = mutableStateOf(NativeText.Simple(categoryMedia.contactMedia.labels.pickupContactTitle)),
                        subtitle = mutableStateOf(action),

                        shouldShake = mutableStateOf(false),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) R.drawable.ic_person_pickup else null),

                        onClick = mutableStateOf({
                            // Emits the prebuilt model unchanged; no value is read at click time.
                            emitPickupContact(note)
                        })
                    )
                }

                "dropoff_contact" -> {
                    // Same gating as the pickup contact row.
                    if (!FeatureFlags.isVerticalClassListEnabled || !cc.isDelivery) continue

                    // Built the same way as the pickup text, but from the destination side of the
                    // contact mode.
                    val textNote = when (val contactMode = routeUiMode.contactMode()) {
                        is ContactAccessibility.ShowDestination -> {

                            if ((contactMode.contact.name.isNotEmpty() || contactMode.contact.phoneList.isNotEmpty())) {
                                contactMode.contact.name + (if (contactMode.contact.phoneList.isNotEmpty() &&
                                    contactMode.contact.phoneList[0].phoneNumber.isNotEmpty()
                                ) ", " + contactMode.contact.phoneList[0].phoneNumber else "")
                            } else ""
                        }

                        is ContactAccessibility.ShowPickupAndDestination -> {

                            if ((contactMode.destination.name.isNotEmpty() || contactMode.destination.phoneList.isNotEmpty())) {
                                contactMode.destination.name + (if (contactMode.destination.phoneList.isNotEmpty() &&
                                    contactMode.destination.phoneList[0].phoneNumber.isNotEmpty()
                                ) ", " + contactMode.destination.phoneList[0].phoneNumber else "")
                            } else ""
                        }

                        else -> ""
                    }

                    // A field that is not a DeliveryOrderField adds no dropoff contact row.
                    val dropOffContacts = field as? DeliveryOrderField ?: continue
                    val isMandatoryFieldNotFilled =
                        dropOffContacts.isMandatory && textNote.isEmpty()

                    // The same placeholder rule as the pickup contact row.
                    val action = if (isMandatoryFieldNotFilled) subtitle
                    else if (textNote.isEmpty()) subtitleActiveColor else textNote.toNativeText()

                    // flowType is null unless routeUiMode is Show.
                    val note = createModel(field, dropOffContacts.data?.media?.defaultValue.orEmpty())
                        .apply {
                            this.flowType = (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.destinationContactFlowType()
                        }
                    // The title comes from the dropoff label and the row never shakes.
                    items += DrawerItemState(
                        title = mutableStateOf(
                            NativeText.Simple(
                                categoryMedia.contactMedia
                                    .labels.dropoffContactTitle
                            )
                        ),
                        subtitle = mutableStateOf(action),

                        shouldShake = mutableStateOf(false),
                        leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) R.drawable.ic_person_dropoff else null),

                        onClick = mutableStateOf({
                            // Emits the prebuilt dropoff contact model unchanged.
                            emitDropoffContact(note)
                        })
                    )
                }

                else -> {}
            }
        }

        // The flight number is not a server field: the caller decides with shouldAddFlightNumber,
        // and the row follows every server field.
        if (shouldAddFlightNumber) {

            val value = additionalFieldUserSelectionInput.flightNumber.orEmpty()
            // Mandatory only when the class's future-order settings say so; missing settings make
            // it optional.
            val isMandatoryFieldNotFilled = (cc.futureOrderSettings?.isFlightCodeMandatory == true) && value.isEmpty()
            val showErrorMark =
                (cc.futureOrderSettings?.isFlightCodeMandatory == true) && markMissingMandatoryFields && value.isEmpty() && !property

            // Follows the same placeholder rule as the reference rows, using the flight code's own
            // mandatory flag.
            val value2 = if (isMandatoryFieldNotFilled) subtitle
            else if (value.isEmpty() && property) subtitleActiveColor else value.toNativeText()

            items += DrawerItemState(
                title = mutableStateOf(NativeText.Simple(categoryMedia.fieldsMedia.flightNumberTitle)),
                subtitle = mutableStateOf(value2),

                isShakeable = mutableStateOf(showErrorMark),
                leadingIconRes = mutableStateOf(if (FeatureFlags.isVerticalClassListEnabled) R.drawable.ic_object_airplane else null),

                onClick = mutableStateOf({
                    // The model is rebuilt at click time from the selection captured when the list
                    // was built.
                    emitFlightNumberField(
                        additionalFieldUserSelectionInput,
                        categoryMedia
                    )
                })
            )
        }

        // Needs the flag and a pickup address that shows its full form.
        if (FeatureFlags.isVerticalClassListEnabled && pickupAddressHolder.isShowFullAddress) {
            val selectedNote =
                selectedDivisionData.additionalFieldAdded.pickupNote.orEmpty()

            // An empty note shows the mandatory placeholder text, even though this row never
            // shakes.
            val value = if (selectedNote.isEmpty()) subtitle else selectedNote.toNativeText()

            // This is null unless routeUiMode is Show, and a click on a null model emits
            // nothing.
            val destinationField = (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.createPickupNote()
            // The icon is fixed and does not depend on the flag, because the flag is already true
            // here.
            items += DrawerItemState(
                title = mutableStateOf(NativeText.Simple(categoryMedia.drawerMedia.pickupNoteTitle)),
                subtitle = mutableStateOf(value),

                shouldShake = mutableStateOf(false),
                leadingIconRes = mutableStateOf(R.drawable.ic_object_reference_fileds),

                onClick = mutableStateOf({
                    emitSelectedNote(destinationField)
                })
            )
        }

        // The same gating, checked against the destination address.
        if (FeatureFlags.isVerticalClassListEnabled && destinationAddressHolder.isShowFullAddress) {
            val destinationNote =
                selectedDivisionData.additionalFieldAdded.destinationNote

            // A null note is treated like an empty one.
            val text = if (destinationNote.isNullOrEmpty()) subtitle
            else destinationNote.toNativeText()
            // Null unless routeUiMode is Show, in which case a click emits nothing.
            val destinationField = (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.createDestinationNote()

            items += DrawerItemState(
                title = mutableStateOf(NativeText.Simple(categoryMedia.drawerMedia.destinationNoteTitle)),
                subtitle = mutableStateOf(text),

                shouldShake = mutableStateOf(false),
                leadingIconRes = mutableStateOf(R.drawable.ic_object_reference_fileds),

                onClick = mutableStateOf({
                    emitDestinationNote(destinationField)
                })
            )
        }

        // Order: the server fields in their given order, then the flight number, the pickup note
        // and the destination note.
        return items
    }

    /**
     * The model carries the field's default value, or "" when its data, media or default is
     * missing.
     */
    private fun emitParcelField(
        field: OrderField,
        deliveryField: DeliveryOrderField
    ) = fieldSubject.onNext(createModel(field, deliveryField.data?.media?.defaultValue ?: ""))

    /**
     * Contact models are built while the rows are made, so these helpers only forward them.
     */
    private fun emitPickupContact(field: InternalAdditionalFieldsUiDataModel) =
        fieldSubject.onNext(field)

    private fun emitDropoffContact(field: InternalAdditionalFieldsUiDataModel) =
        fieldSubject.onNext(field)

    /**
     * Uses createModel's default max of Int.MAX_VALUE, which suits non-counter fields.
     */
    private fun emitGenericField(
        field: OrderField,
        value: String
    ) = fieldSubject.onNext(createModel(field, value))

    /**
     * The only caller here always passes an Int; a null max would also become Int.MAX_VALUE.
     */
    private fun emitCounterField(
        field: OrderField,
        counterValue: String,
        max: Int?
    ) = fieldSubject.onNext(createModel(field, counterValue, max ?: Int.MAX_VALUE))

    /**
     * Builds a new flight-number model on each click instead of reusing one.
     */
    private fun emitFlightNumberField(
        additionalFieldUserSelectionInput: VisibleFieldsSource,
        categoryMedia: BookingState
    ) = fieldSubject.onNext(buildFlightNumberModel(additionalFieldUserSelectionInput, categoryMedia))

    /**
     * A null model, which happens whenever routeUiMode is not Show, produces no click and no log
     * line.
     */
    private fun emitSelectedNote(field: InternalAdditionalFieldsUiDataModel?) =
        field?.let {
            Logger.log(" activity open from dest note")
            fieldSubject.onNext(field)
        }

    /**
     * Logs the same text as emitSelectedNote, so the two note rows cannot be told apart in the
     * log.
     */
    private fun emitDestinationNote(field: InternalAdditionalFieldsUiDataModel?) =
        field?.let {
            Logger.log(" activity open from dest note")
            fieldSubject.onNext(field)
        }

    /**
     * Compose side of the drawer: drawerItems is replaced on each row list, and shakeItems is set
     * to true on confirm but never reset in this class.
     */
    val uiState = DrawerListState()

    /**
     * The streams of the classic XML drawer (AdditionalFieldsDrawerView): its rows and whether it
     * shows, the shake of the missing mandatory fields, and the field screen a row opens. A row's
     * click goes into fieldClicks (the same stream as the Compose rows' clicks); while the XML
     * drawer observes openFieldTrigger it opens the field's screen itself.
     */
    val fieldClicks: PublishSubject<InternalAdditionalFieldsUiDataModel> get() = fieldSubject
    /**
     * Posted true when the list has rows and false when it is empty.
     */
    val visibilityTrigger = MutableLiveData<Boolean>()
    /**
     * Fires once per debounced confirm, at the same time the Compose rows are told to shake.
     */
    val markErrorsTrigger = SingleTriggerLiveData<Unit>()
    /**
     * Posted only through withLatestFrom, so it waits for at least one selected order state.
     */
    val uiDataTrigger = MutableLiveData<AdditionalFieldsUiDataParams>()
    /**
     * Its observers decide whether the XML drawer or the pipeline in activate() handles a click;
     * see postIfObserved.
     */
    val openFieldTrigger = SingleTriggerLiveData<AdditionalFieldsDataBundle>()

    /**
     * The rows of the XML drawer; options is the selected class's id, so a new class redraws the
     * whole list.
     */
    data class AdditionalFieldsUiDataParams(
        val fields: ArrayList<DrawerItemState>,
        val options: Int
    )

    /**
     * A clicked field and the screen that edits it (as DrawerItemResolver picks it): the flight
     * number, the package details, the counter picker, or else the field's own screen.
     */
    data class AdditionalFieldsDataBundle(
        val uiData: InternalAdditionalFieldsUiDataModel,
        val isFlightNumber: Boolean,
        val isParcel: Boolean,
        val isCounter: Boolean
    )

    /**
     * The XML drawer's counter picker saved [value] for [field]: the class state takes it as the
     * Compose picker's done does.
     */
    fun onCounterPicked(field: CounterFieldsFiled, value: Int) {
        // Stores the value the same way as the Compose picker's onDone, but without analytics and
        // without closing a sheet.
        screenStateHolder.onSelectedClassTrigger(
            ClassState.Selected(
                FormField.FieldsCounter(
                    field.name,
                    value
                )
            )
        )
    }

    /**
     * Returns whether any active observer exists and posts only in that case, so the result tells
     * the click pipeline whether the XML drawer took the click. postValue delivers on the main
     * thread later, not right away.
     */
    private fun <T> MutableLiveData<T>.postIfObserved(value: T): Boolean =
        hasActiveObservers().also { observed -> if (observed) postValue(value) }
    /**
     * Starts empty and is set on each createFieldItems call.
     */
    val titleState: MutableState<NativeText> = mutableStateOf(NativeText.empty())

    /**
     * Each call subscribes to everything again and keeps the disposables through addDisposable.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        // Repeated equal values are dropped before they reach the edit-mode stream.
        val isPwg = rolloutState.pwgFlowStream
            .distinctUntilChanged()
            .shareInScope()

        // Because of withLatestFrom, a confirmation mode emitted before isPwg's first value is
        // dropped, and later modes pair with isPwg's latest value.
        val isEditMode = orderFlowHandler.observeConfirmationUiMode()
            .map(ConfirmationModeFilter)
            .withLatestFrom(isPwg)
            .map(FirstTrueSecondFalseMapper)
            .shareInScope()

        // The order state while it holds a selected class.
        val selectedOrderState = screenStateHolder.getResultFlow()
            .filter { it is OrderState.Data }
            .map { it as OrderState.Data }
            .shareInScope()

        // No rows appear until all seven sources have emitted once, and after that any single
        // emission rebuilds the whole list.
        val visibleFields = Observable.combineLatest(
            selectedOrderState,
            orderFlowHandler.getRouteDataFlow(),
            orderFlowHandler.observeOrderMedia(),
            drawerInteractor.markMissingMandatoryFields.distinctUntilChanged(),
            drawerInteractor.routeUiMode,
            screenStateHolder.getPickupDataFlow(),
            screenStateHolder.getDestinationDataFlow(),
            SevenTupleCreator
        )
            .map {
                // The tuple order differs from the parameter order: second goes in as
                // shouldAddFlightNumber, fourth as markMissingMandatoryFields and third as
                // categoryMedia. The user selection comes from the order state itself.
                createFieldItems(
                    it.first,
                    it.first.additionalFieldAdded,
                    it.second,
                    it.fourth,
                    it.third,
                    it.fifth,
                    it.sixth,
                    it.seventh
                )
            }
            .shareInScope()

        // switchMap drops the previous inner stream whenever the edit mode emits, so only rows for
        // the current mode arrive.
        val fieldItems = isEditMode
            .switchMap(VisibleFieldsSwitch(visibleFields))
            .shareInScope()

        // AdditionalFieldsSaver runs before the filter, so clicks that the XML drawer handles pass
        // through it too. withLatestFrom then drops clicks made before any order state exists.
        val getClickResults = fieldSubject
            .throttleOnClick()
            .doOnNext(AdditionalFieldsSaver)
            .withLatestFrom(selectedOrderState)
            // A click the XML drawer takes (it opens the screen itself) goes no further.
            .filter { clicked ->
                val screen = DrawerItemResolver.resolveItem(clicked)
                // When the XML drawer observes openFieldTrigger, the bundle is posted and the
                // filter returns false, so the click stops here.
                !openFieldTrigger.postIfObserved(
                    AdditionalFieldsDataBundle(
                        uiData = clicked.first,
                        isFlightNumber = screen is DrawerScreen.FlightNumber,
                        isParcel = screen is DrawerScreen.PackageDetails,
                        isCounter = screen is DrawerScreen.FieldsCounterScreen
                    )
                )
            }
            .map(DrawerItemResolver)
            .shareInScope()
        // Each branch below picks one kind of resolved screen from the same click results.
        val fieldCounterWithScreen = getClickResults
            .filter(CounterWithVerticalListFilter)
            .map(CounterItemTypeCaster)
            .map(FieldsCounterScreenMapper)
            .shareInScope()

        // Counters that pass this filter open the bottom-sheet picker further down rather than a
        // navigation screen.
        val fieldCounterWithoutScreen = getClickResults
            .filter(CounterWithoutVerticalListFilter)
            .map(CounterItemCaster)
            .map(CounterUiMapper)
            .shareInScope()

        // Results that pass FieldItemFilter become field editor screens.
        val mapperFieldsForm = getClickResults
            .filter(FieldItemFilter)
            .map(AdditionalFieldsScreenMapper)
            .shareInScope()

        // Results that pass DisplayOnlyItemFilter are mapped by FlightNumberMapper.
        val getFlightNumberClick =
            getClickResults.filter(DisplayOnlyItemFilter)
                .map(FlightNumberMapper)
                .shareInScope()

        // Results that pass ParcelItemFilter are mapped to the package details screen.
        val getPackageDetailsClick = getClickResults
            .filter(ParcelItemFilter)
            .map(PackageDetailsMapper)
            .shareInScope()

        // Contact results are cast, then mapped to a contact details screen.
        val getCostCenterClick = getClickResults
            .filter(ContactItemFilter)
            .map(ContactItemCaster)
            .map(ContactDetailsScreenMapper)
            .shareInScope()

        // Every resolved branch except the picker counter ends up here; the picker never goes
        // through navigation.
        val mergedNavigationEvents = Observable.merge(
            mapperFieldsForm,
            getFlightNumberClick,
            getPackageDetailsClick,
            Observable.merge(
                getCostCenterClick,
                fieldCounterWithScreen
            )
        )

        // One rows emission updates the drawer interactor, the Compose state and the XML
        // visibility, in that order.
        addDisposable(fieldItems.subscribe {
            Logger.log("listOfItems $it")
            drawerInteractor.setItems(it)
            uiState.drawerItems.value = it
            visibilityTrigger.postValue(it.isNotEmpty())
        })

        // The XML rows travel with the selected class id; see AdditionalFieldsUiDataParams.
        addDisposable(fieldItems.withLatestFrom(selectedOrderState).subscribe { (items, orderState) ->
            uiDataTrigger.postValue(AdditionalFieldsUiDataParams(ArrayList(items), orderState.selectedClass.carClass.id))
        })

        // Builds a picker state per click. For passengers with no value and a cap of 4, the pick
        // starts at 1 with range 1 to 4. For suitcases with value "2", the pick starts at 2 with
        // range 0 to the cap.
        addDisposable(fieldCounterWithoutScreen.map { counterModel ->
            val field = counterModel.counterField
            val value = counterModel.currentUserSelection
            val maxValue = counterModel.maxCounter
            // Used as both the lowest value and the default: 1 for passengers, 0 for any other
            // counter.
            val isPassenger = if (field.name == "num_of_passengers") 1 else 0

            CounterPickerState().apply {
                counterTitle.value = field.title?.toNativeText() ?: NativeText.empty()
                note.value = field.data?.media?.disclaimerText?.toNativeText() ?: NativeText.empty()
                // The value came from an Int, so parseInt reads it back; when it is empty the pick
                // starts at the minimum.
                currentPick.value = if (value.isNotEmpty()) Integer.parseInt(value) else isPassenger
                doneActionText.value =
                    NativeText.Resource(com.veldevia.android.R.string.history_filters_done_button)
                pickerRange.value = Range(isPassenger, maxValue)
                // Saving tracks analytics, stores the value in the class state, and then closes
                // the sheet.
                onDone = { counterValue ->
                    AnalyticsEventTracker.getInstance().trackCounterSaved(
                        counterModel.screenType,
                        field.type,
                        field.title,
                        field.isMandatory,
                        "number",
                        counterValue.toString(),
                        false,
                        null,
                        field.name,
                        "save_button"
                    )
                    screenStateHolder.onSelectedClassTrigger(
                        ClassState.Selected(
                            FormField.FieldsCounter(
                                field.name,
                                counterValue
                            )
                        )
                    )
                    composeState.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                }
                // Closing the sheet without saving is tracked as a cancel.
                onCloseAction = {
                    AnalyticsEventTracker.getInstance().trackCounterClosed(
                        counterModel.screenType,
                        field.type,
                        field.title,
                        field.isMandatory,
                        "number",
                        false,
                        null,
                        field.name
                    )
                }
            }.let {
                // "Opened" is tracked while the sheet parameters are built, before the sheet is
                // requested.
                AnalyticsEventTracker.getInstance().trackCounterOpened(
                    counterModel.screenType,
                    field.type,
                    field.title,
                    field.isMandatory,
                    "number",
                    false,
                    null,
                    field.name
                )
                RaiseBottomSheetParams(it, 21)
            }
        }
            .subscribe {
                Logger.log("open BottomSheet params - $it")
                // The sheet is shown through composeState, not through navigation.
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(it))
            })

        // Forwarding into navigationSubject lets observeWizardScreens see every navigation event.
        addDisposable(mergedNavigationEvents.subscribe {
            Logger.log("open screen trigger - $it")
            navigationSubject.onNext(it)
        })

        // Navigation events pass through observeWizardScreens before navigating, so that stream
        // decides which wizard screens are finally opened.
        addDisposable(orderFlowHandler.observeWizardScreens(navigationSubject)
            .subscribe { composeState.openActivity(ScreenDestination.AdditionalFieldsWizard(it.listOfScreenTypes)) })

        // Each debounced confirm marks missing fields in both drawers: Compose through shakeItems
        // and XML through markErrorsTrigger.
        addDisposable(drawerInteractor.debouncedConfirm().subscribe {
            Logger.log("shakeItems")
            uiState.shakeItems.value = true
            markErrorsTrigger.postValue(Unit)
        })
    }

    /**
     * DrawerItemResolver produces these from a click; the filters in activate() route each kind to
     * its own branch.
     */
    sealed class DrawerScreen {

        /**
         * Carries what the counter picker needs: the field, the current text, the upper bound, the
         * mandatory flag and the screenType that is passed to analytics.
         */
        data class FieldsCounterScreen(
            val counterField: CounterFieldsFiled,
            val currentUserSelection: String,
            val maxCounter: Int,
            val isMandatoryField: Boolean,
            val screenType: String
        ) : DrawerScreen()

        /**
         * Wraps the parameters for the contact screen.
         */
        data class ContactDetailsScreen(
            val contactScreenParams: ContactScreenParams
        ) : DrawerScreen()

        /**
         * Wraps the model for the generic field editor screen.
         */
        data class AdditionalFields(
            val internalAdditionalFieldsUiDataModel: InternalAdditionalFieldsUiDataModel
        ) : DrawerScreen()

        /**
         * Carries no data because the package and flight editors read their own state.
         */
        data object PackageDetails : DrawerScreen()
        data object FlightNumber : DrawerScreen()
    }

    companion object {
        /**
         * The parcel limit used when the class does not give one.
         */
        private const val PACKAGE_MAX_DEFAULT = 4

        /**
         * Sets editor options by field type. Types other than the three handled here keep the
         * constructor's defaults.
         */
        fun createModel(
            orderField: OrderField,
            currentUserSelection: String,
            maxCounter: Int = Int.MAX_VALUE
        ): InternalAdditionalFieldsUiDataModel {

            return InternalAdditionalFieldsUiDataModel(
                orderField,
                currentUserSelection,
                maxCounter
            ).apply {

                when (this.orderField.type) {

                    "note_to_supplier", "generic" -> {

                        // A "generic" or "note_to_supplier" field that is not a GenericOrderField
                        // gets none of these options.
                        if (this.orderField is GenericOrderField) {
                            screenTitle = this.orderField.title.orEmpty()
                            stringCounter = null
                            isVerticalScrollBarEnabled = true
                            freeTextMaxLine = 5
                            validateByServerList = false
                            allowFreeText = true
                        }
                    }

                    "reference" -> {
                        // A reference field that is not a ReferenceOrderField gets an empty title.
                        screenTitle =
                            (this.orderField as? ReferenceOrderField)?.title.orEmpty()
                        // == true turns a null flag, or a failed cast, into false.
                        validateByServerList =
                            (this.orderField as? ReferenceOrderField)?.isValidateFromList == true
                        allowFreeText = (this.orderField as? ReferenceOrderField)?.isAllowFreeText == true
                        // For example, a reference field that allows free text gets a 64-character
                        // limit.
                        if (allowFreeText) setCharLimit(64)
                    }
                }
            }
        }

        /**
         * Builds an editor model for the flight number, which has no server field.
         */
        fun buildFlightNumberModel(
            additionalFieldUserSelectionInput: VisibleFieldsSource,
            categoryMedia: BookingState
        ): InternalAdditionalFieldsUiDataModel {

            // Creates a field object with type "flight_number_type", so it matches none of
            // createModel's types.
            val field = OrderField().apply { setType("flight_number_type") }

            return InternalAdditionalFieldsUiDataModel(
                field,
                additionalFieldUserSelectionInput.flightNumber.orEmpty()
            ).apply {
                isFlightNumber = true
                screenTitle = categoryMedia.fieldsMedia.flightNumberTitle
                screenSubtitle = categoryMedia.fieldsMedia.flightNumberSubtitle
                stringCounter = null
                isVerticalScrollBarEnabled = true
                freeTextMaxLine = 5
                validateByServerList = false
                allowFreeText = true
                // Flight codes are limited to 15 characters, unlike the 64 of free-text reference
                // fields.
                setCharLimit(15)
            }
        }

        // Falls back to the field's default value when the user has not chosen one.
        fun getReferenceValue(
            additionalFieldUserSelectionInput: VisibleFieldsSource,
            referenceOrderField: ReferenceOrderField
        ): String {
            // Returns "" only when the user has no choice and the field has no default.
            return additionalFieldUserSelectionInput.referenceValues[referenceOrderField.name]
                ?: referenceOrderField.defaultValue
                ?: ""
        }
    }

}
