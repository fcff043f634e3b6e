/*
 * Gives the app one shared analytics object whose many named methods each turn a call into a
 * single debug log line. Each tracking method passes event its own name as a string literal,
 * together with the caller's values; event joins them as "name (v1, v2, ...)" and hands the text
 * to Logger.debug under the tag "Analytics". The single instance is made by the companion object
 * and reached through any of its five accessors, and the private constructor stops other code from
 * making more. init only records the application context once and logs the package name; event
 * never reads that context, so calls made before init are logged the same way. Nothing is queued,
 * counted or sent.
 */
package unnamed

import android.content.Context

/**
 * Stand-in for the outside analytics service the app reports its events to (screens shown,
 * buttons clicked, order steps). No service is reachable here: once set up with init, every event
 * is written to the log under its name with the values the caller hands over. getInstance,
 * instance, get, tracker and card3DSecureTracker all return the one tracker.
 */
class Analytics private constructor() {

    /**
     * Null until the first init; only init reads or writes it, and no event method looks at it.
     */
    private var context: Context? = null

    /**
     * Synchronized so that two threads calling init together cannot both see null and both store
     * and log; the second waits, then finds the context set and does nothing.
     */
    @Synchronized
    fun init(context: Context) {
        if (this.context == null) {
            // The application context is kept instead of the one passed in, so passing an Activity
            // does not keep that Activity alive for as long as the shared tracker lives.
            this.context = context.applicationContext
            // The safe call is needed because Kotlin cannot smart-cast a mutable property; the
            // value was assigned on the line above.
            Logger.info("Analytics", "analytics started for " + this.context?.packageName)
        }
    }

    /**
     * Touches no field, so it takes no lock. Worked example: event("x", 3, null, "a") gives "x (3,
     * null, a)", and event("x") with no values gives "x ()".
     */
    private fun event(name: String, vararg values: Any?) {
        // Each value goes through its toString and null prints as "null"; values are separated by
        // ", " and not quoted, so a value "a, b" reads like two values.
        Logger.debug("Analytics", name + values.joinToString(prefix = " (", postfix = ")"))
    }

    /**
     * The spread operator keeps each caller value as its own entry; passing values without it
     * would make the whole array one value, logged as its array text. For example,
     * addressEditBackClicked("search") gives "addressEditBackClicked (search)".
     */
    fun addressEditBackClicked(vararg values: Any?) {
        event("addressEditBackClicked", *values)
    }

    /**
     * With no arguments, as from a plain click handler, the line is "adminToolsShortcutClicked
     * ()"; the empty brackets come from joinToString's prefix and postfix.
     */
    fun adminToolsShortcutClicked(vararg values: Any?) {
        event("adminToolsShortcutClicked", *values)
    }

    /**
     * confirmationBackClicked("confirmation", true) gives "confirmationBackClicked (confirmation,
     * true)"; booleans print as true or false.
     */
    fun confirmationBackClicked(vararg values: Any?) {
        event("confirmationBackClicked", *values)
    }

    fun confirmationScreenShown(vararg values: Any?) {
        event("confirmationScreenShown", *values)
    }

    /**
     * Logs on every call; nothing remembers that the home screen was already reported, so two
     * calls in a row give two identical lines.
     */
    fun homeScreenShown(vararg values: Any?) {
        event("homeScreenShown", *values)
    }

    /**
     * locateClicked, sendLocateClicked and sendMapLocateClickedEvent log under three different
     * names even with equal values, so a log search for one finds none of the others.
     */
    fun locateClicked(vararg values: Any?) {
        event("locateClicked", *values)
    }

    /**
     * An enum value passed here prints through toString, which for an enum without an override is
     * its constant name.
     */
    fun logAccountAction(vararg values: Any?) {
        event("logAccountAction", *values)
    }

    /**
     * logCreateAccountChoice(2) gives "logCreateAccountChoice (2)"; the number is printed, not
     * mapped to any label.
     */
    fun logCreateAccountChoice(vararg values: Any?) {
        event("logCreateAccountChoice", *values)
    }

    fun logCreateAccountShown(vararg values: Any?) {
        event("logCreateAccountShown", *values)
    }

    /**
     * Enabled and disabled are separate names rather than one method with a flag, so the state is
     * carried by the event name and the values may stay empty.
     */
    fun logDestinationFavouriteDisabled(vararg values: Any?) {
        event("logDestinationFavouriteDisabled", *values)
    }

    fun logDestinationFavouriteEnabled(vararg values: Any?) {
        event("logDestinationFavouriteEnabled", *values)
    }

    /**
     * The logged name is always "logEvent"; a caller's own event name appears only as the first
     * value, e.g. logEvent("ride_booked", 3) gives "logEvent (ride_booked, 3)".
     */
    fun logEvent(vararg values: Any?) {
        event("logEvent", *values)
    }

    fun logFavouriteEnabled(vararg values: Any?) {
        event("logFavouriteEnabled", *values)
    }

    /**
     * Pickup and destination variants differ only in the literal name; with equal values their
     * lines differ only in that name.
     */
    fun logPickupFavouriteDisabled(vararg values: Any?) {
        event("logPickupFavouriteDisabled", *values)
    }

    fun logPickupFavouriteEnabled(vararg values: Any?) {
        event("logPickupFavouriteEnabled", *values)
    }

    /**
     * Cancelled and clicked are two names; nothing here checks that one follows the other.
     */
    fun logReceiveCallCancelled(vararg values: Any?) {
        event("logReceiveCallCancelled", *values)
    }

    fun logReceiveCallClicked(vararg values: Any?) {
        event("logReceiveCallClicked", *values)
    }

    /**
     * Values keep the caller's order: logScreen("home", "map") gives "logScreen (home, map)", and
     * swapping the arguments swaps them in the line.
     */
    fun logScreen(vararg values: Any?) {
        event("logScreen", *values)
    }

    /**
     * Numbers are written through toString with no formatting, so a Long of 90000 appears as 90000
     * and a Double of 1.5 as 1.5.
     */
    fun logTimerExpired(vararg values: Any?) {
        event("logTimerExpired", *values)
    }

    /**
     * markerClicked, trackMapMarkerClicked and sendSuggestedMarkerClicked are three separate names
     * in the log.
     */
    fun markerClicked(vararg values: Any?) {
        event("markerClicked", *values)
    }

    fun menuButtonClicked(vararg values: Any?) {
        event("menuButtonClicked", *values)
    }

    /**
     * The three noGpsPopupClicked methods differ only in their literal names; their values are
     * logged the same way.
     */
    fun noGpsPopupClickedOnHome(vararg values: Any?) {
        event("noGpsPopupClickedOnHome", *values)
    }

    fun noGpsPopupClickedOnMap(vararg values: Any?) {
        event("noGpsPopupClickedOnMap", *values)
    }

    fun noGpsPopupClickedOnSearch(vararg values: Any?) {
        event("noGpsPopupClickedOnSearch", *values)
    }

    /**
     * Shown and clicked are separate lines with no link between them except what the caller passes
     * as values.
     */
    fun notificationConfirmedClicked(vararg values: Any?) {
        event("notificationConfirmedClicked", *values)
    }

    fun notificationConfirmedShown(vararg values: Any?) {
        event("notificationConfirmedShown", *values)
    }

    fun notificationRoutingClicked(vararg values: Any?) {
        event("notificationRoutingClicked", *values)
    }

    fun notificationRoutingShown(vararg values: Any?) {
        event("notificationRoutingShown", *values)
    }

    /**
     * Although the name reads like a callback, it is called, not overridden: Kotlin classes are
     * final by default, and this method only logs.
     */
    fun onPriceModeSelected(vararg values: Any?) {
        event("onPriceModeSelected", *values)
    }

    /**
     * A drag to full screen is logged here under "reportDrawerDraggedToFullScreen", while
     * trackConfirmationDraggedToFullScreen logs under its own name.
     */
    fun reportDrawerDraggedToFullScreen(vararg values: Any?) {
        event("reportDrawerDraggedToFullScreen", *values)
    }

    /**
     * A date or time object passed here is printed with its own toString, so its format comes from
     * that class and not from anything set here.
     */
    fun reportFlightTimeSelected(vararg values: Any?) {
        event("reportFlightTimeSelected", *values)
    }

    fun reportOffsetAction(vararg values: Any?) {
        event("reportOffsetAction", *values)
    }

    /**
     * Only logs "reset (...)": it clears no field, and the context stored by init stays, so a
     * later init still does nothing.
     */
    fun reset(vararg values: Any?) {
        event("reset", *values)
    }

    /**
     * searchFocusShown and trackSearchFocus are different names; a value passed to one never
     * appears under the other.
     */
    fun searchFocusShown(vararg values: Any?) {
        event("searchFocusShown", *values)
    }

    fun searchScreenBackClicked(vararg values: Any?) {
        event("searchScreenBackClicked", *values)
    }

    /**
     * searchScreenShown("destination") gives "searchScreenShown (destination)".
     */
    fun searchScreenShown(vararg values: Any?) {
        event("searchScreenShown", *values)
    }

    /**
     * With two values, e.g. sendChooseOnMapLocationEvent("pickup", 51.5), the line is
     * "sendChooseOnMapLocationEvent (pickup, 51.5)".
     */
    fun sendChooseOnMapLocationEvent(vararg values: Any?) {
        event("sendChooseOnMapLocationEvent", *values)
    }

