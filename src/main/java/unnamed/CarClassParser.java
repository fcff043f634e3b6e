/*
 * Turns one car-class JSON object into a populated CarClass model. parseCarClass reads the
 * top-level scalars first. It then walks a series of optional nested sections (messages, ordering,
 * images, availability, payment, order_fields, fleets and others), each behind a presence check,
 * so an absent section leaves the matching CarClass properties as CarClass initialised them. Plain
 * values come through helpers inherited from JsonFieldReader, while most nested objects and arrays
 * come from org.json's getJSONObject and getJSONArray, which throw JSONException when the value is
 * not of that type. The order_fields section builds one typed OrderField per recognised entry and
 * records each field's list position in the car class's field position cache.
 */
package unnamed;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CarClassDeliverySettings;
import com.veldevia.android.legacy.model.CarClassFleetData;
import com.veldevia.android.legacy.model.FutureOrder;
import com.veldevia.android.legacy.model.OlaBannerMedia;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFieldData;
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFieldMedia;
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled;
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField;
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderFieldData;
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderFieldMedia;
import com.veldevia.android.legacy.model.orderfields.GenericOrderField;
import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.model.orderfields.PaymentTypeOrderField;
import com.veldevia.android.legacy.model.orderfields.PickupDestinationOrderField;
import com.veldevia.android.legacy.model.orderfields.ReferenceDependentSon;
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField;
import com.veldevia.android.legacy.model.orderfields.TimeOfArrivalOrderField;
import com.veldevia.android.redesign.model.riderequest.RideRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; each parseCarClass call builds and returns a new CarClass, so
 * successive calls do not share parsed results.
 */
public class CarClassParser extends JsonFieldReader {

