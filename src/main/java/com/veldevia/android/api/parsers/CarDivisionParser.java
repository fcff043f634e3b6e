/*
 * Builds a CarDivision model from one car-division JSON object. It copies scalar flags first, then
 * walks nested sections in a fixed order: the optional split fare and lines, the required
 * messages, images, terms, confirmation, tip, routing and availability objects, the optional
 * inactive and promotional popups, payment types, future-ride settings and finally the ordered
 * order fields. Values are read mostly through the BaseParser helpers, while required sub-objects
 * are fetched with org.json getJSONObject or getJSONArray, which throw JSONException when the key
 * is absent. The popups copy the division id and name, so those must be parsed before them. The
 * method returns null instead of a division when lines are enabled for an active division that has
 * no lines.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.FutureOrder;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.lines.LinesAvailabilityHolder;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PaymentTypeOrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;
import com.veldevia.android.model.order_fields.ReferenceOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.model.order_fields.TimeOfArrivalOrderField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * We use this parser to parse car divisions JSON result
 * <p/>
 */
public class CarDivisionParser extends BaseParser {
    /**
     * Parses JSON object to car division
     *
     * @param obj JSON object to parse
     * @return car division
     */

    public CarDivision parse(JSONObject obj) throws JSONException {

        // Every setter below writes into this one instance; only the final lines check can replace
        // it with null.
        CarDivision carDivision = new CarDivision();

        // The id and name must be set here, before the popup blocks further down, because those
        // blocks copy them through getId and getName.
        carDivision.setId(getInt(obj, "id"));
        carDivision.setName(getString(obj, "name"));
        carDivision.setCategory(getString(obj, "category"));
        carDivision.setUpdateDestinationEnable(getBoolean(obj, "update_destination_enabled"));
        carDivision.setServiceId(getInt(obj, "service_id"));
        carDivision.setBusiness(getBoolean(obj, "business"));
        carDivision.setEstimateTimeMinutes(getInt(obj, "eta"));
        carDivision.setCancellationEnabled(getBoolean(obj, "cancellation_enabled"));
        carDivision.setCancellationFutureEnabled(getBoolean(obj, "cancellation_future_enabled"));
        carDivision.setCollectFeedback(getBoolean(obj, "collect_feedback"));
        carDivision.setWalkingPathEnabled(getBoolean(obj, "walking_path_enabled"));
        carDivision.setHideOtherDivisionMapMarkers(getBoolean(obj, "hide_other_division_map_markers"));

        //Split fare variables
        if (obj.has("split_fare")) {
            // Split-fare settings are read only when the key exists; when it is missing, these two
            // setters are never called and the division keeps the values it had after
            // construction.
            JSONObject splitFareObject = obj.getJSONObject("split_fare");
            carDivision.setSplitFareEnable(getBoolean(splitFareObject, "enabled"));
            carDivision.setSplitFareMaxInvitee(getInt(splitFareObject, "max_participants"));
        }

        // The holder is created and attached to the division even when the JSON has no lines, so
        // the division always gets a holder and the final availability check always has one to
        // inspect.
        LinesAvailabilityHolder linesAvailabilityHolder = new LinesAvailabilityHolder();
        if (obj.has("lines")) {
            JSONArray linesJsonArray = obj.getJSONArray("lines");
            // The default line id comes from the top-level object, not from the lines array, and
            // is read before the loop so that each line can be compared against it.
            linesAvailabilityHolder.setDefaultId(getInt(obj, "default_line_id"));
            ArrayList<Line> linesList = new ArrayList<>(linesJsonArray.length());
            // Each line keeps its array position as its index, and a line whose id equals the
            // default id is flagged as default: default_line_id 7 with lines of ids 3 and 7 marks
            // the second line, index 1.
            for (int i = 0; i < linesJsonArray.length(); i++) {
                JSONObject lineJsonObject = linesJsonArray.getJSONObject(i);
                Line line = new Line();
                line.setName(getString(lineJsonObject, "name"));
                line.setId(getInt(lineJsonObject, "id"));
                line.setColor(getString(lineJsonObject, "color"));
                line.setOriginText(getString(lineJsonObject, "origin_text"));
                line.setDestinationText(getString(lineJsonObject, "destination_text"));
                line.setAvailable(getBoolean(lineJsonObject, "available"));
                line.setAvailabilityText(getString(lineJsonObject, "availability_text"));
                line.setNearestIntersectionActivated(getBoolean(lineJsonObject, "nearest_intersection_activated"));
                // Price data is optional for each line; without price_info, the price value and
                // text setters are skipped.
                if (lineJsonObject.has("price_info")) {
                    line.setPriceValue(getDouble(lineJsonObject.getJSONObject("price_info"), "price"));
                    line.setPriceText(getString(lineJsonObject.getJSONObject("price_info"), "text"));
                }
                // Waypoints are mandatory: getJSONArray throws JSONException when a line lacks
                // them, which aborts the whole division parse, and the raw JSONArray is stored as
                // it is.
                line.setWayPoints(lineJsonObject.getJSONArray("waypoints"));
                line.setIndex(i);
                linesList.add(line);
                if (line.getId() == linesAvailabilityHolder.getDefaultId()) {
                    line.setDefault(true);
                }
            }
            linesAvailabilityHolder.setLines(linesList);
        }

        // Lines are switched on by a separate gett_lines object, whose enabled flag is read with
        // org.json getBoolean, so that key must be present inside the object or a JSONException is
        // thrown.
        if (obj.has("gett_lines")) {
            linesAvailabilityHolder.setLinesEnabled(obj.getJSONObject("gett_lines").getBoolean("enabled"));
        }
        carDivision.setLinesAvailability(linesAvailabilityHolder);

        // messages is required, since getJSONObject throws without it; each string below goes into
        // the division's messages object, and several JSON keys differ from the setter names, e.g.
        // order_confirmation_text feeds the confirmation button title.
        JSONObject messages = obj.getJSONObject("messages");
        carDivision.getMessages().setPricing(getString(messages, "pricing"));
        carDivision.getMessages().setDescription(getString(messages, "description"));
        carDivision.getMessages().setPickupButtonTitle(getString(messages, "pickup_button_title"));
        carDivision.getMessages().setOrderConfirmationButtonTitle(getString(messages, "order_confirmation_text"));
        carDivision.getMessages().setOrderConfirmationButtonTitleForFuture(getString(messages, "order_confirmation_future_text"));
        carDivision.getMessages().setRadarScreenTitle(getString(messages, "radar_screen_title"));
        carDivision.getMessages().setRejectedScreenTitle(getString(messages, "rejected_screen_title"));
        carDivision.getMessages().setRejectedScreenHeader(getString(messages, "rejected_screen_header"));
        carDivision.getMessages().setRejectedScreenFooter(getString(messages, "rejected_screen_footer"));
        // The driver-state keys map as follows: driver_on_the_way to waiting-for-taxi,
        // taxi_arriving to arriving, taxi_is_here to arrived, and the taxi_is_here button and
        // footer to the going-out button title and message.
        carDivision.getMessages().setWaitingForTaxiScreenTitle(getString(messages, "driver_on_the_way_screen_title"));
        carDivision.getMessages().setArrivingScreenTitle(getString(messages, "taxi_arriving_screen_title"));
        carDivision.getMessages().setArrivedScreenTitle(getString(messages, "taxi_is_here_screen_title"));
        carDivision.getMessages().setGoingOutButtonTitle(getString(messages, "taxi_is_here_screen_button"));
        carDivision.getMessages().setGoingOutButtonMessage(getString(messages, "taxi_is_here_screen_footer"));
        carDivision.getMessages().setSummaryScreenTitle(getString(messages, "ride_summary_screen_title"));
        carDivision.getMessages().setSummarySubtitleWithTip(getString(messages, "ride_summary_screen_subtitle_with_tip"));
        carDivision.getMessages().setSummarySubtitleWithoutTip(getString(messages, "ride_summary_screen_subtitle_without_tip"));
        carDivision.getMessages().setOnBoardScreenTitle(getString(messages, "on_board_screen_title"));
        carDivision.getMessages().setSummaryButtonTitle(getString(messages, "summary_screen_button_title"));
        carDivision.getMessages().setCancellationDialogTitle(getString(messages, "cancellation_dialog_title"));
        carDivision.getMessages().setTipDuringRideTitle(getString(messages, "tip_during_ride_title"));
        carDivision.getMessages().setScheduleAtNotValid(getString(messages,"minimum_time_for_future_order"));
        carDivision.getMessages().setWeFoundYouScreenTitle(getString(messages, "we_found_you_screen_title"));
        carDivision.getMessages().setDriverRatingText(getString(messages, "driver_rating_text"));
        carDivision.getMessages().setFutureOrderHintText(getString(messages, "future_ride_hint_text"));
        carDivision.getMessages().setDriverDetailsScreenTitle(getString(messages, "driver_details_screen_title"));
        carDivision.getMessages().setCallToDriverText(getString(messages, "call_to_driver_text"));
        carDivision.getMessages().setTermsTitleText(getString(messages, "terms_screen_title"));
        carDivision.getMessages().setTermsButtonText(getString(messages, "terms_button"));
        carDivision.getMessages().setTermsHeaderText(getString(messages, "terms_header"));
        carDivision.getMessages().setLinePickupButtonText(getString(messages, "line_pickup_button"));
        carDivision.getMessages().setLineDisabledButton(getString(messages, "line_disabled_button"));
        carDivision.getMessages().setLineDropOffButtonText(getString(messages, "line_drop_off_button"));
        carDivision.getMessages().setLineDropOffTitleText(getString(messages, "line_drop_off_title"));
        carDivision.getMessages().setLinePickupTitleText(getString(messages, "line_pickup_title"));
        carDivision.getMessages().setLineConfirmButtonText(getString(messages, "line_confirm_button"));
        carDivision.getMessages().setLineConfirmTitleText(getString(messages, "line_confirm_title"));

        // The ride-summary and feedback-screen strings come from the same messages object as the
        // texts above.
        carDivision.getMessages().setRideSummaryScreenSubtitle(getString(messages, "ride_summary_screen_subtitle"));
        carDivision.getMessages().setRideSummaryGoodServiceButton(getString(messages, "ride_summary_screen_good_service_button"));
        carDivision.getMessages().setRideSummaryPoorServiceButton(getString(messages, "ride_summary_screen_poor_service_button"));
        carDivision.getMessages().setSubmissionServiceRatingText(getString(messages, "submission_service_rating_text"));
        carDivision.getMessages().setFeedbackScreenTitle(getString(messages, "feedback_screen_title"));
        carDivision.getMessages().setFeedbackScreenTextTitle(getString(messages, "feedback_screen_text_title"));
        carDivision.getMessages().setFeedbackScreenTextSubtitle(getString(messages, "feedback_screen_text_subtitle"));
        carDivision.getMessages().setFeedbackScreenTextHint(getString(messages, "feedback_screen_text_hint"));

        // Image locations go through getUrlString, while image_type is read as a plain string.
        JSONObject images = obj.getJSONObject("images");
        carDivision.setPickerIconUrl(getUrlString(images, "picker_icon_url"));
        carDivision.setPickerInactiveIconUrl(getUrlString(images, "picker_inactive_icon_url"));
        carDivision.setCarIconUrlSelected(getUrlString(images, "map_selected_icon_url"));
        carDivision.setCarIconUrlUnselected(getUrlString(images, "map_unselected"));
        carDivision.setLineIconUrl(getUrlString(images, "line_icon_url"));
        carDivision.setCarArrivedUrl(getUrlString(images, "arrived_image_url"));
        carDivision.setCarIconUrlOnTheWay(getUrlString(images, "on_the_way_icon_url"));
        carDivision.setImageType(getString(images, "image_type"));

        // terms_of_use, order_confirmation_screen, tip, tip.company, routing and availability are
        // all required sub-objects; a missing one throws JSONException and no division is
        // returned.
        JSONObject termsOfUse = obj.getJSONObject("terms_of_use");
        carDivision.setShowTermsPopup(getBoolean(termsOfUse, "show_popup"));
        carDivision.setShowTermsPopupOnce(getBoolean(termsOfUse, "show_popup_once"));
        carDivision.setTermsUrl(getString(termsOfUse, "url"));

        JSONObject confirmationScreenSettings = obj.getJSONObject("order_confirmation_screen");
        carDivision.setEstimatedCostWithCreditCardOnly(getBoolean(confirmationScreenSettings, "estimated_order_with_credit_card_only"));

        JSONObject tipSettings = obj.getJSONObject("tip");
        carDivision.setTipEnabled(getBoolean(tipSettings, "enabled"));

        // Company tip settings are nested inside tip, so the tip object must itself contain a
        // company object.
        JSONObject tipSettingsCompany = tipSettings.getJSONObject("company");
        carDivision.setCompanyTipEnabled(getBoolean(tipSettingsCompany, "enabled"));
        carDivision.setCompanyTipValue(getInt(tipSettingsCompany, "value"));
        carDivision.setShowCompanyTip(getBoolean(tipSettingsCompany, "show"));

        JSONObject routSettings = obj.getJSONObject("routing");
        carDivision.setShowRouteToPickup(getBoolean(routSettings, "show_route_to_pickup"));
        carDivision.setShowRouteToDestination(getBoolean(routSettings, "show_route_to_destination"));
        carDivision.setShowEtaBoxOnBoard(getBoolean(routSettings, "show_eta_onboard"));

        JSONObject availability = obj.getJSONObject("availability");
        carDivision.setActive(getBoolean(availability, "active"));

        // The inactive popup is optional and may also be explicit JSON null; both cases skip this
        // block and leave the inactive promo unset.
        if (availability.has("inactive_popup") && !availability.isNull("inactive_popup")) {
            JSONObject inactivePromoObj = availability.getJSONObject("inactive_popup");

            PromoInfo inactivePromoInfo = new PromoInfo();
            // The popup is tagged with the division id and name parsed at the start of the method.
            inactivePromoInfo.setDivisionId(carDivision.getId());
            inactivePromoInfo.setDivisionName(carDivision.getName());
            inactivePromoInfo.setHeader(getString(inactivePromoObj, "header"));
            inactivePromoInfo.setBody(getString(inactivePromoObj, "body"));
            inactivePromoInfo.setFooter(getString(inactivePromoObj, "footnote"));
            // Unlike the general promotional popup, this one is always set to show on every click
            // instead of reading a flag from the JSON.
            inactivePromoInfo.setShowOnEveryClick(true);
            inactivePromoInfo.setImageUrl(getUrlString(inactivePromoObj, "image_url"));
            // With a non-null take_action, take_action becomes the positive button and dismiss the
            // negative; otherwise dismiss becomes the positive button and no negative button is
            // set, so a popup carrying only dismiss yields a single positive button.
            if (inactivePromoObj.has("take_action") && !inactivePromoObj.isNull("take_action")) {
                inactivePromoInfo.setPositiveButton(getString(inactivePromoObj, "take_action"));
                inactivePromoInfo.setNegativeButton(getString(inactivePromoObj, "dismiss"));
            } else {
                inactivePromoInfo.setPositiveButton(getString(inactivePromoObj, "dismiss"));
            }
            carDivision.setInactivePromoInfo(inactivePromoInfo);
        }

        // The general promotional popup follows the same optional-and-nullable rule and the same
        // button logic as the inactive one.
        if (obj.has("promotional_popup") && !obj.isNull("promotional_popup")) {
            JSONObject promoObj = obj.getJSONObject("promotional_popup");

            PromoInfo promoInfo = new PromoInfo();
            promoInfo.setDivisionName(carDivision.getName());
            // Only this popup is marked for reporting to the server; the inactive popup never sets
            // that flag.
            promoInfo.setReportToServer(true);

            promoInfo.setDivisionId(carDivision.getId());
            promoInfo.setHeader(getString(promoObj, "header"));
            promoInfo.setBody(getString(promoObj, "body"));
            promoInfo.setFooter(getString(promoObj, "footnote"));
            // Whether this popup repeats on each icon click comes from the JSON, not from a fixed
            // value.
            promoInfo.setShowOnEveryClick(getBoolean(promoObj, "show_on_each_icon_click"));
            promoInfo.setImageUrl(getUrlString(promoObj, "image_url"));
            if (promoObj.has("take_action") && !promoObj.isNull("take_action")) {
                promoInfo.setPositiveButton(getString(promoObj, "take_action"));
                promoInfo.setNegativeButton(getString(promoObj, "dismiss"));
            } else {
                promoInfo.setPositiveButton(getString(promoObj, "dismiss"));
            }
            carDivision.setGeneralPromoInfo(promoInfo);
        }

        JSONObject payment = obj.getJSONObject("payment");
        // The default payment type string is converted to its numeric id by
        // Enums.PaymentType.getPaymentTypeId.
        carDivision.setDefaultPaymentType(Enums.PaymentType.getPaymentTypeId(getString(payment, "default")));

        // Allowed payment strings are mapped one to one into an int array of the same length and
        // order, so two JSON entries yield a two-element array whose positions match the JSON.
        JSONArray allowedPaymentsArray = getArray(payment, "allowed");
        int[] allowdPayments = new int[allowedPaymentsArray.length()];
        for (int i = 0; i < allowdPayments.length; i++) {
            allowdPayments[i] = Enums.PaymentType.getPaymentTypeId(allowedPaymentsArray.getString(i));
        }

        carDivision.setPaymentTypes(allowdPayments);

        // future_ride is required; its flags, disable note and minimum minutes go into a separate
        // FutureOrder object that is attached to the division.
        JSONObject futureOrder = obj.getJSONObject("future_ride");
        FutureOrder futureOrderSettings = new FutureOrder();
        futureOrderSettings.setEnable(getBoolean(futureOrder, "enabled"));
        futureOrderSettings.setCreditCardOnly(getBoolean(futureOrder, "enabled_for_credit_card_only"));
        futureOrderSettings.setDestinationMandatory(getBoolean(futureOrder, "destination_mandatory"));
        futureOrderSettings.setDisableNote(getString(futureOrder, "disable_note"));
        futureOrderSettings.setMinimumTimeInMin(getInt(futureOrder, "minimum_time_in_minutes"));
        futureOrderSettings.setFutureOnlyOrder(getBoolean(futureOrder, "future_only"));
        carDivision.setFutureOrderSettings(futureOrderSettings);

        // order_fields is required; each entry's type decides which OrderField subclass is built,
        // and entries with an unrecognized type are skipped without error.
        JSONArray orderFieldsArray = obj.getJSONArray("order_fields");
        List<OrderField> orderFields = new ArrayList<>(orderFieldsArray.length());

        // insertPosition counts only the fields actually added, so each cached position equals the
        // field's index in orderFields, not in the JSON array: types pickup&destination, an
        // unknown type and payment_type cache positions 0 and 1.
        int insertPosition = 0;

        for (int i = 0; i < orderFieldsArray.length(); i++) {
            JSONObject orderFiledJsonObject = orderFieldsArray.getJSONObject(i);
            java.lang.String fieldName = getString(orderFiledJsonObject, "type");

            // Types match case-insensitively, but the stored type and any type-based tag keep the
            // JSON's own spelling, so Payment_Type would be cached under Payment_Type.
            if ("pickup&destination".equalsIgnoreCase(fieldName)) {
                PickupDestinationOrderField pickupDestinationOrderField = new PickupDestinationOrderField();
                pickupDestinationOrderField.setType(fieldName);
                pickupDestinationOrderField.setName(getString(orderFiledJsonObject, "name"));
                // The pickup and destination field is always mandatory and ignores any mandatory
                // value in the JSON.
                pickupDestinationOrderField.setMandatory(true);
                pickupDestinationOrderField.setTag(fieldName);

                // This type requires data with pickup, destination and pricing objects; a missing
                // one throws JSONException.
                JSONObject data = orderFiledJsonObject.getJSONObject("data");
                JSONObject pickupJsonObject = data.getJSONObject("pickup");
                pickupDestinationOrderField.setShowFullAddressForPickup(getBoolean(pickupJsonObject, "full_address"));
                pickupDestinationOrderField.setFullAddressForPickupSubtitle(getString(pickupJsonObject, "full_address_subtitle"));
                pickupDestinationOrderField.setFullAddressForPickupMandatory(getBoolean(pickupJsonObject, "full_address_mandatory"));

                JSONObject desinationJsonObject = data.getJSONObject("destination");
                pickupDestinationOrderField.setDestinationEnabled(getBoolean(desinationJsonObject, "enabled"));
                pickupDestinationOrderField.setDestinationMandatory(getBoolean(desinationJsonObject, "mandatory"));
                pickupDestinationOrderField.setShowFullAddressForDestination(getBoolean(desinationJsonObject, "full_address"));
                pickupDestinationOrderField.setFullAddressForDestinationSubtitle(getString(desinationJsonObject, "full_address_subtitle"));
                pickupDestinationOrderField.setFullAddressForDestinationMandatory(getBoolean(desinationJsonObject, "full_address_mandatory"));
                pickupDestinationOrderField.setDestinationSubtitle(getString(desinationJsonObject, "subtitle"));
                pickupDestinationOrderField.setDestinationInRideSubtitle(getString(desinationJsonObject, "in_ride_subtitle"));
                pickupDestinationOrderField.setDestinationHint(getString(desinationJsonObject, "hint"));
                pickupDestinationOrderField.setDestinationSubHint(getString(desinationJsonObject, "subhint"));

                JSONObject pricingJSONObject = data.getJSONObject("pricing");
                // The pricing enabled flag is written both to the division and to the field, so
                // when several pickup&destination entries appear, the last one decides the
                // division's estimate-cost flag.
                carDivision.setShowEstimateCost(getBoolean(pricingJSONObject, "enabled"));

                pickupDestinationOrderField.setEstimatePricingEnabled(getBoolean(pricingJSONObject, "enabled"));
                pickupDestinationOrderField.setEstimatePricingSubtitle(getString(pricingJSONObject, "subtitle"));
                pickupDestinationOrderField.setShowOnlyIfEstimatePricingAvailable(getBoolean(pricingJSONObject, "show_only_if_fixed_price_available"));

                orderFields.add(pickupDestinationOrderField);

                // Pickup-destination, payment-type and time-of-arrival fields use their type as
                // the cache tag, while reference, generic and single-choice fields use their name,
                // so several fields of those kinds can have distinct tags.
                carDivision.getFieldsPositionCache().put(pickupDestinationOrderField.getTag(), insertPosition++);
            } else if ("payment_type".equalsIgnoreCase(fieldName)) {
                PaymentTypeOrderField paymentTypeOrderField = new PaymentTypeOrderField();
                paymentTypeOrderField.setType(fieldName);
                paymentTypeOrderField.setName(getString(orderFiledJsonObject, "name"));
                paymentTypeOrderField.setMandatory(getBoolean(orderFiledJsonObject, "mandatory"));
                paymentTypeOrderField.setTag(fieldName);
                orderFields.add(paymentTypeOrderField);
                carDivision.getFieldsPositionCache().put(paymentTypeOrderField.getTag(), insertPosition++);
            } else if ("time_of_arrival".equalsIgnoreCase(fieldName)) {
                TimeOfArrivalOrderField timeOfArrivalOrderField = new TimeOfArrivalOrderField();
                timeOfArrivalOrderField.setType(fieldName);
                timeOfArrivalOrderField.setName(getString(orderFiledJsonObject, "name"));
                timeOfArrivalOrderField.setMandatory(getBoolean(orderFiledJsonObject, "mandatory"));
                timeOfArrivalOrderField.setTag(fieldName);
                orderFields.add(timeOfArrivalOrderField);
                carDivision.getFieldsPositionCache().put(timeOfArrivalOrderField.getTag(), insertPosition++);
            } else if ("reference".equalsIgnoreCase(fieldName)) {
                ReferenceOrderField referenceOrderField = new ReferenceOrderField();
                referenceOrderField.setType(fieldName);
                referenceOrderField.setName(getString(orderFiledJsonObject, "name"));
                referenceOrderField.setMandatory(getBoolean(orderFiledJsonObject, "mandatory"));
                referenceOrderField.setTag(referenceOrderField.getName());

                // allowFreeText defaults to true when data is absent or null and also when data
                // lacks allow_free_text; the regex and server-list flags are read only when data
                // exists.
                if (orderFiledJsonObject.has("data") && !orderFiledJsonObject.isNull("data")) {
                    JSONObject data = orderFiledJsonObject.getJSONObject("data");
                    if (data.has("allow_free_text")) {
                        referenceOrderField.setAllowFreeText(getBoolean(data, "allow_free_text"));
                    } else {
                        referenceOrderField.setAllowFreeText(true);
                    }
                    referenceOrderField.setValidationRegex(getString(data, "validation_regex"));
                    referenceOrderField.setValidateFromList(getBoolean(data, "validate_by_server_list"));
                } else {
                    referenceOrderField.setAllowFreeText(true);
                }

                orderFields.add(referenceOrderField);
                carDivision.getFieldsPositionCache().put(referenceOrderField.getTag(), insertPosition++);
            } else if ("note_to_supplier".equalsIgnoreCase(fieldName) || "generic".equalsIgnoreCase(fieldName)) {
                GenericOrderField genericOrderField = new GenericOrderField();
                genericOrderField.setType(fieldName);
                genericOrderField.setName(getString(orderFiledJsonObject, "name"));
                genericOrderField.setMandatory(getBoolean(orderFiledJsonObject, "mandatory"));
                genericOrderField.setTitle(getString(orderFiledJsonObject, "title"));
                genericOrderField.setTag(genericOrderField.getName());
                orderFields.add(genericOrderField);
                carDivision.getFieldsPositionCache().put(genericOrderField.getTag(), insertPosition++);
            } else if ("single_choice_list".equalsIgnoreCase(fieldName)) {
                SingleChoiceListOrderField singleChoiceListOrderField = new SingleChoiceListOrderField();
                singleChoiceListOrderField.setType(fieldName);
                singleChoiceListOrderField.setName(getString(orderFiledJsonObject, "name"));
                singleChoiceListOrderField.setMandatory(getBoolean(orderFiledJsonObject, "mandatory"));
                singleChoiceListOrderField.setTitle(getString(orderFiledJsonObject, "title"));
                singleChoiceListOrderField.setTag(singleChoiceListOrderField.getName());
                // A single-choice list requires data with a values array; each entry adds an
                // id-to-text pair, and a repeated id replaces the earlier text because a HashMap
                // keeps one value per key.
                JSONObject data = orderFiledJsonObject.getJSONObject("data");

                JSONArray values = data.getJSONArray("values");
                HashMap<Integer, java.lang.String> valuesHashMap = new HashMap<>();

                for (int j = 0; j < values.length(); j++) {

                    JSONObject value = values.getJSONObject(j);

                    valuesHashMap.put(getInt(value, "id"), getString(value, "value"));

                }

                singleChoiceListOrderField.setValuesHashMap(valuesHashMap);
                // The default value id is stored as given, without checking that it is among the
                // parsed values.
                singleChoiceListOrderField.setDefaultValue(getInt(data, "default_value_id"));
                orderFields.add(singleChoiceListOrderField);
                carDivision.getFieldsPositionCache().put(singleChoiceListOrderField.getTag(), insertPosition++);
            }

        }

        // orderFields is attached after the loop, and its indices match the positions recorded in
        // the cache above.
        carDivision.setOrderFields(orderFields);

        // Besides a JSONException, callers of parse must handle a null result, which is returned
        // when lines are enabled and the division is active but the holder reports no lines.
        if (linesAvailabilityHolder.isLinesEnabled() && carDivision.isActive() && linesAvailabilityHolder.hasNoLines()) {
            // We have gett lines, that have no lines, therefore this car division is NOT usable
            carDivision = null;
        }

        return carDivision;
    }

}