    fun sendConfirmAddressEvent(vararg values: Any?) {
        event("sendConfirmAddressEvent", *values)
    }

    fun sendEditAddressEvent(vararg values: Any?) {
        event("sendEditAddressEvent", *values)
    }

    /**
     * The Confirmation and Search variants differ only in the literal name.
     */
    fun sendEntranceSavedOnConfirmation(vararg values: Any?) {
        event("sendEntranceSavedOnConfirmation", *values)
    }

    fun sendEntranceSavedOnSearch(vararg values: Any?) {
        event("sendEntranceSavedOnSearch", *values)
    }

    fun sendHomeScreenAddressClicked(vararg values: Any?) {
        event("sendHomeScreenAddressClicked", *values)
    }

    /**
     * sendJoinExistingCompanyClicked and sendRegisterNewCompanyClicked log separately; neither
     * stores which choice was made.
     */
    fun sendJoinExistingCompanyClicked(vararg values: Any?) {
        event("sendJoinExistingCompanyClicked", *values)
    }

    fun sendLocateClicked(vararg values: Any?) {
        event("sendLocateClicked", *values)
    }

    fun sendMapLocateClickedEvent(vararg values: Any?) {
        event("sendMapLocateClickedEvent", *values)
    }

    fun sendPriceOptionSelected(vararg values: Any?) {
        event("sendPriceOptionSelected", *values)
    }

    fun sendRegisterNewCompanyClicked(vararg values: Any?) {
        event("sendRegisterNewCompanyClicked", *values)
    }

    /**
     * An object without its own toString prints as its class name followed by @ and a hash code,
     * which says little in the log.
     */
    fun sendSearchAddressClicked(vararg values: Any?) {
        event("sendSearchAddressClicked", *values)
    }

    fun sendSelfBusinessBackClicked(vararg values: Any?) {
        event("sendSelfBusinessBackClicked", *values)
    }

    fun sendSuggestedMarkerClicked(vararg values: Any?) {
        event("sendSuggestedMarkerClicked", *values)
    }

    /**
     * Stores nothing: setCountryCode("GB") writes "setCountryCode (GB)", and no later line carries
     * the code unless the caller passes it again.
     */
    fun setCountryCode(vararg values: Any?) {
        event("setCountryCode", *values)
    }

    /**
     * Like setCountryCode it keeps no value; the ISO string passed appears only in this one line.
     */
    fun setCountryIso(vararg values: Any?) {
        event("setCountryIso", *values)
    }

    /**
     * Switches nothing on; setFlightTrackerEnabled(true) only writes "setFlightTrackerEnabled
     * (true)".
     */
    fun setFlightTrackerEnabled(vararg values: Any?) {
        event("setFlightTrackerEnabled", *values)
    }

    /**
     * The confirmation flag, if passed, is printed and then dropped; nothing in the tracker
     * changes.
     */
    fun setForgetCardConfirmed(vararg values: Any?) {
        event("setForgetCardConfirmed", *values)
    }

    /**
     * Sets no field despite its name; the values are only printed.
     */
    fun setOrigin(vararg values: Any?) {
        event("setOrigin", *values)
    }

    /**
     * Like the other set methods, the flag passed is written to the log and not kept.
     */
    fun setShouldAddFlightNumber(vararg values: Any?) {
        event("setShouldAddFlightNumber", *values)
    }

    /**
     * shortDistanceErrorShown(120) gives "shortDistanceErrorShown (120)"; no unit is added.
     */
    fun shortDistanceErrorShown(vararg values: Any?) {
        event("shortDistanceErrorShown", *values)
    }

    /**
     * Starts no activity and returns nothing the caller could wait on; a request code passed here
     * is only printed.
     */
    fun startForResult(vararg values: Any?) {
        event("startForResult", *values)
    }

    /**
     * Logs each time it is called, even for the same suggested pickup.
     */
    fun suggestedPickupShown(vararg values: Any?) {
        event("suggestedPickupShown", *values)
    }

    /**
     * tooltipClicked and trackTooltipClicked are separate names in the log.
     */
    fun tooltipClicked(vararg values: Any?) {
        event("tooltipClicked", *values)
    }

    /**
     * Like logEvent, the logged name is always "track", and the caller's own event name, if given,
     * is the first value.
     */
    fun track(vararg values: Any?) {
        event("track", *values)
    }

    /**
     * trackSplitFareRejected("invite") gives "trackSplitFareRejected (invite)".
     */
    fun trackSplitFareRejected(vararg values: Any?) {
        event("trackSplitFareRejected", *values)
    }

    /**
     * Shown and clicked are two separate lines for the same error.
     */
    fun trackAccountErrorClicked(vararg values: Any?) {
        event("trackAccountErrorClicked", *values)
    }

    fun trackAccountErrorShown(vararg values: Any?) {
        event("trackAccountErrorShown", *values)
    }

    /**
     * A menu item id passed as an Int prints as its number.
     */
    fun trackActionMenuClicked(vararg values: Any?) {
        event("trackActionMenuClicked", *values)
    }

    /**
     * trackAddCardClicked and trackAddCardClick (further down) differ by one letter and log under
     * different names.
     */
    fun trackAddCardClicked(vararg values: Any?) {
        event("trackAddCardClicked", *values)
    }

    /**
     * trackAddCardScreenShown, trackAddCardShown and trackAddCreditCardScreen each write their own
     * name.
     */
    fun trackAddCardScreenShown(vararg values: Any?) {
        event("trackAddCardScreenShown", *values)
    }

    fun trackAddCardShown(vararg values: Any?) {
        event("trackAddCardShown", *values)
    }

    /**
     * A company card action passed as a string is printed unquoted, so "save" shows as save.
     */
    fun trackAddCompanyCardAction(vararg values: Any?) {
        event("trackAddCompanyCardAction", *values)
    }

    fun trackAddCompanyCardShown(vararg values: Any?) {
        event("trackAddCompanyCardShown", *values)
    }

    fun trackAddCreditCardScreen(vararg values: Any?) {
        event("trackAddCreditCardScreen", *values)
    }

    /**
     * With no values it writes "trackAddDestinationClicked ()".
     */
    fun trackAddDestinationClicked(vararg values: Any?) {
        event("trackAddDestinationClicked", *values)
    }

    fun trackAddDetailsClicked(vararg values: Any?) {
        event("trackAddDetailsClicked", *values)
    }

    fun trackAddPaymentMethodClicked(vararg values: Any?) {
        event("trackAddPaymentMethodClicked", *values)
    }

    /**
     * Arrow clicks are logged apart from trackAdditionalFieldsClicked, which is a different name.
     */
    fun trackAdditionalFieldArrowClicked(vararg values: Any?) {
        event("trackAdditionalFieldArrowClicked", *values)
    }

    fun trackAdditionalFieldBackClicked(screen: Any? = null, detailsName: Any? = null, detailsType: Any? = null, isMandatory: Any? = null, inputType: Any? = null, hasReferenceSons: Any? = null, referenceId: Any? = null, fieldName: Any? = null) {
        // The parameters go to event in declaration order; reordering them changes which value
        // appears in which position of every line.
        event("trackAdditionalFieldBackClicked", screen, detailsName, detailsType, isMandatory, inputType, hasReferenceSons, referenceId, fieldName)
    }

    /**
     * Closed, saved and shown are separate lines; the tracker does not pair them.
     */
    fun trackAdditionalFieldClosed(vararg values: Any?) {
        event("trackAdditionalFieldClosed", *values)
    }

    fun trackAdditionalFieldSaved(vararg values: Any?) {
        event("trackAdditionalFieldSaved", *values)
    }

    fun trackAdditionalFieldScreenShown(vararg values: Any?) {
        event("trackAdditionalFieldScreenShown", *values)
    }

    fun trackAdditionalFieldSelected(vararg values: Any?) {
        event("trackAdditionalFieldSelected", *values)
    }

    fun trackAdditionalFieldShown(vararg values: Any?) {
        event("trackAdditionalFieldShown", *values)
    }

    /**
     * Ten fixed positions: inputLabel is sixth here but absent from
     * trackAdditionalFieldBackClicked, so hasReferenceSons is seventh here and sixth there, and
     * the same position means different fields in the two lines.
     */
    fun trackAdditionalFieldValueSaved(screen: Any? = null, detailsName: Any? = null, detailsType: Any? = null, isMandatory: Any? = null, inputType: Any? = null, inputLabel: Any? = null, hasReferenceSons: Any? = null, referenceId: Any? = null, fieldName: Any? = null, valueSelectionType: Any? = null) {
        // Kotlin callers may pass the arguments by name in any order; the logged order is still
        // the declaration order.
        event("trackAdditionalFieldValueSaved", screen, detailsName, detailsType, isMandatory, inputType, inputLabel, hasReferenceSons, referenceId, fieldName, valueSelectionType)
    }

    fun trackAdditionalFieldsClicked(vararg values: Any?) {
        event("trackAdditionalFieldsClicked", *values)
    }

    /**
     * trackAddress and trackAddressSelected are separate names; a single call writes only one of
     * them.
     */
    fun trackAddress(vararg values: Any?) {
        event("trackAddress", *values)
    }

    fun trackAddressSelected(vararg values: Any?) {
        event("trackAddressSelected", *values)
    }