    /**
     * Fills the CarClass in one top-to-bottom pass, so later blocks can read values set by earlier
     * ones, such as uuid, name and the business flag. Any JSONException thrown by a nested lookup,
     * for example a pickup&destination field without a data object, propagates out and no CarClass
     * is returned.
     */
    public CarClass parseCarClass(JSONObject carClassJsonObject) throws JSONException {
        CarClass carClass = new CarClass();
        carClass.setId(getIntOrZero(carClassJsonObject, "id"));
        carClass.setExternalId(getIntOrZero(carClassJsonObject, "external_id"));
        carClass.setUuid(getString(carClassJsonObject, "uuid"));
        carClass.setName(getString(carClassJsonObject, "name"));
        carClass.setCreateOrderUrl(getString(carClassJsonObject, "ordering_url"));
        carClass.setCategory(getString(carClassJsonObject, "category"));
        carClass.setSubCategory(getString(carClassJsonObject, "subcategory"));
        carClass.setUpdateDestinationEnable(getBoolean(carClassJsonObject, "update_destination_enabled"));
        carClass.setServiceId(getIntOrZero(carClassJsonObject, "service_id"));
        // Kept in a local because the same flag also chooses the default ordering_url_version
        // further down.
        final boolean isBusinessDivision = getBoolean(carClassJsonObject, "business");
        carClass.setBusiness(isBusinessDivision);
        carClass.setEstimateTimeSeconds(getIntOrZero(carClassJsonObject, "eta"));
        carClass.setCancellationEnabled(getBoolean(carClassJsonObject, "cancellation_enabled"));
        carClass.setCancellationFutureEnabled(getBoolean(carClassJsonObject, "cancellation_future_enabled"));
        carClass.setWalkingPathEnabled(getBoolean(carClassJsonObject, "walking_path_enabled"));
        carClass.setProofOfDeliveryRequired(getBoolean(carClassJsonObject, "proof_of_delivery_required"));
        carClass.setHideOtherClassesMapMarkers(getBoolean(carClassJsonObject, "hide_other_division_map_markers"));
        carClass.setDisplayEta(getString(carClassJsonObject, "display_eta"));
        carClass.setMaxWaveLengthInMeters(getDoubleOrZero(carClassJsonObject, "max_wave_length"));
        carClass.setSurged(getBoolean(carClassJsonObject, "is_surged"));
        carClass.setRequestContactSupported(getBoolean(carClassJsonObject, "is_request_contact_supported"));

        //without an explicit version, business classes default to version 0 and all others to version 1
        int defaultCreateOrderUrlVersion = isBusinessDivision ? 0 : 1;
        // A key that is present with JSON null is treated like an absent key. For example, a
        // business class with "ordering_url_version": null gets version 0 and a non-business class
        // gets 1. An explicit value such as 2 is stored as given, whatever the business flag.
        if (!carClassJsonObject.has("ordering_url_version") || carClassJsonObject.isNull("ordering_url_version")) {
            carClass.setCreateOrderUrlVersion(defaultCreateOrderUrlVersion);
        } else {
            carClass.setCreateOrderUrlVersion(getIntOrZero(carClassJsonObject, "ordering_url_version"));
        }

        // Only has() guards this section, so "rpp": null or a non-object value makes getJSONObject
        // throw JSONException. The same rule applies to every other section below that is checked
        // with has() alone.
        if (carClassJsonObject.has("rpp")) {
            JSONObject rppJsonObject = carClassJsonObject.getJSONObject("rpp");
            carClass.setPriceCommunicationTitle(getString(rppJsonObject, "title"));
            carClass.setPriceCommunicationSubtitleOverride(getString(rppJsonObject, "subtitle_override"));
            carClass.setPriceCommunicationShowMeterFirst(getBoolean(rppJsonObject, "show_meter_first"));

        }

        // The texts are written into the object returned by getMessages(), so this block relies on
        // CarClass already holding a non-null messages container. When the messages key is absent,
        // none of these setters run.
        if (carClassJsonObject.has("messages")) {
            JSONObject messagesJsonObject = carClassJsonObject.getJSONObject("messages");
            carClass.getMessages().setPricing(getString(messagesJsonObject, "pricing"));
            carClass.getMessages().setDescription(getString(messagesJsonObject, "description"));
            carClass.getMessages().setShortDescription(getString(messagesJsonObject, "short_description"));
            carClass.getMessages().setTooltipText(getString(messagesJsonObject, "tooltip_text"));
            carClass.getMessages().setPickupButtonTitle(getString(messagesJsonObject, "pickup_button_title"));
            // JSON keys and setter names do not line up one to one here; for example,
            // order_confirmation_text feeds the confirmation button title, and its _with_fee and
            // _future variants feed the two other confirmation titles.
            carClass.getMessages().setOrderConfirmationButtonTitle(getString(messagesJsonObject, "order_confirmation_text"));
            carClass.getMessages().setOrderConfirmationButtonTitleWithFee(getString(messagesJsonObject, "order_confirmation_text_with_fee"));
            carClass.getMessages().setOrderConfirmationButtonTitleForFuture(getString(messagesJsonObject, "order_confirmation_future_text"));
            // The radar titles and the no_taxi bottom sheet texts below are read through
            // getStringOrDefault with "" as the default, unlike the neighbouring texts, which use
            // getString.
            carClass.getMessages().setRadarScreenTitle(getStringOrDefault(messagesJsonObject, "radar_screen_title", ""));
            carClass.getMessages().setRadarScreenSubtitle(getStringOrDefault(messagesJsonObject, "radar_screen_subtitle", ""));
            carClass.getMessages().setRejectedScreenTitle(getString(messagesJsonObject, "rejected_screen_title"));
            carClass.getMessages().setRejectedScreenHeader(getString(messagesJsonObject, "rejected_screen_header"));
            carClass.getMessages().setRejectedScreenFooter(getString(messagesJsonObject, "rejected_screen_footer"));
            carClass.getMessages().setRejectedBottomSheetHeader(getStringOrDefault(messagesJsonObject,"no_taxi_bottom_sheet_header",""));
            carClass.getMessages().setRejectedBottomSheetBody(getStringOrDefault(messagesJsonObject,"no_taxi_bottom_sheet_body",""));
            carClass.getMessages().setRejectedBottomSheetTryAgain(getStringOrDefault(messagesJsonObject,"no_taxi_bottom_sheet_button_try_again",""));
            carClass.getMessages().setRejectedBottomSheetEditOrder(getStringOrDefault(messagesJsonObject,"no_taxi_bottom_sheet_button_change_ride_details",""));
            carClass.getMessages().setWaitingForTaxiScreenTitle(getString(messagesJsonObject, "driver_on_the_way_screen_title"));
            carClass.getMessages().setArrivingScreenTitle(getString(messagesJsonObject, "taxi_arriving_screen_title"));
            carClass.getMessages().setArrivedScreenTitle(getString(messagesJsonObject, "taxi_is_here_screen_title"));
            carClass.getMessages().setGoingOutButtonTitle(getString(messagesJsonObject, "taxi_is_here_screen_button"));
            carClass.getMessages().setGoingOutButtonMessage(getString(messagesJsonObject, "taxi_is_here_screen_footer"));
            carClass.getMessages().setSummaryScreenTitle(getString(messagesJsonObject, "ride_summary_screen_title"));
            carClass.getMessages().setSummarySubtitleWithTip(getString(messagesJsonObject, "ride_summary_screen_subtitle_with_tip"));
            carClass.getMessages().setSummarySubtitleWithoutTip(getString(messagesJsonObject, "ride_summary_screen_subtitle_without_tip"));
            carClass.getMessages().setOnBoardScreenTitle(getString(messagesJsonObject, "on_board_screen_title"));
            carClass.getMessages().setShuttleOnBoardScreenTitle(getString(messagesJsonObject, "shuttle_on_board_screen_title"));
            carClass.getMessages().setSummaryButtonTitle(getString(messagesJsonObject, "summary_screen_button_title"));
            carClass.getMessages().setCancellationDialogTitle(getString(messagesJsonObject, "cancellation_dialog_title"));
            carClass.getMessages().setTipDuringRideTitle(getString(messagesJsonObject, "tip_during_ride_title"));
            carClass.getMessages().setScheduleAtNotValid(getString(messagesJsonObject, "minimum_time_for_future_order"));
            carClass.getMessages().setWeFoundYouScreenTitle(getString(messagesJsonObject, "we_found_you_screen_title"));
            carClass.getMessages().setDriverRatingText(getString(messagesJsonObject, "driver_rating_text"));
            carClass.getMessages().setFutureOrderHintText(getString(messagesJsonObject, "future_ride_hint_text"));
            carClass.getMessages().setDriverDetailsScreenTitle(getString(messagesJsonObject, "driver_details_screen_title"));
            carClass.getMessages().setCallToDriverText(getString(messagesJsonObject, "call_to_driver_text"));

            carClass.getMessages().setTermsTitleText(getString(messagesJsonObject, "terms_screen_title"));
            carClass.getMessages().setTermsButtonText(getString(messagesJsonObject, "terms_button"));
            carClass.getMessages().setTermsHeaderText(getString(messagesJsonObject, "terms_header"));
            // The coupon balance banner is split into two keys, part1 and part2, each stored
            // separately; the multi-ride and single-ride class names further down are separate
            // alternatives for the second part.
            carClass.getMessages().setBalancePart1Title(getString(messagesJsonObject, "coupon_banner_text_part1"));
            carClass.getMessages().setBalancePart2Title(getString(messagesJsonObject, "coupon_banner_text_part2"));



            carClass.getMessages().setLinePickupButtonText(getString(messagesJsonObject, "line_pickup_button"));
            carClass.getMessages().setLineDisabledButton(getString(messagesJsonObject, "line_disabled_button"));
            carClass.getMessages().setLineDropOffButtonText(getString(messagesJsonObject, "line_drop_off_button"));
            carClass.getMessages().setLineDropOffTitleText(getString(messagesJsonObject, "line_drop_off_title"));
            carClass.getMessages().setLinePickupTitleText(getString(messagesJsonObject, "line_pickup_title"));
            carClass.getMessages().setLineConfirmButtonText(getString(messagesJsonObject, "line_confirm_button"));
            carClass.getMessages().setLineConfirmTitleText(getString(messagesJsonObject, "line_confirm_title"));
            carClass.getMessages().setLineFtueMainBubbleText(getString(messagesJsonObject, "line_ftue_main_bubble"));
            carClass.getMessages().setLineFtueTourPage1TitleText(getString(messagesJsonObject, "line_ftue_tour1_title"));
            carClass.getMessages().setLineFtueTourPage1BodyText(getString(messagesJsonObject, "line_ftue_tour1_body"));
            carClass.getMessages().setLineFtueTourPage2TitleText(getString(messagesJsonObject, "line_ftue_tour2_title"));
            carClass.getMessages().setLineFtueTourPage2BodyText(getString(messagesJsonObject, "line_ftue_tour2_body"));
            carClass.getMessages().setLineFtueTourPage3TitleText(getString(messagesJsonObject, "line_ftue_tour3_title"));
            carClass.getMessages().setLineFtueTourPage3BodyText(getString(messagesJsonObject, "line_ftue_tour3_body"));
            carClass.getMessages().setBalancePart2MultiRideCouponClassText(getString(messagesJsonObject, "multi_ride_coupon_class_name"));
            carClass.getMessages().setBalancePart2SingleRideCouponClassText(getString(messagesJsonObject, "single_ride_coupon_class_name"));


            // The banner object is created only when ride_start_code_banner is present and
            // non-null. Its three popup texts are then read from the same flat messages object,
            // not from a nested one, and they are not read at all when the banner key is absent.
            if (messagesJsonObject.has("ride_start_code_banner") && !messagesJsonObject.isNull("ride_start_code_banner")) {
                OlaBannerMedia banner = new OlaBannerMedia();
                banner.setBannerTitle(getString(messagesJsonObject, "ride_start_code_banner"));
                banner.setPopUpTitle(getString(messagesJsonObject, "ride_start_code_popup_title"));
                banner.setPopUpBody(getString(messagesJsonObject, "ride_start_code_popup_body"));
                banner.setPopUpButton(getString(messagesJsonObject, "ride_start_code_popup_button"));
                carClass.getMessages().setOlaBannerMedia(banner);
            }

        }
        //Ordering screen settings and media
        if (carClassJsonObject.has("ordering")) {
            // The ordering key must hold an object when present, or getJSONObject throws
            // JSONException.
            JSONObject jsonObject = carClassJsonObject.getJSONObject("ordering");

            // A new SettingsAndMedia is built on each parse and replaces the car class's previous
            // one only when the ordering section exists.
            RideRequest.CarClass.SettingsAndMedia settingsAndMedia = new RideRequest.CarClass.SettingsAndMedia();

            // Every ordering-screen text uses getStringOrDefault with "" as its default.
            settingsAndMedia.setPageHeader(getStringOrDefault(jsonObject, "page_header", ""));
            settingsAndMedia.setPageImage(getStringOrDefault(jsonObject, "page_image", ""));
            settingsAndMedia.setPageTitle(getStringOrDefault(jsonObject, "page_title", ""));

            // The bullet keys begin with digits, as in "1_st_bullet_title", and must match the
            // server keys exactly.
            settingsAndMedia.setBullet1stTitle(getStringOrDefault(jsonObject, "1_st_bullet_title", ""));
            settingsAndMedia.setBullet1stSubtitle(getStringOrDefault(jsonObject, "1_st_bullet_subtitle", ""));

            settingsAndMedia.setBullet2ndSTitle(getStringOrDefault(jsonObject, "2_nd_bullet_title", ""));
            settingsAndMedia.setBullet2ndSubtitle(getStringOrDefault(jsonObject, "2_nd_bullet_subtitle", ""));

            settingsAndMedia.setInstructionsDisclaimer(getStringOrDefault(jsonObject, "instructions_disclaimer", ""));

            settingsAndMedia.setCodeTitle(getStringOrDefault(jsonObject, "code_title", ""));

            settingsAndMedia.setRideDetailsDisclaimer(getStringOrDefault(jsonObject, "ride_details_disclaimer", ""));

            settingsAndMedia.setDrawerBottomDisclaimer(getStringOrDefault(jsonObject, "drawer_bottom_disclaimer", ""));

            settingsAndMedia.setMapTooltip(getStringOrDefault(jsonObject, "map_tooltip", ""));


            carClass.setRideRequestClassSettingsAndMedia(settingsAndMedia);
        }

        if (carClassJsonObject.has("images")) {
            JSONObject imagesJsonObject = carClassJsonObject.getJSONObject("images");
            // URL-valued images go through getValidUrl, and only image_type is read as a plain
            // string.
            carClass.setPickerIconUrl(getValidUrl(imagesJsonObject, "picker_icon_url"));
            carClass.setPickerIconUrlDark(getValidUrl(imagesJsonObject, "picker_icon_url_dark"));
            carClass.setPickerInactiveIconUrl(getValidUrl(imagesJsonObject, "picker_inactive_icon_url"));
            carClass.setPickerInactiveIconUrlDark(getValidUrl(imagesJsonObject, "picker_inactive_icon_url_dark"));
            carClass.setCarIconUrlSelected(getValidUrl(imagesJsonObject, "map_selected_icon_url"));
            carClass.setCarIconUrlUnselected(getValidUrl(imagesJsonObject, "map_unselected"));
            carClass.setLineIconUrl(getValidUrl(imagesJsonObject, "line_icon_url"));
            carClass.setCarArrivedUrl(getValidUrl(imagesJsonObject, "arrived_image_url"));
            carClass.setCarIconUrlOnTheWay(getValidUrl(imagesJsonObject, "on_the_way_icon_url"));
            // image_type sits inside the images object, so it is read only when images is present.
            carClass.setImageType(getString(imagesJsonObject, "image_type"));
        }


        if (carClassJsonObject.has("terms_of_use")) {
            JSONObject termsOfUseJsonObject = carClassJsonObject.getJSONObject("terms_of_use");
            // show_popup and show_popup_once are two separate flags, both read from terms_of_use
            // together with the terms url.
            carClass.setShowTermsPopup(getBoolean(termsOfUseJsonObject, "show_popup"));
            carClass.setShowTermsPopupOnce(getBoolean(termsOfUseJsonObject, "show_popup_once"));
            carClass.setTermsUrl(getString(termsOfUseJsonObject, "url"));
        }

        if (carClassJsonObject.has("order_confirmation_screen")) {
            JSONObject JsonObject = carClassJsonObject.getJSONObject("order_confirmation_screen");
            // The order_confirmation_screen section holds only this one flag, which is stored
            // directly on the car class.
            carClass.setEstimatedCostWithCreditCardOnly(getBoolean(JsonObject, "estimated_order_with_credit_card_only"));
        }

        if (carClassJsonObject.has("tip")) {
            JSONObject tipJsonObject = carClassJsonObject.getJSONObject("tip");
            // The general tip switch is read whenever tip exists. The company tip values are read
            // only when the nested company object also exists, and value is read as an int through
            // getIntOrZero.
            carClass.setTipEnabled(getBoolean(tipJsonObject, "enabled"));
            if (tipJsonObject.has("company")) {
                JSONObject companyTipJsonObject = tipJsonObject.getJSONObject("company");
                carClass.setCompanyTipEnabled(getBoolean(companyTipJsonObject, "enabled"));
                carClass.setCompanyTipValue(getIntOrZero(companyTipJsonObject, "value"));
                carClass.setShowCompanyTip(getBoolean(companyTipJsonObject, "show"));
            }
        }

        if (carClassJsonObject.has("routing")) {
            JSONObject routingJsonObject = carClassJsonObject.getJSONObject("routing");
            // Three separate route flags cover the route to pickup, the route to destination and
            // the route to an upcoming pickup. Each is read independently of the others.
            carClass.setShowRouteToPickup(getBoolean(routingJsonObject, "show_route_to_pickup"));
            carClass.setShowRouteToDestination(getBoolean(routingJsonObject, "show_route_to_destination"));
            carClass.setShowUpcomingRouteToPickup(getBoolean(routingJsonObject, "show_route_to_upcoming_pickup"));
            carClass.setAssignedDuringRideTooltip(getString(routingJsonObject, "assigned_during_ride_tooltip"));
            carClass.setShowEtaBoxOnBoard(getBoolean(routingJsonObject, "show_eta_onboard"));

        }

        if (carClassJsonObject.has("radar")) {
            JSONObject radarJsonObject = carClassJsonObject.getJSONObject("radar");
            carClass.setRadarInfoSubtitles(getString(radarJsonObject, "radar_info_subtitles"));
            // The subtitles arrive as one pipe-separated string and are split on a literal "|",
            // which is why Pattern.quote is needed: an unquoted "|" is regex alternation and would
            // split between every character. For example, "Searching|Almost there" becomes
            // ["Searching", "Almost there"]. Arrays.asList returns a fixed-size list backed by the
            // split array, and String.split drops trailing empty pieces.
            carClass.setRadarSubtitlesList(Arrays.asList(carClass.getRadarInfoSubtitles().split(Pattern.quote("|"))));
            // Unlike radar_info_subtitles, the ETA text uses getStringOrDefault with "" as its
            // default.
            carClass.setRadarInfoEta(getStringOrDefault(radarJsonObject, "radar_info_eta", ""));
        }

        if (carClassJsonObject.has("availability")) {
            final JSONObject availabilityJsonObject = carClassJsonObject.getJSONObject("availability");
            // active is read whenever availability exists, even when no inactive popup is
            // configured.
            carClass.setActive(getBoolean(availabilityJsonObject, "active"));

            // The popup is built only when inactive_popup is present and not JSON null.
            if (availabilityJsonObject.has("inactive_popup") && !availabilityJsonObject.isNull("inactive_popup")) {
                JSONObject inactivePopup = availabilityJsonObject.getJSONObject("inactive_popup");
                PromoInfo promoInfo = new PromoInfo();
                // The popup is tagged with this car class's uuid and name, so the reads of those
                // two values near the top must stay before this block.
                promoInfo.setDivisionUuid(carClass.getUuid());
                promoInfo.setDivisionName(carClass.getName());
                promoInfo.setHeader(getString(inactivePopup, "header"));
                promoInfo.setHighlight(getString(inactivePopup, "highlight"));
                promoInfo.setBody(getString(inactivePopup, "body"));
                promoInfo.setFooter(getString(inactivePopup, "footnote"));
                // Inactive popups are always shown on every click; this flag is not read from JSON
                // here, and, unlike the promotional popup, reportToServer is not set.
                promoInfo.setShowOnEveryClick(true);
                promoInfo.setImageUrl(getValidUrl(inactivePopup, "image_url"));

                // With take_action present, the buttons are take_action as positive and dismiss as
                // negative. Without it, dismiss becomes the positive button and no negative button
                // is set. For example, {"dismiss":"OK"} yields positive "OK" and unfiltered
                // negative "OK".
                if (inactivePopup.has("take_action") && !inactivePopup.isNull("take_action")) {
                    promoInfo.setPositiveButton(getString(inactivePopup, "take_action"));
                    promoInfo.setNegativeButton(getString(inactivePopup, "dismiss"));
                } else {
                    //only one button: dismiss becomes the positive button
                    promoInfo.setPositiveButton(getString(inactivePopup, "dismiss"));
                }
                //always add the Dismiss to unfiltered buttons
                promoInfo.setNegativeButtonUnfiltered(getString(inactivePopup, "dismiss"));

                carClass.setInactivePromoInfo(promoInfo);
            }
        }


        //---------------- Promotional Popup --------------------------------//

        if (carClassJsonObject.has("promotional_popup") && !carClassJsonObject.isNull("promotional_popup")) {
            // Unlike the inactive popup, this popup reads its click and repeat flags and its
            // display type from JSON, and it is marked for server reporting.
            JSONObject promoPopup = carClassJsonObject.getJSONObject("promotional_popup");

            PromoInfo promoInfo = new PromoInfo();
            promoInfo.setDivisionName(carClass.getName());
            promoInfo.setReportToServer(true);

            promoInfo.setDivisionUuid(carClass.getUuid());
            promoInfo.setHeader(getString(promoPopup, "header"));
            promoInfo.setHighlight(getString(promoPopup, "highlight"));
            promoInfo.setBody(getString(promoPopup, "body"));
            promoInfo.setFooter(getString(promoPopup, "footnote"));
            promoInfo.setShowOnEveryClick(getBoolean(promoPopup, "show_on_each_icon_click"));
            promoInfo.setImageUrl(getValidUrl(promoPopup, "image_url"));
            promoInfo.setDisplayType(getString(promoPopup, "display_view"));
            promoInfo.setShowEachTime(getBoolean(promoPopup, "show_each_time"));

            // When take_action is absent or null, no positive button is set at all, and dismiss is
            // stored only as the unfiltered negative button.
            if (promoPopup.has("take_action") && !promoPopup.isNull("take_action")) {
                promoInfo.setPositiveButton(getString(promoPopup, "take_action"));
            }

            promoInfo.setNegativeButtonUnfiltered(getString(promoPopup, "dismiss"));

            carClass.setGeneralPromoInfo(promoInfo);
        }

        if (carClassJsonObject.has("payment")) {
            JSONObject paymentJsonObject = carClassJsonObject.getJSONObject("payment");
            // The default payment type and each allowed entry are converted from their string
            // names to int ids by PaymentTypeMapper.toPaymentTypeId.
            carClass.setDefaultPaymentType(PaymentTypeMapper.toPaymentTypeId(getString(paymentJsonObject, "default")));
            // allowed is optional; when optJsonArray yields null, setPaymentTypes is not called.
            // Entries keep their array order, so ["cash","card"] yields a two-element int array
            // with cash's id first.
            JSONArray paymentTypes = optJsonArray(paymentJsonObject, "allowed");
            if (paymentTypes != null) {
                int size = paymentTypes.length();
                int[] types = new int[size];
                for (int i = 0; i < size; i++) {
                    types[i] = PaymentTypeMapper.toPaymentTypeId(paymentTypes.getString(i));
                }
                carClass.setPaymentTypes(types);
            }
        }

        if (carClassJsonObject.has("future_ride")) {
            JSONObject futureRideJsonObject = carClassJsonObject.getJSONObject("future_ride");
            //future_ride
            FutureOrder futureOrder = new FutureOrder();
            futureOrder.setEnable(getBoolean(futureRideJsonObject, "enabled"));
            futureOrder.setCreditCardOnly(getBoolean(futureRideJsonObject, "enabled_for_credit_card_only"));
            futureOrder.setDestinationMandatory(getBoolean(futureRideJsonObject, "destination_mandatory"));
            futureOrder.setDisableNote(getString(futureRideJsonObject, "disable_note"));
            // The minimum lead time is read as an int number of minutes, while
            // min_distance_for_future_ride is kept as the raw string.
            futureOrder.setMinimumTimeInMin(getIntOrZero(futureRideJsonObject, "minimum_time_in_minutes"));
            futureOrder.setFutureOnlyOrder(getBoolean(futureRideJsonObject, "future_only"));
            futureOrder.setMinimumDistance(getString(futureRideJsonObject, "min_distance_for_future_ride"));
            futureOrder.setFirstUseDialogText(getString(futureRideJsonObject, "future_booking_first_use_distance_popup_body"));
            futureOrder.setFlightCodeMandatory(getBoolean(futureRideJsonObject, "flight_code_mandatory"));
            futureOrder.setFlightTrackerFeatureEnabled(getBoolean(futureRideJsonObject, "flight_tracking"));
            carClass.setFutureOrderSettings(futureOrder);

        }
        // Here an explicit JSON null is skipped like an absent key, so these limits are left
        // untouched in both cases.
        if (carClassJsonObject.has("supply_settings") && !carClassJsonObject.isNull("supply_settings")) {
            JSONObject supplySettings = carClassJsonObject.getJSONObject("supply_settings");
            //supply_settings - flags and limits for the supply side
            carClass.setMeetAndGreetOn(getBoolean(supplySettings, "meet_and_greet"));
            carClass.setMaxStopPoints(getIntOrZero(supplySettings, "max_stops"));
            carClass.setClassMaxRiders(getIntOrZero(supplySettings, "max_riders"));
            carClass.setClassMaxSeats(getIntOrZero(supplySettings, "max_seats"));
            carClass.setClassMaxLuggage(getIntOrZero(supplySettings, "luggage"));
        }
        if (carClassJsonObject.has("delivery_settings") && !carClassJsonObject.isNull("delivery_settings")) {
            final JSONObject deliverySettings = carClassJsonObject.getJSONObject("delivery_settings");
            // Constructor arguments are positional: maximum drop-offs first, then maximum parcels
            // per drop-off.
            carClass.setCarClassDeliverySettings(
                    new CarClassDeliverySettings(
                            getIntOrZero(deliverySettings, "max_dropoffs"),
                            getIntOrZero(deliverySettings, "max_parcels_per_dropoff")
                    )
            );
        }

        // Only has() guards this array, so a null or non-array value makes getJSONArray throw
        // JSONException.
        if (carClassJsonObject.has("order_fields")) {
            JSONArray orderFieldsJsonArray = carClassJsonObject.getJSONArray("order_fields");
            // Presized to the entry count. The final list can be shorter, because entries of
            // unrecognised types add nothing.
            List<OrderField> orderFields = new ArrayList<>(orderFieldsJsonArray.length());
            // cache counts only the entries that produced a field, so each stored position equals
            // that field's index in orderFields. For example, types [payment_type, video,
            // reference named "po"] store payment_type→0 and "po"→1, and the video entry is
            // skipped.
            for (int i = 0, cache = 0; i < orderFieldsJsonArray.length(); i++) {
                JSONObject objField = orderFieldsJsonArray.getJSONObject(i);
                // The type is matched case-insensitively below but stored as received. A type
                // "Payment_Type" therefore matches the payment branch and is used verbatim as both
                // type and tag.
                String fieldType = getString(objField, "type");
                // categories stays null when optJsonArray yields null, and is an empty list when
                // the array is empty. Every branch passes this same value to setCategories.
                JSONArray categoriesJsonArray = optJsonArray(objField, "categories");

                List<String> categories = null;
                if (categoriesJsonArray != null) {
                    categories = new ArrayList<>();
                    for (int j = 0; j < categoriesJsonArray.length(); j++) {
                        categories.add(categoriesJsonArray.getString(j));
                    }
                }

                // This field is always mandatory, whatever the JSON says, and its tag is the type
                // string.
                if ("pickup&destination".equalsIgnoreCase(fieldType)) {
                    PickupDestinationOrderField pickupDestinationOrderField = new PickupDestinationOrderField();
                    pickupDestinationOrderField.setType(fieldType);
                    pickupDestinationOrderField.setName(getString(objField, "name"));
                    pickupDestinationOrderField.setMandatory(true);
                    pickupDestinationOrderField.setTag(fieldType);
                    pickupDestinationOrderField.setCategories(categories);


                    // data and its pickup, destination and pricing children are required.
                    // getJSONObject throws JSONException when any of them is missing, which fails
                    // the whole parse.
                    JSONObject data = objField.getJSONObject("data");
                    //pickup
                    pickupDestinationOrderField.setShowFullAddressForPickup(
                            getBoolean(data.getJSONObject("pickup"), "full_address"));

                    // Each pickup value looks up data.getJSONObject("pickup") again; all three
                    // reads hit the same nested object.
                    pickupDestinationOrderField.setFullAddressForPickupSubtitleOriginal(
                            getString(data.getJSONObject("pickup"),"full_address_subtitle"));

                    pickupDestinationOrderField.setFullAddressForPickupMandatory(
                            getBoolean(data.getJSONObject("pickup"), "full_address_mandatory"));

                    //destination
                    JSONObject destinationJson = data.getJSONObject("destination");
                    pickupDestinationOrderField.setDestinationEnabled(getBoolean(destinationJson, "enabled"));
                    pickupDestinationOrderField.setDestinationMandatory(getBoolean(destinationJson, "mandatory"));
                    pickupDestinationOrderField.setShowFullAddressForDestination(getBoolean(destinationJson, "full_address"));
                    pickupDestinationOrderField.setFullAddressForDestinationSubtitleOriginal(getString(destinationJson, "full_address_subtitle"));
                    pickupDestinationOrderField.setFullAddressForDestinationMandatory(getBoolean(destinationJson,"full_address_mandatory"));
                    pickupDestinationOrderField.setDestinationSubtitle(getString(destinationJson, "subtitle"));
                    // This uses org.json's optString, which returns "" when the key is absent,
                    // rather than the inherited getString used by the neighbouring reads.
                    pickupDestinationOrderField.setDestinationOnTheWaySubtitle(destinationJson.optString("radar_on_way"));
                    pickupDestinationOrderField.setDestinationInRideSubtitle(getString(destinationJson, "in_ride_subtitle"));
                    pickupDestinationOrderField.setDestinationHint(getString(destinationJson, "hint"));
                    pickupDestinationOrderField.setDestinationSubHint(getString(destinationJson, "subhint"));
                    pickupDestinationOrderField.setFutureDestinationSubHint(getString(destinationJson, "future_subhint"));

                    //pricing
                    JSONObject pricing= data.getJSONObject("pricing");
                    // The pricing switch is copied to the car class as well as to the field. If
                    // several pickup&destination entries appear, the last one's value is what
                    // remains on the CarClass.
                    carClass.setShowEstimateCost(getBoolean(pricing, "enabled"));
                    pickupDestinationOrderField.setEstimatePricingEnabled(getBoolean(pricing, "enabled"));
                    pickupDestinationOrderField.setEstimatePricingSubtitle(getString(pricing, "subtitle"));
                    pickupDestinationOrderField.setShowOnlyIfEstimatePricingAvailable(getBoolean(pricing, "show_only_if_fixed_price_available"));
                    orderFields.add(pickupDestinationOrderField);
                    // The cache key is the tag, which for this type equals the type string.
                    carClass.getFieldsPositionCache().put(pickupDestinationOrderField.getTag(), cache++);

                } else if ("payment_type".equalsIgnoreCase(fieldType)) {
                    // payment_type and time_of_arrival fields carry only the common properties;
                    // mandatory comes from JSON, and the tag is the type string.
                    OrderField orderField = new PaymentTypeOrderField();
                    orderField.setType(fieldType);
                    orderField.setName(getString(objField, "name"));
                    orderField.setMandatory(getBoolean(objField, "mandatory"));
                    orderField.setTag(fieldType);
                    orderField.setCategories(categories);
                    orderFields.add(orderField);
                    carClass.getFieldsPositionCache().put(orderField.getTag(), cache++);
                } else if ("time_of_arrival".equalsIgnoreCase(fieldType)) {
                    OrderField orderField = new TimeOfArrivalOrderField();
                    orderField.setType(fieldType);
                    orderField.setName(getString(objField, "name"));
                    orderField.setMandatory(getBoolean(objField, "mandatory"));
                    orderField.setTag(fieldType);
                    orderField.setCategories(categories);
                    orderFields.add(orderField);
                    carClass.getFieldsPositionCache().put(orderField.getTag(), cache++);
                } else if ("reference".equalsIgnoreCase(fieldType)) {
                    // Reference fields are told apart by name, so several reference entries can
                    // coexist in the position cache.
                    ReferenceOrderField orderField = new ReferenceOrderField();
                    orderField.setType(fieldType);
                    orderField.setName(getString(objField, "name"));
                    orderField.setMandatory(getBoolean(objField, "mandatory"));
                    //the name doubles as the tag for this field
                    orderField.setTag(orderField.getName());
                    orderField.setCategories(categories);
                    orderField.setTitle(getString(objField, "title"));
                    // allowFreeText is true when data is absent or null, and also when data lacks
                    // allow_free_text. Only an explicit value in data is read from JSON. For
                    // example, {"allow_free_text": false} turns free text off, while {} leaves it
                    // on.
                    if (objField.has("data") && !objField.isNull("data")) {
                        JSONObject data = objField.getJSONObject("data");
                        if (data.has("allow_free_text")) {
                            orderField.setAllowFreeText(getBoolean(data, "allow_free_text"));
                        } else {
                            orderField.setAllowFreeText(true);
                        }
                        orderField.setValidationRegex(getString(data, "validation_regex"));
                        orderField.setValidateFromList(getBoolean(data, "validate_by_server_list"));
                        orderField.setHiddenList(getBoolean(data, "hidden_list"));
                        orderField.setParentName(getString(data, "parent_name"));

                        // Each dependents entry becomes one ReferenceDependentSon at the same
                        // index. dependent_names is optional per entry and stays null when absent.
                        // For example,
                        // [{"dependent_value":"A","dependent_names":["x","y"]},{"dependent_value":"B"}]
                        // gives two sons: the first with names x and y, the second with null
                        // names.
                        if (data.has("dependents")) {
                            JSONArray dependentsJsonArray = data.getJSONArray("dependents");
                            ReferenceDependentSon[] referenceDependentSons = new ReferenceDependentSon[dependentsJsonArray.length()];
                            for (int j = 0; j < dependentsJsonArray.length(); j++) {
                                JSONObject dependentJson = dependentsJsonArray.getJSONObject(j);
                                String dependentValue = getString(dependentJson, "dependent_value");
                                String[] dependentNames = null;
                                if (dependentJson.has("dependent_names")) {
                                    JSONArray dependentNamesJsonArray = dependentJson.getJSONArray("dependent_names");
                                    dependentNames = new String[dependentNamesJsonArray.length()];
                                    for (int k = 0; k < dependentNamesJsonArray.length(); k++) {
                                        dependentNames[k] = dependentNamesJsonArray.getString(k);
                                    }
                                }
                                ReferenceDependentSon referenceDependentSon = new ReferenceDependentSon();
                                referenceDependentSon.setDependentValue(dependentValue);
                                referenceDependentSon.setDependentNames(dependentNames);
                                referenceDependentSons[j] = referenceDependentSon;
                            }
                            orderField.setDependentSons(referenceDependentSons);
                        }

                        // The default value is read only inside the data branch; with no data
                        // object, setDefaultValue is not called.
                        orderField.setDefaultValue(getString(data, "default_value"));

                    } else {
                        orderField.setAllowFreeText(true);
                    }
                    orderFields.add(orderField);
                    // Keyed by getName(), which equals the tag set above, so the cache entry
                    // matches the other branches' tag-based keys.
                    carClass.getFieldsPositionCache().put(orderField.getName(), cache++);
                } else if ("note_to_supplier".equalsIgnoreCase(fieldType)
                        || "generic".equalsIgnoreCase(fieldType)) {
                    // note_to_supplier and generic share one class. The tag is the field's name
                    // rather than its type, so several generic entries get separate cache keys.
                    GenericOrderField genericOrderField = new GenericOrderField();
                    genericOrderField.setType(fieldType);
                    genericOrderField.setName(getString(objField, "name"));
                    genericOrderField.setMandatory(getBoolean(objField, "mandatory"));
                    genericOrderField.setTitle(getString(objField, "title"));
                    genericOrderField.setTag(genericOrderField.getName());
                    genericOrderField.setCategories(categories);
                    orderFields.add(genericOrderField);
                    carClass.getFieldsPositionCache().put(genericOrderField.getTag(), cache++);
                } else if ("pickup_contact".equalsIgnoreCase(fieldType)
                    || "dropoff_contact".equalsIgnoreCase(fieldType)
                    || "parcel".equalsIgnoreCase(fieldType)) {
                    // pickup_contact, dropoff_contact and parcel share one class, and their tag is
                    // the type string.
                    DeliveryOrderField orderField = new DeliveryOrderField();
                    orderField.setType(fieldType);
                    orderField.setName(getString(objField, "name"));
                    orderField.setMandatory(getBoolean(objField, "mandatory"));
                    orderField.setTitle(getString(objField, "title"));
                    orderField.setTag(fieldType);
                    orderField.setCategories(categories);
                    // Data is attached only when both data and data.media are present and not
                    // null; otherwise setData is not called.
                    if (objField.has("data") && !objField.isNull("data")) {
                        final JSONObject data = getJsonObject(objField, "data");
                        if (data.has("media") && !data.isNull("media")) {
                            final JSONObject media = getJsonObject(data, "media");
                            // The media constructor takes its four texts positionally: subtitle,
                            // size-limit subtitle, hint, then add-button label.
                            orderField.setData(new DeliveryOrderFieldData(new DeliveryOrderFieldMedia(
                                    getString(media, "sub_title"),
                                    getString(media, "size_limit_sub_title"),
                                    getString(media, "hint"),
                                    getString(media, "add_button"))));

                        }
                    }
                    orderFields.add(orderField);
                    carClass.getFieldsPositionCache().put(orderField.getTag(), cache++);
                } else if("counter_field".equalsIgnoreCase(fieldType)) {
                    // Counter fields keep their type as the tag. Data is attached only when data
                    // and data.media are present and not null, and media supplies just the
                    // disclaimer text.
                    CounterFieldsFiled orderField = new CounterFieldsFiled();
                    orderField.setType(fieldType);
                    orderField.setName(getString(objField, "name"));
                    orderField.setMandatory(getBoolean(objField, "mandatory"));
                    orderField.setTitle(getString(objField, "title"));
                    orderField.setTag(fieldType);
                    orderField.setCategories(categories);
                    if (objField.has("data") && !objField.isNull("data")) {
                        final JSONObject dataObject = getJsonObject(objField, "data");
                        if(dataObject.has("media") && !dataObject.isNull("media")) {
                            final JSONObject mediaObject = getJsonObject(dataObject, "media");
                            CounterFieldsFieldMedia counterFieldsFieldMedia = new CounterFieldsFieldMedia(getString(
                                    mediaObject, "disclaimer_text")
                            );
                            orderField.setData(new CounterFieldsFieldData(counterFieldsFieldMedia));
                        }
                    }

                    orderFields.add(orderField);
                    carClass.getFieldsPositionCache().put(orderField.getTag(), cache++);
                }
            }
           // The list is attached once, after all entries are processed. A present but empty
           // order_fields array still sets an empty list.
           carClass.setOrderFields(orderFields);
        }

        // Explicit null is skipped like an absent key. Each element must be an object, or
        // getJSONObject throws JSONException.
        if (carClassJsonObject.has("fleets")  && !carClassJsonObject.isNull("fleets")) {
            JSONArray fleetsJsonArray = carClassJsonObject.getJSONArray("fleets");
            List<CarClassFleetData> carClassFleetDataList = new ArrayList<CarClassFleetData>(fleetsJsonArray.length());
            for (int i = 0; i < fleetsJsonArray.length(); i++) {
                JSONObject fleetJsonObj = fleetsJsonArray.getJSONObject(i);
                int id = getIntOrZero(fleetJsonObj, "id");
                String name = getString(fleetJsonObj, "name");
                String logo = getString(fleetJsonObj, "logo");
                // Each fleet becomes one CarClassFleetData built from id, name and logo in that
                // order, and the list keeps the array order.
                CarClassFleetData carClassFleetData = new CarClassFleetData(id, name, logo);
                carClassFleetDataList.add(carClassFleetData);
            }
            carClass.setFleetsList(carClassFleetDataList);
        }


        // The flag is set only when the key exists, so otherwise the car class keeps its own
        // default.
        if (carClassJsonObject.has("ofse_enabled")) {
            boolean ofse = getBoolean(carClassJsonObject,"ofse_enabled");
            carClass.setOfseEnabled(ofse);
        }

        // The split-fare switch, under the key the old CarDivisionParser reads ("split_fare"."enabled").
        JSONObject splitFare = optJsonObject(carClassJsonObject, "split_fare");
        // When optJsonObject yields null, the split-fare setting is left untouched.
        if (splitFare != null) {
            carClass.setSplitFareEnabled(getBoolean(splitFare, "enabled"));
        }

        JSONObject miniTour = optJsonObject(carClassJsonObject, "mini_tour");
        if (miniTour != null) {
            // The MiniTour constructor takes three title/body pairs in page order, first to third.
            carClass.setMiniTour(new com.veldevia.android.legacy.model.MiniTour(
                    getString(miniTour, "first_page_title"), getString(miniTour, "first_page_body"),
                    getString(miniTour, "second_page_title"), getString(miniTour, "second_page_body"),
                    getString(miniTour, "third_page_title"), getString(miniTour, "third_page_body")));
        }
        // The returned object is newly created by this call and holds only what the sections above
        // set on it.
        return carClass;
    }
}