    /**
     * trackAddressSwitch(switchFromScreen = "home", latPickUp = 51.5, lonPickUp = -0.12) gives
     * "trackAddressSwitch (home, null, null, 51.5, -0.12, null, null, null, null, null)".
     */
    fun trackAddressSwitch(switchFromScreen: Any? = null, switchPickup: Any? = null, switchDestination: Any? = null, latPickUp: Any? = null, lonPickUp: Any? = null, latDestination: Any? = null, lonDestination: Any? = null, addressPickup: Any? = null, addressDestination: Any? = null, devicePlacePickup: Any? = null) {
        // An address object passed as addressPickup or addressDestination is printed through that
        // class's own toString.
        event("trackAddressSwitch", switchFromScreen, switchPickup, switchDestination, latPickUp, lonPickUp, latDestination, lonDestination, addressPickup, addressDestination, devicePlacePickup)
    }

    /**
     * Opening the tools and the web view appearing are two lines; nothing here measures the time
     * between them.
     */
    fun trackAdminToolsOpened(vararg values: Any?) {
        event("trackAdminToolsOpened", *values)
    }

    fun trackAdminToolsWebViewAppears(vararg values: Any?) {
        event("trackAdminToolsWebViewAppears", *values)
    }

    /**
     * A Throwable passed here prints through its toString, the class name and message, not its
     * stack trace.
     */
    fun trackAutoPayDisableFailed(vararg values: Any?) {
        event("trackAutoPayDisableFailed", *values)
    }

    fun trackAutoPayEnableFailed(vararg values: Any?) {
        event("trackAutoPayEnableFailed", *values)
    }

    /**
     * A value of 15 prints as 15 when passed as an Int and as 15.0 when passed as a Float.
     */
    fun trackAutoPayPercentUpdated(vararg values: Any?) {
        event("trackAutoPayPercentUpdated", *values)
    }

    fun trackAutoPaySelected(vararg values: Any?) {
        event("trackAutoPaySelected", *values)
    }

    /**
     * Selected and submitted are independent lines; submitting without a prior select still logs.
     */
    fun trackAutoPaySubmitted(vararg values: Any?) {
        event("trackAutoPaySubmitted", *values)
    }

    fun trackAutoTipShown(vararg values: Any?) {
        event("trackAutoTipShown", *values)
    }

    /**
     * trackB2bLeadBack() gives "trackB2bLeadBack ()".
     */
    fun trackB2bLeadBack(vararg values: Any?) {
        event("trackB2bLeadBack", *values)
    }

    /**
     * trackBackClick, trackBackPressed and trackBackClicked are three distinct names for the log.
     */
    fun trackBackClick(vararg values: Any?) {
        event("trackBackClick", *values)
    }

    fun trackBackPressed(vararg values: Any?) {
        event("trackBackPressed", *values)
    }

    /**
     * Begin and end are logged as separate lines by trackBeginPage and trackEndPage; nothing pairs
     * them or measures time.
     */
    fun trackBeginPage(vararg values: Any?) {
        event("trackBeginPage", *values)
    }

    fun trackBookingToolsClick(vararg values: Any?) {
        event("trackBookingToolsClick", *values)
    }

    /**
     * trackBtnNowClicked and trackOrderNowClicked write different names even for the same values.
     */
    fun trackBtnNowClicked(vararg values: Any?) {
        event("trackBtnNowClicked", *values)
    }

    fun trackBusinessPromoClicked(vararg values: Any?) {
        event("trackBusinessPromoClicked", *values)
    }

    /**
     * trackBusy and trackBusyCancel log separately and keep no busy state.
     */
    fun trackBusy(vararg values: Any?) {
        event("trackBusy", *values)
    }

    fun trackBusyCancel(vararg values: Any?) {
        event("trackBusyCancel", *values)
    }

    /**
     * The camera methods only log; none of them asks for or checks a permission.
     */
    fun trackCameraPermissionMissing(vararg values: Any?) {
        event("trackCameraPermissionMissing", *values)
    }

    fun trackCameraPermissionRequested(vararg values: Any?) {
        event("trackCameraPermissionRequested", *values)
    }

    fun trackCameraPhotoTaken(vararg values: Any?) {
        event("trackCameraPhotoTaken", *values)
    }

    /**
     * trackCancelOrderClicked and trackCancelRideClicked log under different names.
     */
    fun trackCancelOrderClicked(vararg values: Any?) {
        event("trackCancelOrderClicked", *values)
    }

    fun trackCancelRideClicked(vararg values: Any?) {
        event("trackCancelRideClicked", *values)
    }

    /**
     * An answer passed as a Boolean prints as true or false.
     */
    fun trackCancelRideDialogAnswer(vararg values: Any?) {
        event("trackCancelRideDialogAnswer", *values)
    }

    fun trackCancellationFeePopupButton(vararg values: Any?) {
        event("trackCancellationFeePopupButton", *values)
    }

    fun trackCancellationPolicyClicked(vararg values: Any?) {
        event("trackCancellationPolicyClicked", *values)
    }

    /**
     * A list of reasons passed as one value prints in list form, e.g.
     * "trackCancellationReasonsSubmit ([late, price])".
     */
    fun trackCancellationReasonsSubmit(vararg values: Any?) {
        event("trackCancellationReasonsSubmit", *values)
    }

    /**
     * An error code and message passed as two values give "trackCardAddError (code, message)"; a
     * message containing ", " reads like an extra value.
     */
    fun trackCardAddError(vararg values: Any?) {
        event("trackCardAddError", *values)
    }

    /**
     * trackCardAdded, trackCreditCardAdded and trackCardAddedFlowFinished log under three
     * different names.
     */
    fun trackCardAdded(vararg values: Any?) {
        event("trackCardAdded", *values)
    }

    fun trackCardAddedFlowFinished(vararg values: Any?) {
        event("trackCardAddedFlowFinished", *values)
    }

    /**
     * trackCardSave and trackCardSaved differ by one letter and log separately.
     */
    fun trackCardSave(vararg values: Any?) {
        event("trackCardSave", *values)
    }

    fun trackCardSaved(vararg values: Any?) {
        event("trackCardSaved", *values)
    }

    fun trackCardSelected(vararg values: Any?) {
        event("trackCardSelected", *values)
    }

    fun trackCardsRefreshed(vararg values: Any?) {
        event("trackCardsRefreshed", *values)
    }

    /**
     * trackCategoryChanged(3, 7) gives "trackCategoryChanged (3, 7)"; which number is the old
     * category is up to the caller.
     */
    fun trackCategoryChanged(vararg values: Any?) {
        event("trackCategoryChanged", *values)
    }

    fun trackChooseFromContactsClicked(vararg values: Any?) {
        event("trackChooseFromContactsClicked", *values)
    }

    /**
     * Each class promo action writes its own name; none of them reads the others.
     */
    fun trackClassHighlightClicked(vararg values: Any?) {
        event("trackClassHighlightClicked", *values)
    }

    fun trackClassPromoLinkClicked(vararg values: Any?) {
        event("trackClassPromoLinkClicked", *values)
    }

    fun trackClassPromoPrimaryButtonClicked(vararg values: Any?) {
        event("trackClassPromoPrimaryButtonClicked", *values)
    }

    fun trackClassPromoSecondaryButtonClicked(vararg values: Any?) {
        event("trackClassPromoSecondaryButtonClicked", *values)
    }

    fun trackClassPromoShown(vararg values: Any?) {
        event("trackClassPromoShown", *values)
    }

    fun trackClassSelectorClosed(vararg values: Any?) {
        event("trackClassSelectorClosed", *values)
    }

    /**
     * trackClearClicked and trackClearQuery are separate names.
     */
    fun trackClearClicked(vararg values: Any?) {
        event("trackClearClicked", *values)
    }

    fun trackClearQuery(vararg values: Any?) {
        event("trackClearQuery", *values)
    }

    /**
     * trackClose() gives "trackClose ()".
     */
    fun trackClose(vararg values: Any?) {
        event("trackClose", *values)
    }

    /**
     * trackCompanyPickerOpened and trackCompanySelectorOpen log under different names.
     */
    fun trackCompanyPickerOpened(vararg values: Any?) {
        event("trackCompanyPickerOpened", *values)
    }

    fun trackCompanySelected(vararg values: Any?) {
        event("trackCompanySelected", *values)
    }

    fun trackCompanySelectorOpen(vararg values: Any?) {
        event("trackCompanySelectorOpen", *values)
    }

    fun trackCompanySelectorShown(vararg values: Any?) {
        event("trackCompanySelectorShown", *values)
    }

    fun trackCompanySizePage(vararg values: Any?) {
        event("trackCompanySizePage", *values)
    }

    /**
     * trackConcurToggled(false) gives "trackConcurToggled (false)".
     */
    fun trackConcurToggled(vararg values: Any?) {
        event("trackConcurToggled", *values)
    }

    fun trackConfirmClicked(vararg values: Any?) {
        event("trackConfirmClicked", *values)
    }

    /**
     * The full-screen and peek drags are two names; the direction lives in the name, not in a
     * value.
     */
    fun trackConfirmationDraggedToFullScreen(vararg values: Any?) {
        event("trackConfirmationDraggedToFullScreen", *values)
    }

    fun trackConfirmationDraggedToPeek(vararg values: Any?) {
        event("trackConfirmationDraggedToPeek", *values)
    }

    /**
     * A click and an interaction on the confirmation map are logged under separate names.
     */
    fun trackConfirmationMapClick(vararg values: Any?) {
        event("trackConfirmationMapClick", *values)
    }

    fun trackConfirmationMapInteraction(vararg values: Any?) {
        event("trackConfirmationMapInteraction", *values)
    }

    /**
     * A list passed as one value prints with its own brackets inside the line's brackets, e.g.
     * "trackConfirmationNearbyDrivers ([a, b])".
     */
    fun trackConfirmationNearbyDrivers(vararg values: Any?) {
        event("trackConfirmationNearbyDrivers", *values)
    }

    /**
     * Closed, saved and shown contact-details lines are independent.
     */
    fun trackContactDetailsClosed(vararg values: Any?) {
        event("trackContactDetailsClosed", *values)
    }

    fun trackContactDetailsSaved(vararg values: Any?) {
        event("trackContactDetailsSaved", *values)
    }

    fun trackContactDetailsShown(vararg values: Any?) {
        event("trackContactDetailsShown", *values)
    }

    fun trackContactFieldSubmitted(vararg values: Any?) {
        event("trackContactFieldSubmitted", *values)
    }

    fun trackContactRefresh(vararg values: Any?) {
        event("trackContactRefresh", *values)
    }

    fun trackContactSaved(vararg values: Any?) {
        event("trackContactSaved", *values)
    }

    /**
     * trackContactTypeSelected("phone") gives "trackContactTypeSelected (phone)".
     */
    fun trackContactTypeSelected(vararg values: Any?) {
        event("trackContactTypeSelected", *values)
    }

    /**
     * The permission methods only log; they neither request nor check the permission.
     */
    fun trackContactsPermissionConfirmed(vararg values: Any?) {
        event("trackContactsPermissionConfirmed", *values)
    }

    fun trackContactsPermissionSheetShown(vararg values: Any?) {
        event("trackContactsPermissionSheetShown", *values)
    }

    /**
     * trackCopyCode writes only the values passed, not anything from the clipboard.
     */
    fun trackCopyCode(vararg values: Any?) {
        event("trackCopyCode", *values)
    }

    /**
     * trackCountryRoaming, trackPolygonRoaming and trackRoamingFinished are separate names.
     */
    fun trackCountryRoaming(vararg values: Any?) {
        event("trackCountryRoaming", *values)
    }

    fun trackCouponOverlay(vararg values: Any?) {
        event("trackCouponOverlay", *values)
    }

    fun trackCreditCardAdded(vararg values: Any?) {
        event("trackCreditCardAdded", *values)
    }

    /**
     * The click, selected and shown lines for the current location are separate events.
     */
    fun trackCurrentLocationClick(vararg values: Any?) {
        event("trackCurrentLocationClick", *values)
    }

    fun trackCurrentLocationSelected(vararg values: Any?) {
        event("trackCurrentLocationSelected", *values)
    }

    fun trackCurrentLocationShown(vararg values: Any?) {
        event("trackCurrentLocationShown", *values)
    }

    /**
     * trackCvvInfoClick() gives "trackCvvInfoClick ()".
     */
    fun trackCvvInfoClick(vararg values: Any?) {
        event("trackCvvInfoClick", *values)
    }

    /**
     * Clicked and confirmed are two lines, so a delete that the user backed out of leaves only the
     * first.
     */
    fun trackDeleteCardClicked(vararg values: Any?) {
        event("trackDeleteCardClicked", *values)
    }

    fun trackDeleteCardConfirmed(vararg values: Any?) {
        event("trackDeleteCardConfirmed", *values)
    }

    /**
     * Shown and dismissed are separate lines.
     */
    fun trackDestinationPopUpDismissed(vararg values: Any?) {
        event("trackDestinationPopUpDismissed", *values)
    }

    fun trackDestinationPopUpShown(vararg values: Any?) {
        event("trackDestinationPopUpShown", *values)
    }

    /**
     * trackDivisionClicked(4) gives "trackDivisionClicked (4)".
     */
    fun trackDivisionClicked(vararg values: Any?) {
        event("trackDivisionClicked", *values)
    }

    /**
     * trackDrawerAddressEditClicked and trackMapAddressEditClicked differ only in their literal
     * names.
     */
    fun trackDrawerAddressEditClicked(vararg values: Any?) {
        event("trackDrawerAddressEditClicked", *values)
    }

    /**
     * Each ride-status method writes its own name; the tracker keeps no current status.
     */
    fun trackDriverArrived(vararg values: Any?) {
        event("trackDriverArrived", *values)
    }

    fun trackDriverOnTheWay(vararg values: Any?) {
        event("trackDriverOnTheWay", *values)
    }

    /**
     * trackEccSelected(true) gives "trackEccSelected (true)".
     */
    fun trackEccSelected(vararg values: Any?) {
        event("trackEccSelected", *values)
    }

    fun trackEditDestinationClicked(vararg values: Any?) {
        event("trackEditDestinationClicked", *values)
    }

    /**
     * trackEditOrder("destination") gives "trackEditOrder (destination)".
     */
    fun trackEditOrder(vararg values: Any?) {
        event("trackEditOrder", *values)
    }

    fun trackEditPhotoClick(vararg values: Any?) {
        event("trackEditPhotoClick", *values)
    }

    fun trackEditProfileBack(vararg values: Any?) {
        event("trackEditProfileBack", *values)
    }

    /**
     * trackEmailError and trackEmailScreenShown log separately.
     */
    fun trackEmailError(vararg values: Any?) {
        event("trackEmailError", *values)
    }

    fun trackEmailScreenShown(vararg values: Any?) {
        event("trackEmailScreenShown", *values)
    }

    /**
     * Pairs only by name with trackBeginPage; no timing is kept.
     */
    fun trackEndPage(vararg values: Any?) {
        event("trackEndPage", *values)
    }

    fun trackEnterManuallyClicked(vararg values: Any?) {
        event("trackEnterManuallyClicked", *values)
    }

    fun trackEntranceClicked(vararg values: Any?) {
        event("trackEntranceClicked", *values)
    }

    /**
     * trackError and trackErrorShown are separate names; a Throwable passed prints its class name
     * and message.
     */
    fun trackError(vararg values: Any?) {
        event("trackError", *values)
    }

    /**
     * trackEta(5) gives "trackEta (5)"; no unit is added.
     */
    fun trackEta(vararg values: Any?) {
        event("trackEta", *values)
    }

    /**
     * Like logEvent and track, the logged name is always "trackEvent", with the caller's own name
     * as the first value if given.
     */
    fun trackEvent(vararg values: Any?) {
        event("trackEvent", *values)
    }

    /**
     * The exit action, popup action and popup dismissal are three separate names.
     */
    fun trackExitAction(vararg values: Any?) {
        event("trackExitAction", *values)
    }

    fun trackExitPopupAction(vararg values: Any?) {
        event("trackExitPopupAction", *values)
    }

    fun trackExitPopupDismissed(vararg values: Any?) {
        event("trackExitPopupDismissed", *values)
    }

    /**
     * trackFavouriteAction and trackFavouriteClick are separate names.
     */
    fun trackFavouriteAction(vararg values: Any?) {
        event("trackFavouriteAction", *values)
    }

    fun trackFavouriteClick(vararg values: Any?) {
        event("trackFavouriteClick", *values)
    }

    /**
     * The flight methods each write their own name; sendFlightDetailsReceived and
     * sendFlightValidateClicked further down are different names from trackFlightDetailsReceived
     * and trackFlightValidateClicked.
     */
    fun trackFlightDatePickerClicked(vararg values: Any?) {
        event("trackFlightDatePickerClicked", *values)
    }

    fun trackFlightDetails(vararg values: Any?) {
        event("trackFlightDetails", *values)
    }

    fun trackFlightDetailsReceived(vararg values: Any?) {
        event("trackFlightDetailsReceived", *values)
    }

    fun trackFlightDetailsSaved(vararg values: Any?) {
        event("trackFlightDetailsSaved", *values)
    }

    /**
     * trackFlightNumberError("AB12") gives "trackFlightNumberError (AB12)".
     */
    fun trackFlightNumberError(vararg values: Any?) {
        event("trackFlightNumberError", *values)
    }

    /**
     * trackFlightNumberFieldClicked and trackFlightNumberFieldTap are separate names.
     */
    fun trackFlightNumberFieldClicked(vararg values: Any?) {
        event("trackFlightNumberFieldClicked", *values)
    }

    fun trackFlightNumberFieldTap(vararg values: Any?) {
        event("trackFlightNumberFieldTap", *values)
    }

    /**
     * trackFlightNumberScreenOpened and trackFlightNumberScreenShown are separate names.
     */
    fun trackFlightNumberScreenOpened(vararg values: Any?) {
        event("trackFlightNumberScreenOpened", *values)
    }

    fun trackFlightNumberScreenShown(vararg values: Any?) {
        event("trackFlightNumberScreenShown", *values)
    }

    fun trackFlightOffsetClicked(vararg values: Any?) {
        event("trackFlightOffsetClicked", *values)
    }

    fun trackFlightValidateClicked(vararg values: Any?) {
        event("trackFlightValidateClicked", *values)
    }

    /**
     * trackForgetCard and trackForgetCardEnd log separately; neither removes a card.
     */
    fun trackForgetCard(vararg values: Any?) {
        event("trackForgetCard", *values)
    }

    fun trackForgetCardEnd(vararg values: Any?) {
        event("trackForgetCardEnd", *values)
    }

    /**
     * Each future-booking popup writes its own name.
     */
    fun trackFutureBookingCancelFeePopup(vararg values: Any?) {
        event("trackFutureBookingCancelFeePopup", *values)
    }

    fun trackFutureBookingDatePopup(vararg values: Any?) {
        event("trackFutureBookingDatePopup", *values)
    }

    /**
     * trackFutureBookingNowClick and trackFutureBookingSetClick log separately.
     */
    fun trackFutureBookingNowClick(vararg values: Any?) {
        event("trackFutureBookingNowClick", *values)
    }

    fun trackFutureBookingPickerUpdated(vararg values: Any?) {
        event("trackFutureBookingPickerUpdated", *values)
    }

    fun trackFutureBookingSetClick(vararg values: Any?) {
        event("trackFutureBookingSetClick", *values)
    }

    fun trackFutureBookingTimePickerBack(vararg values: Any?) {
        event("trackFutureBookingTimePickerBack", *values)
    }

    /**
     * trackFutureNotAvailable() gives "trackFutureNotAvailable ()".
     */
    fun trackFutureNotAvailable(vararg values: Any?) {
        event("trackFutureNotAvailable", *values)
    }

    /**
     * trackFutureOrder and trackSetFutureOrder are different names.
     */
    fun trackFutureOrder(vararg values: Any?) {
        event("trackFutureOrder", *values)
    }

    fun trackFutureOrderFtuShown(vararg values: Any?) {
        event("trackFutureOrderFtuShown", *values)
    }

    fun trackFutureOrderIndicatorClick(vararg values: Any?) {
        event("trackFutureOrderIndicatorClick", *values)
    }

    /**
     * trackFuturePolicyPopUpClicked and sendPolicyPopUpClick are different names even with equal
     * values.
     */
    fun trackFuturePolicyPopUpClicked(vararg values: Any?) {
        event("trackFuturePolicyPopUpClicked", *values)
    }

    fun trackFuturePolicyPopUpShown(vararg values: Any?) {
        event("trackFuturePolicyPopUpShown", *values)
    }

    /**
     * A time in milliseconds passed as a Long prints as a raw number.
     */
    fun trackFutureTimeUpdated(vararg values: Any?) {
        event("trackFutureTimeUpdated", *values)
    }

    /**
     * trackGalleryPhotoSelected, trackPhotoChosenFromLibrary and trackPhotoTaken are separate
     * names.
     */
    fun trackGalleryPhotoSelected(vararg values: Any?) {
        event("trackGalleryPhotoSelected", *values)
    }

    /**
     * The game methods keep no score or state; trackGameOver(120) only writes "trackGameOver
     * (120)".
     */
    fun trackGameClosed(vararg values: Any?) {
        event("trackGameClosed", *values)
    }

    fun trackGameOpened(vararg values: Any?) {
        event("trackGameOpened", *values)
    }

    fun trackGameOver(vararg values: Any?) {
        event("trackGameOver", *values)
    }

    fun trackGameOverPlayAgain(vararg values: Any?) {
        event("trackGameOverPlayAgain", *values)
    }

    fun trackGameRestarted(vararg values: Any?) {
        event("trackGameRestarted", *values)
    }

    fun trackGameRideStatus(vararg values: Any?) {
        event("trackGameRideStatus", *values)
    }

    /**
     * The trigger's clicked and closed lines are independent.
     */
    fun trackGameTriggerClicked(vararg values: Any?) {
        event("trackGameTriggerClicked", *values)
    }

    fun trackGameTriggerClosed(vararg values: Any?) {
        event("trackGameTriggerClosed", *values)
    }

    /**
     * trackHomeNearbyDrivers and trackHomeScreenNearbyDrivers log under different names.
     */
    fun trackHomeNearbyDrivers(vararg values: Any?) {
        event("trackHomeNearbyDrivers", *values)
    }

    /**
     * A click and an interaction on the home map are separate lines.
     */
    fun trackHomeScreenMapClick(vararg values: Any?) {
        event("trackHomeScreenMapClick", *values)
    }

    fun trackHomeScreenMapInteraction(vararg values: Any?) {
        event("trackHomeScreenMapInteraction", *values)
    }

    fun trackHomeScreenNearbyDrivers(vararg values: Any?) {
        event("trackHomeScreenNearbyDrivers", *values)
    }

    /**
     * trackInTaxi() gives "trackInTaxi ()".
     */
    fun trackInTaxi(vararg values: Any?) {
        event("trackInTaxi", *values)
    }

    /**
     * trackInsertTextToSearch and trackInsertTextToSearchClicked are separate names.
     */
    fun trackInsertTextToSearch(vararg values: Any?) {
        event("trackInsertTextToSearch", *values)
    }

    fun trackInsertTextToSearchClicked(vararg values: Any?) {
        event("trackInsertTextToSearchClicked", *values)
    }

    /**
     * trackInviteOverlay("shown") gives "trackInviteOverlay (shown)".
     */
    fun trackInviteOverlay(vararg values: Any?) {
        event("trackInviteOverlay", *values)
    }

    /**
     * trackKeyboardSearchClicked and trackSearchKeyboardClicked have the same words in a different
     * order and log separately.
     */
    fun trackKeyboardSearchClicked(vararg values: Any?) {
        event("trackKeyboardSearchClicked", *values)
    }

    /**
     * trackLinesDivision(2) gives "trackLinesDivision (2)".
     */
    fun trackLinesDivision(vararg values: Any?) {
        event("trackLinesDivision", *values)
    }

    /**
     * A click and an interaction on the location map are separate lines.
     */
    fun trackLocationOnMapClick(vararg values: Any?) {
        event("trackLocationOnMapClick", *values)
    }

    fun trackLocationOnMapInteraction(vararg values: Any?) {
        event("trackLocationOnMapInteraction", *values)
    }

    /**
     * Like the other ride-status methods, it keeps no status.
     */
    fun trackLookingForTaxi(vararg values: Any?) {
        event("trackLookingForTaxi", *values)
    }

    /**
     * The mandatory-card action and shown lines are independent, as are the switch variants.
     */
    fun trackMandatoryCardAction(vararg values: Any?) {
        event("trackMandatoryCardAction", *values)
    }

    fun trackMandatoryCardShown(vararg values: Any?) {
        event("trackMandatoryCardShown", *values)
    }

    fun trackMandatoryCardSwitchAction(vararg values: Any?) {
        event("trackMandatoryCardSwitchAction", *values)
    }

    fun trackMandatoryCardSwitchShown(vararg values: Any?) {
        event("trackMandatoryCardSwitchShown", *values)
    }

    /**
     * trackMandatoryPickupClicked() gives "trackMandatoryPickupClicked ()".
     */
    fun trackMandatoryPickupClicked(vararg values: Any?) {
        event("trackMandatoryPickupClicked", *values)
    }

    fun trackMapAddressEditClicked(vararg values: Any?) {
        event("trackMapAddressEditClicked", *values)
    }

    fun trackMapMarkerClicked(vararg values: Any?) {
        event("trackMapMarkerClicked", *values)
    }

    /**
     * trackMapRouteButtonClicked(true) gives "trackMapRouteButtonClicked (true)".
     */
    fun trackMapRouteButtonClicked(vararg values: Any?) {
        event("trackMapRouteButtonClicked", *values)
    }

    /**
     * trackMarketingConsent, trackMarketingConsentChosen and trackMarketingConsentShown are three
     * names; none stores the consent.
     */
    fun trackMarketingConsent(vararg values: Any?) {
        event("trackMarketingConsent", *values)
    }

    fun trackMarketingConsentChosen(vararg values: Any?) {
        event("trackMarketingConsentChosen", *values)
    }

    fun trackMarketingConsentShown(vararg values: Any?) {
        event("trackMarketingConsentShown", *values)
    }

    /**
     * trackMarketingDialogShown and trackMarketingPopupShown are separate names.
     */
    fun trackMarketingDialogShown(vararg values: Any?) {
        event("trackMarketingDialogShown", *values)
    }

    fun trackMarketingPopupShown(vararg values: Any?) {
        event("trackMarketingPopupShown", *values)
    }

    /**
     * trackMaxStopsShown(3) gives "trackMaxStopsShown (3)".
     */
    fun trackMaxStopsClosed(vararg values: Any?) {
        event("trackMaxStopsClosed", *values)
    }

    fun trackMaxStopsShown(vararg values: Any?) {
        event("trackMaxStopsShown", *values)
    }

    /**
     * trackMoreInfo and trackOlaMoreInfo are separate names.
     */
    fun trackMoreInfo(vararg values: Any?) {
        event("trackMoreInfo", *values)
    }

    fun trackNamePage(vararg values: Any?) {
        event("trackNamePage", *values)
    }

    /**
     * trackNetworkErrorRetryClicked, trackRetryClicked and trackTryAgain are separate names.
     */
    fun trackNetworkErrorRetryClicked(vararg values: Any?) {
        event("trackNetworkErrorRetryClicked", *values)
    }

    fun trackNextClicked(vararg values: Any?) {
        event("trackNextClicked", *values)
    }

    /**
     * The prompt's shown and action lines are independent.
     */
    fun trackNotificationPromptAction(vararg values: Any?) {
        event("trackNotificationPromptAction", *values)
    }

    fun trackNotificationPromptShown(vararg values: Any?) {
        event("trackNotificationPromptShown", *values)
    }

    /**
     * trackOfseLimitShown() gives "trackOfseLimitShown ()".
     */
    fun trackOfseLimitShown(vararg values: Any?) {
        event("trackOfseLimitShown", *values)
    }

    /**
     * trackOlaCodeShown("1234") gives "trackOlaCodeShown (1234)".
     */
    fun trackOlaCodeShown(vararg values: Any?) {
        event("trackOlaCodeShown", *values)
    }

    fun trackOlaMoreInfo(vararg values: Any?) {
        event("trackOlaMoreInfo", *values)
    }

    /**
     * trackOptInAnswer(false) gives "trackOptInAnswer (false)".
     */
    fun trackOptInAnswer(vararg values: Any?) {
        event("trackOptInAnswer", *values)
    }

    fun trackOptInShown(vararg values: Any?) {
        event("trackOptInShown", *values)
    }

    /**
     * trackOrderConfirmed and trackOrderFailed are separate lines; neither changes any order.
     */
    fun trackOrderConfirmed(vararg values: Any?) {
        event("trackOrderConfirmed", *values)
    }

    fun trackOrderFailed(vararg values: Any?) {
        event("trackOrderFailed", *values)
    }

    fun trackOrderFlowOpened(vararg values: Any?) {
        event("trackOrderFlowOpened", *values)
    }

    fun trackOrderNowClicked(vararg values: Any?) {
        event("trackOrderNowClicked", *values)
    }

    /**
     * trackOrderTypeSelection("future") gives "trackOrderTypeSelection (future)".
     */
    fun trackOrderTypeSelection(vararg values: Any?) {
        event("trackOrderTypeSelection", *values)
    }

    /**
     * The outstanding-balance click and screen lines are separate.
     */
    fun trackOutstandingBalanceButtonClicked(vararg values: Any?) {
        event("trackOutstandingBalanceButtonClicked", *values)
    }

    fun trackOutstandingBalanceScreenAppears(vararg values: Any?) {
        event("trackOutstandingBalanceScreenAppears", *values)
    }

    fun trackOwnContactClicked(vararg values: Any?) {
        event("trackOwnContactClicked", *values)
    }

    /**
     * trackPassengerComing() gives "trackPassengerComing ()".
     */
    fun trackPassengerComing(vararg values: Any?) {
        event("trackPassengerComing", *values)
    }

    /**
     * trackPastRideDetails and trackRideDetails are separate names.
     */
    fun trackPastRideDetails(vararg values: Any?) {
        event("trackPastRideDetails", *values)
    }

    /**
     * The payment-method close, screen and selected lines are independent.
     */
    fun trackPaymentMethodCloseClicked(vararg values: Any?) {
        event("trackPaymentMethodCloseClicked", *values)
    }

    fun trackPaymentMethodScreenAppears(vararg values: Any?) {
        event("trackPaymentMethodScreenAppears", *values)
    }

    fun trackPaymentMethodSelected(vararg values: Any?) {
        event("trackPaymentMethodSelected", *values)
    }

    /**
     * trackPaymentOptionClick, trackPaymentOptionDismissed and trackPaymentOptionSelected are
     * three names.
     */
    fun trackPaymentOptionClick(vararg values: Any?) {
        event("trackPaymentOptionClick", *values)
    }

    fun trackPaymentOptionDismissed(vararg values: Any?) {
        event("trackPaymentOptionDismissed", *values)
    }

    fun trackPaymentOptionSelected(vararg values: Any?) {
        event("trackPaymentOptionSelected", *values)
    }

    /**
     * trackPermissionDeniedShown and trackPermissionInfoLinkClicked log separately.
     */
    fun trackPermissionDeniedShown(vararg values: Any?) {
        event("trackPermissionDeniedShown", *values)
    }

    fun trackPermissionInfoLinkClicked(vararg values: Any?) {
        event("trackPermissionInfoLinkClicked", *values)
    }

    /**
     * trackPersonalize() gives "trackPersonalize ()".
     */
    fun trackPersonalize(vararg values: Any?) {
        event("trackPersonalize", *values)
    }

    fun trackPhotoChosenFromLibrary(vararg values: Any?) {
        event("trackPhotoChosenFromLibrary", *values)
    }

    fun trackPhotoTaken(vararg values: Any?) {
        event("trackPhotoTaken", *values)
    }

    /**
     * trackPickupConfirmationShown, trackPickupConfirmation and trackPickupConfirmed are three
     * separate names.
     */
    fun trackPickupConfirmationShown(vararg values: Any?) {
        event("trackPickupConfirmationShown", *values)
    }

    fun trackPickupConfirmation(vararg values: Any?) {
        event("trackPickupConfirmation", *values)
    }

    /**
     * trackOrderTerms and trackTermsShown are separate names.
     */
    fun trackOrderTerms(vararg values: Any?) {
        event("trackOrderTerms", *values)
    }

    /**
     * trackLinkClick and trackUntrackableLinkClicked are separate names.
     */
    fun trackLinkClick(vararg values: Any?) {
        event("trackLinkClick", *values)
    }

    fun trackPickupConfirmed(vararg values: Any?) {
        event("trackPickupConfirmed", *values)
    }

    fun trackPickupContactClicked(vararg values: Any?) {
        event("trackPickupContactClicked", *values)
    }

    /**
     * A date and time object passed here prints with its own toString.
     */
    fun trackPickupDateTime(vararg values: Any?) {
        event("trackPickupDateTime", *values)
    }

    fun trackPickupEditClicked(vararg values: Any?) {
        event("trackPickupEditClicked", *values)
    }

    /**
     * trackPickupInstructions, trackPickupInstructionsCopied and trackPickupInstructionsShown are
     * separate names.
     */
    fun trackPickupInstructions(vararg values: Any?) {
        event("trackPickupInstructions", *values)
    }

    fun trackPickupInstructionsCopied(vararg values: Any?) {
        event("trackPickupInstructionsCopied", *values)
    }

    fun trackPickupInstructionsShown(vararg values: Any?) {
        event("trackPickupInstructionsShown", *values)
    }

    /**
     * trackPickupOverlay and trackPickupScreen are separate names.
     */
    fun trackPickupOverlay(vararg values: Any?) {
        event("trackPickupOverlay", *values)
    }

    fun trackPickupScreen(vararg values: Any?) {
        event("trackPickupScreen", *values)
    }

    /**
     * The policy action, clicked, popup and shown lines are independent.
     */
    fun trackPolicyAction(vararg values: Any?) {
        event("trackPolicyAction", *values)
    }

    fun trackPolicyClicked(vararg values: Any?) {
        event("trackPolicyClicked", *values)
    }

    fun trackPolicyPopUpShown(vararg values: Any?) {
        event("trackPolicyPopUpShown", *values)
    }

    fun trackPolicyShown(vararg values: Any?) {
        event("trackPolicyShown", *values)
    }

    fun trackPolygonRoaming(vararg values: Any?) {
        event("trackPolygonRoaming", *values)
    }

    /**
     * trackPriceBreakdownOpened() gives "trackPriceBreakdownOpened ()".
     */
    fun trackPriceBreakdownOpened(vararg values: Any?) {
        event("trackPriceBreakdownOpened", *values)
    }

    /**
     * trackPriceInvalid, trackPriceInvalidClosed and trackPriceInvalidShown are three names.
     */
    fun trackPriceInvalid(vararg values: Any?) {
        event("trackPriceInvalid", *values)
    }

    fun trackPriceInvalidClosed(vararg values: Any?) {
        event("trackPriceInvalidClosed", *values)
    }

    fun trackPriceInvalidShown(vararg values: Any?) {
        event("trackPriceInvalidShown", *values)
    }

    /**
     * trackPriceOptionConfirmed and sendPriceOptionSelected are separate names.
     */
    fun trackPriceOptionConfirmed(vararg values: Any?) {
        event("trackPriceOptionConfirmed", *values)
    }

    /**
     * The private-stops lines are separate from trackStopsNotSupportedShown and its button line.
     */
    fun trackPrivateStopsNotSupportedButtonClicked(vararg values: Any?) {
        event("trackPrivateStopsNotSupportedButtonClicked", *values)
    }

    fun trackPrivateStopsNotSupportedShown(vararg values: Any?) {
        event("trackPrivateStopsNotSupportedShown", *values)
    }

    /**
     * trackProfileOpened, trackProfilePictureClick and trackProfileSaved are independent.
     */
    fun trackProfileOpened(vararg values: Any?) {
        event("trackProfileOpened", *values)
    }

    fun trackProfilePictureClick(vararg values: Any?) {
        event("trackProfilePictureClick", *values)
    }

    fun trackProfileSaved(vararg values: Any?) {
        event("trackProfileSaved", *values)
    }

    /**
     * The promotion row's clicked and shown lines are separate.
     */
    fun trackPromotionRowClicked(vararg values: Any?) {
        event("trackPromotionRowClicked", *values)
    }

    fun trackPromotionRowShown(vararg values: Any?) {
        event("trackPromotionRowShown", *values)
    }

    /**
     * trackRatingReasonsShown(4) gives "trackRatingReasonsShown (4)".
     */
    fun trackRatingReasonsShown(vararg values: Any?) {
        event("trackRatingReasonsShown", *values)
    }

    /**
     * trackRepeatRide and trackRepeatRideClicked are separate names.
     */
    fun trackRepeatRide(vararg values: Any?) {
        event("trackRepeatRide", *values)
    }

    fun trackRetryClicked(vararg values: Any?) {
        event("trackRetryClicked", *values)
    }

    /**
     * trackReturnRide and trackReturnRideClicked are separate names.
     */
    fun trackReturnRide(vararg values: Any?) {
        event("trackReturnRide", *values)
    }

    /**
     * trackRideCancelled("driver") gives "trackRideCancelled (driver)".
     */
    fun trackRideCancelled(vararg values: Any?) {
        event("trackRideCancelled", *values)
    }

    fun trackRideDetails(vararg values: Any?) {
        event("trackRideDetails", *values)
    }

    /**
     * trackRideRating(5) gives "trackRideRating (5)".
     */
    fun trackRideRating(vararg values: Any?) {
        event("trackRideRating", *values)
    }

    /**
     * trackRideReordered and trackRepeatRide are different names.
     */
    fun trackRideReordered(vararg values: Any?) {
        event("trackRideReordered", *values)
    }

    /**
     * The ride-sent action and shown lines are separate.
     */
    fun trackRideSentAction(vararg values: Any?) {
        event("trackRideSentAction", *values)
    }

    fun trackRideSentShown(vararg values: Any?) {
        event("trackRideSentShown", *values)
    }

    /**
     * trackRidesHistoryOpened and trackHistoryOpened are separate names.
     */
    fun trackRidesHistoryOpened(vararg values: Any?) {
        event("trackRidesHistoryOpened", *values)
    }

    fun trackRoamingFinished(vararg values: Any?) {
        event("trackRoamingFinished", *values)
    }

    /**
     * trackSaveCardClicked and trackCardSave are separate names.
     */
    fun trackSaveCardClicked(vararg values: Any?) {
        event("trackSaveCardClicked", *values)
    }

    /**
     * trackScanCancelled and trackScanCardCanceled are spelled differently and log separately.
     */
    fun trackScanCancelled(vararg values: Any?) {
        event("trackScanCancelled", *values)
    }

    fun trackScanCardCanceled(vararg values: Any?) {
        event("trackScanCardCanceled", *values)
    }

    /**
     * trackScanCardResult and trackScanResult are separate names.
     */
    fun trackScanCardClicked(vararg values: Any?) {
        event("trackScanCardClicked", *values)
    }

    fun trackScanCardResult(vararg values: Any?) {
        event("trackScanCardResult", *values)
    }

    fun trackScanResult(vararg values: Any?) {
        event("trackScanResult", *values)
    }

    /**
     * trackScheduleWithoutFlightClicked() gives "trackScheduleWithoutFlightClicked ()".
     */
    fun trackScheduleWithoutFlightClicked(vararg values: Any?) {
        event("trackScheduleWithoutFlightClicked", *values)
    }

    /**
     * trackScreenOpened("home") gives "trackScreenOpened (home)".
     */
    fun trackScreenOpened(vararg values: Any?) {
        event("trackScreenOpened", *values)
    }

    /**
     * The search methods each write their own name; none reads the query itself.
     */
    fun trackSearchAreaClicked(vararg values: Any?) {
        event("trackSearchAreaClicked", *values)
    }

    fun trackSearchCancelled(vararg values: Any?) {
        event("trackSearchCancelled", *values)
    }

    fun trackSearchClick(vararg values: Any?) {
        event("trackSearchClick", *values)
    }

    fun trackSearchFieldClick(vararg values: Any?) {
        event("trackSearchFieldClick", *values)
    }

    /**
     * trackSearchFocus and searchFocusShown are separate names.
     */
    fun trackSearchFocus(vararg values: Any?) {
        event("trackSearchFocus", *values)
    }

    fun trackSearchKeyboard(vararg values: Any?) {
        event("trackSearchKeyboard", *values)
    }

    fun trackSearchKeyboardClicked(vararg values: Any?) {
        event("trackSearchKeyboardClicked", *values)
    }

    /**
     * A click and an interaction on the search map are separate lines.
     */
    fun trackSearchMapClick(vararg values: Any?) {
        event("trackSearchMapClick", *values)
    }

    fun trackSearchMapInteraction(vararg values: Any?) {
        event("trackSearchMapInteraction", *values)
    }

    /**
     * A query passed here is printed as is, unquoted, so an empty query shows as nothing between
     * the brackets: "trackSearchQuery ()".
     */
    fun trackSearchQuery(vararg values: Any?) {
        event("trackSearchQuery", *values)
    }

    /**
     * trackSearchResults and trackSearchResultsShown are separate names.
     */
    fun trackSearchResults(vararg values: Any?) {
        event("trackSearchResults", *values)
    }

    fun trackSearchResultsShown(vararg values: Any?) {
        event("trackSearchResultsShown", *values)
    }

    /**
     * trackSecondaryButtonClicked and trackButtonClicked are separate names.
     */
    fun trackSecondaryButtonClicked(vararg values: Any?) {
        event("trackSecondaryButtonClicked", *values)
    }

    /**
     * trackSetDefaultFail("card") gives "trackSetDefaultFail (card)".
     */
    fun trackSetDefaultFail(vararg values: Any?) {
        event("trackSetDefaultFail", *values)
    }

    fun trackSetFutureOrder(vararg values: Any?) {
        event("trackSetFutureOrder", *values)
    }

    /**
     * trackShare and trackShareInvite are separate names.
     */
    fun trackShare(vararg values: Any?) {
        event("trackShare", *values)
    }

    fun trackShareInvite(vararg values: Any?) {
        event("trackShareInvite", *values)
    }

    /**
     * trackSkipClicked and trackSkipDestinationClicked are separate names.
     */
    fun trackSkipClicked(vararg values: Any?) {
        event("trackSkipClicked", *values)
    }

    fun trackSkipDestinationClicked(vararg values: Any?) {
        event("trackSkipDestinationClicked", *values)
    }

    /**
     * The skip dialog's result and shown lines are independent.
     */
    fun trackSkipDialogResult(vararg values: Any?) {
        event("trackSkipDialogResult", *values)
    }

    fun trackSkipDialogShown(vararg values: Any?) {
        event("trackSkipDialogShown", *values)
    }

    fun trackStopsNotSupportedButtonClicked(vararg values: Any?) {
        event("trackStopsNotSupportedButtonClicked", *values)
    }

    fun trackStopsNotSupportedShown(vararg values: Any?) {
        event("trackStopsNotSupportedShown", *values)
    }

    /**
     * trackSuggestion(2) gives "trackSuggestion (2)".
     */
    fun trackSuggestion(vararg values: Any?) {
        event("trackSuggestion", *values)
    }

    /**
     * trackTariffInfoClicked() gives "trackTariffInfoClicked ()".
     */
    fun trackTariffInfoClicked(vararg values: Any?) {
        event("trackTariffInfoClicked", *values)
    }

    /**
     * trackTermsAccepted and trackTermsDeclined keep no answer; each only writes its line.
     */
    fun trackTermsAccepted(vararg values: Any?) {
        event("trackTermsAccepted", *values)
    }

    fun trackTermsClick(vararg values: Any?) {
        event("trackTermsClick", *values)
    }

    fun trackTermsDeclined(vararg values: Any?) {
        event("trackTermsDeclined", *values)
    }

    fun trackTermsShown(vararg values: Any?) {
        event("trackTermsShown", *values)
    }

    /**
     * The tip confirmation's result and shown lines are separate.
     */
    fun trackTipConfirmationResult(vararg values: Any?) {
        event("trackTipConfirmationResult", *values)
    }

    fun trackTipConfirmationShown(vararg values: Any?) {
        event("trackTipConfirmationShown", *values)
    }

    /**
     * trackTipDialogAction, trackTipSaved and trackTipSelected are three names.
     */
    fun trackTipDialogAction(vararg values: Any?) {
        event("trackTipDialogAction", *values)
    }

    fun trackTipSaved(vararg values: Any?) {
        event("trackTipSaved", *values)
    }

    /**
     * trackTipSelected(10) gives "trackTipSelected (10)"; no currency or percent sign is added.
     */
    fun trackTipSelected(vararg values: Any?) {
        event("trackTipSelected", *values)
    }

    fun trackTooltipClicked(vararg values: Any?) {
        event("trackTooltipClicked", *values)
    }

    /**
     * trackTooltipShown and trackTooltipClicked are separate names.
     */
    fun trackTooltipShown(vararg values: Any?) {
        event("trackTooltipShown", *values)
    }

    /**
     * The top-driver popup and share lines are independent.
     */
    fun trackTopDriverPopup(vararg values: Any?) {
        event("trackTopDriverPopup", *values)
    }

    fun trackTopDriverShare(vararg values: Any?) {
        event("trackTopDriverShare", *values)
    }

    /**
     * The tour methods each write their own name; no page count is kept.
     */
    fun trackTourDoneClicked(vararg values: Any?) {
        event("trackTourDoneClicked", *values)
    }

    fun trackTourPageViewed(vararg values: Any?) {
        event("trackTourPageViewed", *values)
    }

    /**
     * trackTourSkipClicked(2) gives "trackTourSkipClicked (2)".
     */
    fun trackTourSkipClicked(vararg values: Any?) {
        event("trackTourSkipClicked", *values)
    }

    fun trackTourSwipedBack(vararg values: Any?) {
        event("trackTourSwipedBack", *values)
    }

    fun trackTourSwipedForward(vararg values: Any?) {
        event("trackTourSwipedForward", *values)
    }

    fun trackTryAgain(vararg values: Any?) {
        event("trackTryAgain", *values)
    }

    /**
     * The three unavailable-category lines are independent.
     */
    fun trackUnavailableCategoryEditDestinationClicked(vararg values: Any?) {
        event("trackUnavailableCategoryEditDestinationClicked", *values)
    }

    fun trackUnavailableCategoryNegativeClicked(vararg values: Any?) {
        event("trackUnavailableCategoryNegativeClicked", *values)
    }

    fun trackUnavailableCategoryPopupDismissed(vararg values: Any?) {
        event("trackUnavailableCategoryPopupDismissed", *values)
    }

    /**
     * trackUnsupportedAreaShown and trackUnsupportedAreaClicked are separate names.
     */
    fun trackUnsupportedAreaClicked(vararg values: Any?) {
        event("trackUnsupportedAreaClicked", *values)
    }

    fun trackUnsupportedAreaShown(vararg values: Any?) {
        event("trackUnsupportedAreaShown", *values)
    }

    /**
     * trackUntrackableLinkClicked and trackUntrackableShown are separate names.
     */
    fun trackUntrackableLinkClicked(vararg values: Any?) {
        event("trackUntrackableLinkClicked", *values)
    }

    fun trackUntrackableShown(vararg values: Any?) {
        event("trackUntrackableShown", *values)
    }

    /**
     * Cancelled, confirmed and shown lines for the destination update are independent.
     */
    fun trackUpdateDestinationCancelled(vararg values: Any?) {
        event("trackUpdateDestinationCancelled", *values)
    }

    fun trackUpdateDestinationConfirmed(vararg values: Any?) {
        event("trackUpdateDestinationConfirmed", *values)
    }

    fun trackUpdateDestinationShown(vararg values: Any?) {
        event("trackUpdateDestinationShown", *values)
    }

    /**
     * trackValidationError("email") gives "trackValidationError (email)".
     */
    fun trackValidationError(vararg values: Any?) {
        event("trackValidationError", *values)
    }

    /**
     * The VIP upgrade popup and share lines are separate.
     */
    fun trackVipUpgradePopup(vararg values: Any?) {
        event("trackVipUpgradePopup", *values)
    }

    fun trackVipUpgradeShare(vararg values: Any?) {
        event("trackVipUpgradeShare", *values)
    }

    /**
     * trackWebViewOpened and trackAdminToolsWebViewAppears are separate names.
     */
    fun trackWebViewOpened(vararg values: Any?) {
        event("trackWebViewOpened", *values)
    }

    /**
     * trackWhereToClick() gives "trackWhereToClick ()".
     */
    fun trackWhereToClick(vararg values: Any?) {
        event("trackWhereToClick", *values)
    }

    /**
     * sendFlightDetailsReceived and trackFlightDetailsReceived are two names; the same event
     * reported through each shows up under a different name.
     */
    fun sendFlightDetailsReceived(vararg values: Any?) {
        event("sendFlightDetailsReceived", *values)
    }

    fun sendFlightValidateClicked(vararg values: Any?) {
        event("sendFlightValidateClicked", *values)
    }

    /**
     * sendOffsetBottomSheetAction and reportOffsetAction are separate names.
     */
    fun sendOffsetBottomSheetAction(vararg values: Any?) {
        event("sendOffsetBottomSheetAction", *values)
    }

    /**
     * sendPolicyPopUpClick and sendPolicyPopUpShown differ from trackFuturePolicyPopUpClicked and
     * trackFuturePolicyPopUpShown.
     */
    fun sendPolicyPopUpClick(vararg values: Any?) {
        event("sendPolicyPopUpClick", *values)
    }

    fun sendPolicyPopUpShown(vararg values: Any?) {
        event("sendPolicyPopUpShown", *values)
    }

    /**
     * trackAddCardClick and trackAddCardFromCardsList are separate from trackAddCardClicked.
     */
    fun trackAddCardClick(vararg values: Any?) {
        event("trackAddCardClick", *values)
    }

    fun trackAddCardFromCardsList(vararg values: Any?) {
        event("trackAddCardFromCardsList", *values)
    }

    fun trackBackClicked(vararg values: Any?) {
        event("trackBackClicked", *values)
    }

    /**
     * trackBusinessRidePopupClick(true) gives "trackBusinessRidePopupClick (true)".
     */
    fun trackBusinessRidePopupClick(vararg values: Any?) {
        event("trackBusinessRidePopupClick", *values)
    }

    fun trackButtonClicked(vararg values: Any?) {
        event("trackButtonClicked", *values)
    }

    /**
     * The cards-list shown and change-card lines are independent.
     */
    fun trackCardsListShown(vararg values: Any?) {
        event("trackCardsListShown", *values)
    }

    fun trackChangeCardClick(vararg values: Any?) {
        event("trackChangeCardClick", *values)
    }

    /**
     * trackCouponCodeApplied, trackCouponError and trackCouponsShown are three names.
     */
    fun trackCouponCodeApplied(vararg values: Any?) {
        event("trackCouponCodeApplied", *values)
    }

    fun trackCouponError(vararg values: Any?) {
        event("trackCouponError", *values)
    }

    fun trackCouponsShown(vararg values: Any?) {
        event("trackCouponsShown", *values)
    }

    fun trackErrorShown(vararg values: Any?) {
        event("trackErrorShown", *values)
    }

    /**
     * The filter clicked, applied and opened lines are separate.
     */
    fun trackFilterItemClicked(vararg values: Any?) {
        event("trackFilterItemClicked", *values)
    }

    fun trackFiltersApplied(vararg values: Any?) {
        event("trackFiltersApplied", *values)
    }

    fun trackFiltersOpened(vararg values: Any?) {
        event("trackFiltersOpened", *values)
    }

    /**
     * trackHideRideAnswer and trackHideRideClicked are separate names; neither hides a ride.
     */
    fun trackHideRideAnswer(vararg values: Any?) {
        event("trackHideRideAnswer", *values)
    }

    fun trackHideRideClicked(vararg values: Any?) {
        event("trackHideRideClicked", *values)
    }

    fun trackHistoryOpened(vararg values: Any?) {
        event("trackHistoryOpened", *values)
    }

    /**
     * trackPayDebtFailedPopupShown and trackPayDebtSuccess are separate names; neither pays
     * anything.
     */
    fun trackPayDebtFailedPopupShown(vararg values: Any?) {
        event("trackPayDebtFailedPopupShown", *values)
    }

    /**
     * trackPaymentErrorPopupClick("retry") gives "trackPaymentErrorPopupClick (retry)".
     */
    fun trackPaymentErrorPopupClick(vararg values: Any?) {
        event("trackPaymentErrorPopupClick", *values)
    }

    fun trackRepeatRideClicked(vararg values: Any?) {
        event("trackRepeatRideClicked", *values)
    }

    fun trackReturnRideClicked(vararg values: Any?) {
        event("trackReturnRideClicked", *values)
    }

    /**
     * trackSearch, trackSearchClick and trackSearchQuery are different names.
     */
    fun trackSearch(vararg values: Any?) {
        event("trackSearch", *values)
    }

    fun trackPayDebtSuccess(vararg values: Any?) {
        event("trackPayDebtSuccess", *values)
    }

    /**
     * trackFleetsTravelPolicy() gives "trackFleetsTravelPolicy ()".
     */
    fun trackFleetsTravelPolicy(vararg values: Any?) {
        event("trackFleetsTravelPolicy", *values)
    }

    /**
     * trackMandatoryCreditCard and trackMandatoryCreditCardEvent are separate names.
     */
    fun trackMandatoryCreditCard(vararg values: Any?) {
        event("trackMandatoryCreditCard", *values)
    }

    fun trackMandatoryCreditCardEvent(vararg values: Any?) {
        event("trackMandatoryCreditCardEvent", *values)
    }

    /**
     * trackPopupAction("close") gives "trackPopupAction (close)".
     */
    fun trackPopupAction(vararg values: Any?) {
        event("trackPopupAction", *values)
    }

    /**
     * The verify-account action and confirm lines are independent.
     */
    fun trackVerifyAccountAction(vararg values: Any?) {
        event("trackVerifyAccountAction", *values)
    }

    fun trackVerifyAccountConfirm(vararg values: Any?) {
        event("trackVerifyAccountConfirm", *values)
    }

    /**
     * Holds the single tracker; the private constructor means it is the only place one is made.
     */
    companion object {
        /**
         * Created when the Analytics class is first initialised, so it already exists when any
         * accessor returns it.
         */
        private val tracker = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = tracker

        /**
         * Returns the same object as getInstance, so Analytics.instance() ==
         * Analytics.getInstance() is true.
         */
        @JvmStatic
        fun instance(): Analytics = tracker

        /**
         * Same object again; calling init through any accessor sets the context for all of them.
         */
        @JvmStatic
        fun get(): Analytics = tracker

        /**
         * The function and the private property share the name tracker, which Kotlin allows; the
         * body reads the property.
         */
        @JvmStatic
        fun tracker(): Analytics = tracker

        /**
         * Gives no separate tracker: lines sent through it go to the same log tag as every other
         * accessor's.
         */
        @JvmStatic
        fun card3DSecureTracker(): Analytics = tracker
    }
}
