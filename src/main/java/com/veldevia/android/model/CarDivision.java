/*
 * Holds one car division's settings as parsed data: texts, icon addresses, feature flags, payment
 * types, order fields, promo and line data, and arrival-time (ETA) values, all filled through
 * setters and read back through getters. The nested Messages object carries the division's screen
 * and button texts, and several top-level getters delegate to it. ETA values flow from
 * setEstimateTimeMinutes or setEstimateTime into estimateTime and are gated by the active flag.
 * getEtaText then chooses between an ETA override, a ballpark bucket text and the stored display
 * ETA. The pickup-and-destination helpers reach their order field through an index map that
 * callers fill separately from the field list, so the two must stay in step. Equality and hashing
 * depend only on the integer id.
 */
package com.veldevia.android.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.model.lines.LinesAvailabilityHolder;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.EtaOverride;
import unnamed.JDA;

// Represents car division
public class CarDivision implements Serializable {

    /**
     * Serializable holder of display texts for one division; each field stays null until its
     * setter runs. Five setters upper-case their input while storing it: the pickup, order
     * confirmation, future order confirmation, going-out and summary button titles. The other
     * setters store the text unchanged.
     */
    public static class Messages implements Serializable {

        /**
         * Fixed stream version for Messages; changing it makes Java serialization reject Messages
         * objects written with the old value, with an InvalidClassException on read.
         */
        private static final long serialVersionUID = 1123716694850019934L;

        /**
         * Pickup button title, held already upper-cased because setPickupButtonTitle converts it
         * before storing.
         */
        private String pickupButtonTitle;

        /** The feedback screen's texts ("feedback_screen_title", "_text_title", "_text_subtitle", "_text_hint"). */
        private String feedbackScreenTitle;
        private String feedbackScreenTextTitle;
        private String feedbackScreenTextSubtitle;
        private String feedbackScreenTextHint;

        /** The ride summary's texts ("ride_summary_screen_subtitle", its good / poor service buttons, "submission_service_rating_text"). */
        private String rideSummaryScreenSubtitle;
        private String rideSummaryGoodServiceButton;
        private String rideSummaryPoorServiceButton;
        private String submissionServiceRatingText;

        public String getRideSummaryScreenSubtitle() {
            return rideSummaryScreenSubtitle;
        }

        public void setRideSummaryScreenSubtitle(String rideSummaryScreenSubtitle) {
            this.rideSummaryScreenSubtitle = rideSummaryScreenSubtitle;
        }

        public String getRideSummaryGoodServiceButton() {
            return rideSummaryGoodServiceButton;
        }

        public void setRideSummaryGoodServiceButton(String rideSummaryGoodServiceButton) {
            this.rideSummaryGoodServiceButton = rideSummaryGoodServiceButton;
        }

        public String getRideSummaryPoorServiceButton() {
            return rideSummaryPoorServiceButton;
        }

        public void setRideSummaryPoorServiceButton(String rideSummaryPoorServiceButton) {
            this.rideSummaryPoorServiceButton = rideSummaryPoorServiceButton;
        }

        public String getSubmissionServiceRatingText() {
            return submissionServiceRatingText;
        }

        public void setSubmissionServiceRatingText(String submissionServiceRatingText) {
            this.submissionServiceRatingText = submissionServiceRatingText;
        }

        public String getFeedbackScreenTitle() {
            return feedbackScreenTitle;
        }

        public void setFeedbackScreenTitle(String feedbackScreenTitle) {
            this.feedbackScreenTitle = feedbackScreenTitle;
        }

        public String getFeedbackScreenTextTitle() {
            return feedbackScreenTextTitle;
        }

        public void setFeedbackScreenTextTitle(String feedbackScreenTextTitle) {
            this.feedbackScreenTextTitle = feedbackScreenTextTitle;
        }

        public String getFeedbackScreenTextSubtitle() {
            return feedbackScreenTextSubtitle;
        }

        public void setFeedbackScreenTextSubtitle(String feedbackScreenTextSubtitle) {
            this.feedbackScreenTextSubtitle = feedbackScreenTextSubtitle;
        }

        public String getFeedbackScreenTextHint() {
            return feedbackScreenTextHint;
        }

        public void setFeedbackScreenTextHint(String feedbackScreenTextHint) {
            this.feedbackScreenTextHint = feedbackScreenTextHint;
        }
        /**
         * These four button titles, together with pickupButtonTitle, are the ones stored
         * upper-cased by their setters; the texts declared after them keep the case they were set
         * with.
         */
        private String orderConfirmationButtonTitle;
        private String orderConfirmationButtonTitleForFuture;
        private String summaryButtonTitle;
        private String goingOutButtonTitle;
        /**
         * Pricing and description are also reached from outside through CarDivision.getPricing and
         * getDescription, which delegate here rather than keeping copies.
         */
        private String pricing;
        private String description;
        private String radarScreenTitle;
        private String radarScreenSubtitle;
        private String waitingForTaxiScreenTitle;
        private String arrivedScreenTitle;
        private String onBoardScreenTitle;
        private String shuttleOnBoardScreenTitle;
        /**
         * Two summary subtitles kept side by side; nothing in this class chooses between them, so
         * choosing by whether a tip applies is left to whoever reads these getters.
         */
        private String summarySubtitleWithTip;
        private String summarySubtitleWithoutTip;
        private String mCancellationDialogTitle;
        private String mSummaryScreenTitle;
        private String mRejectedScreenTitle;
        private String mTipDuringRideTitle;
        private String mScheduleAtNotValid;
        private String mWeFoundYouScreenTitle;
        private String mRejectedScreenHeader;
        private String mRejectedScreenFooter;
        private String mGoingOutButtonMessage;
        private String mFutureOrderHintText;
        private String mDriverRatingText;
        private String mDriverDetailsScreenTitle;
        private String mCallToDriverText;
        private String mTermsTitleText;
        private String mTermsButtonText;
        private String mTermsHeaderText;
        private String mArrivingScreenTitle;

        /**
         * Texts for the line flow's pickup, drop-off and confirm steps, each stored and returned
         * exactly as set.
         */
        private String mLinePickupButtonText;
        private String mLineDropOffButtonText;
        private String mLineDropOffTitleText;
        private String mLinePickupTitleText;
        private String mLineConfirmButtonText;
        private String mLineConfirmTitleText;

        /**
         * Button text for a line that cannot be chosen; its counterpart, getLineSelectorText,
         * comes from app resources rather than from a field here.
         */
        private String mLineDisabledButton;

        private String mBalancePart1Title;
        private String mBalancePart2Title;

        /**
         * Balance texts for the single-ride and multi-ride coupon classes, stored unchanged and
         * null until set.
         */
        private String mBalancePart2SingleRideCouponClassText;
        private String mBalancePart2MultiRideCouponClassText;

        /**
         * First-time tour texts: one bubble text, then a title and body pair for each of the three
         * tour pages.
         */
        private String mLineFtueMainBubbleText;

        private String mLineFtueTourPage1TitleText;
        private String mLineFtueTourPage1BodyText;
        private String mLineFtueTourPage2TitleText;
        private String mLineFtueTourPage2BodyText;
        private String mLineFtueTourPage3TitleText;
        private String mLineFtueTourPage3BodyText;



        public String getPricing() {
            return pricing;
        }

        public void setPricing(String pricing) {
            this.pricing = pricing;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the title as stored, so it is upper-case or null; the getters never convert case
         * themselves.
         */
        public String getPickupButtonTitle() {
            return pickupButtonTitle;

        }

        public void setPickupButtonTitle(String pickupButtonTitle) {
            // Upper-cases with the device's default locale (the no-argument toUpperCase), so
            // "order now" is stored as "ORDER NOW"; a null argument is kept as null instead of
            // throwing.
            this.pickupButtonTitle = pickupButtonTitle != null ? pickupButtonTitle.toUpperCase() : null;
        }

        public String getOrderConfirmationButtonTitle() {
            return orderConfirmationButtonTitle;
        }

        public void setOrderConfirmationButtonTitle(String orderConfirmationButtonTitle) {
            // Same conversion as the pickup title: a non-null title is upper-cased once here, and
            // null passes through unchanged.
            this.orderConfirmationButtonTitle = orderConfirmationButtonTitle != null ?
                    orderConfirmationButtonTitle.toUpperCase() : null;
        }

        public String getOrderConfirmationButtonTitleForFuture() {
            return orderConfirmationButtonTitleForFuture;
        }

        public void setOrderConfirmationButtonTitleForFuture(String orderConfirmationButtonTitleForFuture) {
            // The future-order variant follows the same rule, so both confirmation titles always
            // read back in upper case or as null.
            this.orderConfirmationButtonTitleForFuture = orderConfirmationButtonTitleForFuture != null ?
                    orderConfirmationButtonTitleForFuture.toUpperCase() : null;
        }

        public String getRadarScreenTitle() {
            return radarScreenTitle;
        }

        public void setRadarScreenTitle(String radarScreenTitle) {
            this.radarScreenTitle = radarScreenTitle;
        }

        public String getRadarScreenSubtitle() {
            return radarScreenSubtitle;
        }

        public void setRadarScreenSubtitle(String radarScreenSubtitle) {
            this.radarScreenSubtitle = radarScreenSubtitle;
        }

        public String getWaitingForTaxiScreenTitle() {
            return waitingForTaxiScreenTitle;
        }

        public void setWaitingForTaxiScreenTitle(String waitingForTaxiScreenTitle) {
            this.waitingForTaxiScreenTitle = waitingForTaxiScreenTitle;
        }

        public String getArrivedScreenTitle() {
            return arrivedScreenTitle;
        }

        public void setArrivedScreenTitle(String arrivedScreenTitle) {
            this.arrivedScreenTitle = arrivedScreenTitle;
        }

        public String getOnBoardScreenTitle() {
            return onBoardScreenTitle;
        }

        public void setOnBoardScreenTitle(String onBoardScreenTitle) {
            this.onBoardScreenTitle = onBoardScreenTitle;
        }

        public String getShuttleOnBoardScreenTitle() {
            return shuttleOnBoardScreenTitle;
        }

        public void setShuttleOnBoardScreenTitle(String shuttleOnBoardScreenTitle) {
            this.shuttleOnBoardScreenTitle = shuttleOnBoardScreenTitle;
        }

        public String getGoingOutButtonTitle() {
            return goingOutButtonTitle;
        }

        public void setGoingOutButtonTitle(String goingOutButtonTitle) {
            // The going-out title is upper-cased on set, while the related text passed to
            // setGoingOutButtonMessage keeps its case.
            this.goingOutButtonTitle = goingOutButtonTitle != null ? goingOutButtonTitle.toUpperCase() : null;
        }

        public String getSummaryButtonTitle() {
            return summaryButtonTitle;
        }

        public void setSummaryButtonTitle(String summaryButtonTitle) {
            // The summary button title is upper-cased on set; the summary subtitles and screen
            // title are stored as given.
            this.summaryButtonTitle = summaryButtonTitle != null ? summaryButtonTitle.toUpperCase() : null;
        }

        public String getSummarySubtitleWithTip() {
            return summarySubtitleWithTip;
        }

        public void setSummarySubtitleWithTip(String summarySubtitleWithTip) {
            this.summarySubtitleWithTip = summarySubtitleWithTip;
        }

        public String getSummarySubtitleWithoutTip() {
            return summarySubtitleWithoutTip;
        }

        public void setSummarySubtitleWithoutTip(String summarySubtitleWithoutTip) {
            this.summarySubtitleWithoutTip = summarySubtitleWithoutTip;
        }

        public void setSummaryScreenTitle(String summaryScreenTitle) {
            this.mSummaryScreenTitle = summaryScreenTitle;
        }

        public String getSummaryScreenTitle() {
            return mSummaryScreenTitle;
        }

        public void setCancellationDialogTitle(String cancellationDialogTitle) {
            mCancellationDialogTitle = cancellationDialogTitle;
        }

        public String getCancellationDialogTitle() {
            return mCancellationDialogTitle;
        }

        public void setRejectedScreenTitle(String rejectedScreenTitle) {
            mRejectedScreenTitle = rejectedScreenTitle;
        }

        public String getRejectedScreenTitle() {
            return mRejectedScreenTitle;
        }

        public String getTipDuringRideTitle() {
            return mTipDuringRideTitle;
        }

        public void setTipDuringRideTitle(String tipDuringRideTitle) {
            mTipDuringRideTitle = tipDuringRideTitle;
        }

        public String getScheduleAtNotValid() {
            return mScheduleAtNotValid;
        }

        public void setScheduleAtNotValid(String scheduleAtNotValid) {
            mScheduleAtNotValid = scheduleAtNotValid;
        }

        public void setWeFoundYouScreenTitle(String weFoundYouScreenTitle) {
            mWeFoundYouScreenTitle = weFoundYouScreenTitle;
        }

        public String getWeFoundYouScreenTitle() {
            return mWeFoundYouScreenTitle;
        }

        /** The found-a-taxi card's text: nothing in this tree produces it (no parser reads it), so it is empty. */
        public String getFoundTaxiText() {
            return "";
        }

        public String getRejectedScreenHeader() {
            return mRejectedScreenHeader;
        }

        public String getRejectedScreenFooter() {
            return mRejectedScreenFooter;
        }

        public void setRejectedScreenHeader(String mRejectedScreenHeader) {
            this.mRejectedScreenHeader = mRejectedScreenHeader;
        }

        public void setRejectedScreenFooter(String mRejectedScreenFooter) {
            this.mRejectedScreenFooter = mRejectedScreenFooter;
        }

        /** The ride summary's earn-rides button: no answer here carries it, so null. */
        public String getEarnRidesButtonText() {
            return null;
        }

        public String getDriverRatingText() {
            return mDriverRatingText;
        }

        public void setDriverRatingText(String driverRatingText) {
            mDriverRatingText = driverRatingText;
        }

        public void setGoingOutButtonMessage(String goingOutButtonMessage) {
            mGoingOutButtonMessage = goingOutButtonMessage;
        }

        public void setFutureOrderHintText(String futureOrderHintText) {
            mFutureOrderHintText = futureOrderHintText;
        }

        public String getFutureOrderHintText() {
            return mFutureOrderHintText;
        }

        public String getDriverDetailsScreenTitle() {
            return mDriverDetailsScreenTitle;
        }

        public String getCallToDriverText() {
            return mCallToDriverText;
        }

        public void setDriverDetailsScreenTitle(String driverDetailsScreenTitle) {
            mDriverDetailsScreenTitle = driverDetailsScreenTitle;
        }

        public void setCallToDriverText(String callToDriverText) {
            mCallToDriverText = callToDriverText;
        }

        public void setTermsTitleText(String termsTitleText) {
            mTermsTitleText = termsTitleText;
        }

        public String getTermsTitleText() {
            return mTermsTitleText;
        }

        public void setTermsButtonText(String termsButtonText) {
            mTermsButtonText = termsButtonText;
        }

        public String getTermsButtonText() {
            return mTermsButtonText;
        }

        public void setTermsHeaderText(String termsHeaderText) {
            mTermsHeaderText = termsHeaderText;
        }

        public String getTermsHeaderText() {
            return mTermsHeaderText;
        }

        public String getArrivingScreenTitle() {
            return mArrivingScreenTitle;
        }

        public void setArrivingScreenTitle(String mArrivingScreenTitle) {
            this.mArrivingScreenTitle = mArrivingScreenTitle;
        }

        public void setLinePickupButtonText(String pickupButtonText) {
            mLinePickupButtonText = pickupButtonText;
        }

        public void setLineDropOffButtonText(String dropOffButtonText) {
            mLineDropOffButtonText = dropOffButtonText;
        }

        public void setLineDropOffTitleText(String dropOffTitleText) {
            mLineDropOffTitleText = dropOffTitleText;
        }

        public void setLinePickupTitleText(String pickupTitleText) {
            mLinePickupTitleText = pickupTitleText;
        }

        public void setLineConfirmButtonText(String confirmButtonText) {
            mLineConfirmButtonText = confirmButtonText;
        }

        public void setLineConfirmTitleText(String confirmTitleText) {
            mLineConfirmTitleText = confirmTitleText;
        }

        public String getLinePickupButtonText() {
            return mLinePickupButtonText;
        }

        public String getLineDropOffButtonText() {
            return mLineDropOffButtonText;
        }

        public String getLineDropOffTitleText() {
            return mLineDropOffTitleText;
        }

        public String getLinePickupTitleText() {
            return mLinePickupTitleText;
        }

        public String getLineConfirmButtonText() {
            return mLineConfirmButtonText;
        }

        public String getLineConfirmTitleText() {
            return mLineConfirmTitleText;
        }

        public String getLineDisabledButton() {
            return mLineDisabledButton;
        }

        /** The line selector's text while the line can be chosen (the app's "select line" text). */
        public String getLineSelectorText() {
            // Not backed by a field: each call reads the string resource through the application
            // context. The text therefore follows the app's current language, is never serialized
            // with Messages, and needs that context to exist at call time.
            return com.veldevia.android.legacy.GettApplication.getAppContext().getString(R.string.lines_select_line);
        }

        public void setLineDisabledButton(String disabledButton) {
            mLineDisabledButton = disabledButton;
        }

        public void setBalancePart1Title(String balancePart1Title) {
            mBalancePart1Title = balancePart1Title;
        }

        public void setBalancePart2Title(String balancePart2Title) {
            mBalancePart2Title = balancePart2Title;
        }

        public String getLineFtueMainBubbleText() {
            return mLineFtueMainBubbleText;
        }

        public String getLineFtueTourPage1TitleText() {
            return mLineFtueTourPage1TitleText;
        }

        public String getLineFtueTourPage2TitleText() {
            return mLineFtueTourPage2TitleText;
        }

        public String getLineFtueTourPage2BodyText() {
            return mLineFtueTourPage2BodyText;
        }

        public String getLineFtueTourPage3TitleText() {
            return mLineFtueTourPage3TitleText;
        }

        public String getLineFtueTourPage3BodyText() {
            return mLineFtueTourPage3BodyText;
        }

        public String getLineFtueTourPage1BodyText() {
            return mLineFtueTourPage1BodyText;
        }

        public void setLineFtueMainBubbleText(String lineFtueMainBubbleText) {
            mLineFtueMainBubbleText = lineFtueMainBubbleText;
        }

        public void setLineFtueTourPage1TitleText(String lineFtueTourPage1TitleText) {
            mLineFtueTourPage1TitleText = lineFtueTourPage1TitleText;
        }

        public void setLineFtueTourPage1BodyText(String lineFtueTourPage1BodyText) {
            mLineFtueTourPage1BodyText = lineFtueTourPage1BodyText;
        }

        public void setLineFtueTourPage2TitleText(String lineFtueTourPage2TitleText) {
            mLineFtueTourPage2TitleText = lineFtueTourPage2TitleText;
        }

        public void setLineFtueTourPage2BodyText(String lineFtueTourPage2BodyText) {
            mLineFtueTourPage2BodyText = lineFtueTourPage2BodyText;
        }

        public void setLineFtueTourPage3TitleText(String lineFtueTourPage3TitleText) {
            mLineFtueTourPage3TitleText = lineFtueTourPage3TitleText;
        }

        public void setLineFtueTourPage3BodyText(String lineFtueTourPage3BodyText) {
            mLineFtueTourPage3BodyText = lineFtueTourPage3BodyText;
        }

        public String getBalancePart2MultiRideCouponClassText() {
            return mBalancePart2MultiRideCouponClassText;
        }

        public void setBalancePart2MultiRideCouponClassText(String multiRideCouponClassText) {
            mBalancePart2MultiRideCouponClassText = multiRideCouponClassText;
        }

        public String getBalancePart2SingleRideCouponClassText() {
            return mBalancePart2SingleRideCouponClassText;
        }

        public void setBalancePart2SingleRideCouponClassText(String singleRideCouponClassText) {
            mBalancePart2SingleRideCouponClassText = singleRideCouponClassText;
        }
    }

    /**
     * Fixed stream version for CarDivision; Messages has its own, and both must stay unchanged for
     * divisions serialized earlier to load again.
     */
    private static final long serialVersionUID = 8788335108383812369L;

    /**
     * Sole identity of a division: equals and hashCode use only this value, which stays 0 unless
     * set by the int constructor or setId.
     */
    private int id;
    private String name;
    private String pickerIconUrl;
    private String mPickerInactiveIconUrl;
    /**
     * Whole minutes as decimal text, or empty. getEstimateTimeInt parses it with Integer.valueOf,
     * which throws NumberFormatException for any other non-empty text such as "5 min".
     */
    private String estimateTime;
    private String carIconUrlSelected;
    private String carIconUrlUnselected;
    private String carIconUrlOnTheWay;
    private String carArrivedUrl;
    private String mLineIconUrl;
    /**
     * Key for the ETA override check in resolveEtaText; getExternalIdAsString exposes it as text.
     */
    private int externalId;
    private String imageType;
    /**
     * Terms popup flags, stored and returned unchanged; both are false until set.
     */
    private boolean isShowTermsPopup;
    private boolean isShowTermsPopupOnce;
    private boolean isRidePreferencesEnabled;
    private String mTermsUrl;
    private boolean updateDestinationEnable;
    /**
     * Starts as an empty array so containsPaymentType returns false before any setter runs;
     * passing null to setPaymentTypes would make that loop throw a NullPointerException.
     */
    private int[] paymentTypes = new int[0];
    private int defaultPaymentType;
    /**
     * Gates the ETA getters: while false, getActiveEstimateTime reports "" and getEstimateTimeInt
     * reports 0, even if estimateTime holds a value.
     */
    private boolean mActive = false;
    /**
     * Created eagerly and never replaced by any setter here, so getPricing, getDescription and
     * getTermsMessage can call into it directly.
     */
    private Messages messages = new Messages();
    private String mCategory;
    private boolean isSplitFareEnable;
    private boolean isWalkingPathEnabled;
    private int mSplitFateMaxInvitee;
    private int mServiceId;
    private boolean mBusiness;
    /**
     * Display, route, cancellation and tip flags from here down are plain booleans, false until
     * their setters run and read by nothing else in this class.
     */
    private boolean mShowEstimateCost;
    private boolean mShowRouteToPickup;
    private boolean mShowUpcomingRouteToPickup;
    private boolean mShowRouteToDestination;
    private boolean mEstimatedCostWithCreditCardOnly;
    private boolean mCancellationEnabled;
    private boolean mCancellationFutureEnabled;
    private boolean mShowCompanyTip;
    private boolean mTipEnabled;
    private boolean mCompanyTipEnabled;
    /**
     * Stored as given with no range check; 0.0 until set.
     */
    private double mCompanyTipValue;
    /**
     * Starts empty so the lookup loops return null or false instead of throwing. setOrderFields
     * keeps the caller's list itself, so later changes to that list show up here.
     */
    private List<OrderField> mOrderFields = new ArrayList<>();

    /**
     * Maps a field name to its index in mOrderFields; the only key read here is
     * "pickup&destination". Nothing in this class fills or clears it, so whoever fills it through
     * getFieldsPositionCache must keep each index valid for the current list and pointing at a
     * PickupDestinationOrderField.
     */
    private HashMap<String, Integer> mFieldsPositionCache = new HashMap<>();
    private boolean hideOtherDivisionMapMarkers;
    private String uuid;
    /**
     * Both promo objects are null until set; only generalPromoInfo has a presence check,
     * hasGeneralPromoInfo.
     */
    private PromoInfo inactivePromoInfo;
    private PromoInfo generalPromoInfo;
    private boolean isProofOfDeliveryRequired;
    /**
     * Text shown for the ETA; getEtaText returns it unchanged or replaces it with an override or a
     * ballpark text.
     */
    private String mDisplayEta;
    private boolean mVisible;
    /**
     * The maximum wave length in meters.
     */
    private double mMaxWaveLengthInMeters;
    private boolean mPickupDisabled;
    private String mCreateOrderUrl;
    private boolean mPriceCommunicationShowMeterFirst;
    private String mPriceCommunicationSubtitleOverride;
    private String mPriceCommunicationTitle;
    private String mAssignedDuringRideTooltip;
    private boolean mIsSurged;

    /**
     * Null until setFutureOrderSettings runs; the getter returns it without a default.
     */
    private FutureOrder futureOrderSettings;

    /**
     * Null until set; hasAvailableLines treats null as having no lines.
     */
    private LinesAvailabilityHolder mLinesAvailability;

    /**
     * Radar texts stored and returned as given; the subtitle list is kept by reference and is null
     * until set.
     */
    private String radarInfoSubtitles;
    private String radarInfoEta;
    private List<String> radarSubtitlesList;

    /**
     * Instantiates a new car division.
     */
    public CarDivision() {

    }

    /**
     * Instantiates a new car division.
     *
     * @param id the id
     */
    public CarDivision(int id) {
        // Only the id is set; uuid stays null.
        setId(id);
    }

    public CarDivision(String uuid) {
        // Sets only the uuid and leaves id at 0, so any two divisions built this way are equal
        // under equals and share hash code 0, whatever their uuids.
        this();
        setUuid(uuid);
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes equality and the hash code. A division already used as a key in a
     * HashMap or HashSet is then no longer found under its old bucket.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getExternalId() {
        return externalId;
    }

    /**
     * Decimal text of the external id: 42 gives "42", and an unset id gives "0".
     */
    public String getExternalIdAsString() { return String.valueOf(externalId);}

    /**
     * Setting this also changes which ETA override, if any, resolveEtaText applies.
     */
    public void setExternalId(int externalId) { this.externalId = externalId;}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Delegates to the messages object, so pricing lives in Messages and not in a field of its
     * own.
     */
    public String getPricing() {
        return messages.getPricing();
    }

    public String getPickerIconUrl() {
        return pickerIconUrl;
    }

    public void setPickerIconUrl(String pickerIconUrl) {
        this.pickerIconUrl = pickerIconUrl;
    }

    /**
     * Same delegation as getPricing: the description is stored in Messages.
     */
    public String getDescription() {
        return messages.getDescription();
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getCarIconUrlSelected() {
        return carIconUrlSelected;
    }

    public void setCarIconUrlSelected(String carIconUrlSelected) {
        this.carIconUrlSelected = carIconUrlSelected;
    }

    public String getCarIconUrlUnselected() {
        return carIconUrlUnselected;
    }

    public void setCarIconUrlUnselected(String carIconUrlUnselected) {
        this.carIconUrlUnselected = carIconUrlUnselected;
    }

    public String getCarIconUrlOnTheWay() {
        return carIconUrlOnTheWay;
    }

    public void setCarIconUrlOnTheWay(String carIconUrlOnTheWay) {
        this.carIconUrlOnTheWay = carIconUrlOnTheWay;
    }

    public void setCarArrivedUrl(String carArrivedUrl) {
        this.carArrivedUrl = carArrivedUrl;
    }

    public String getLineIconUrl() {
        return mLineIconUrl;
    }

    public void setLineIconUrl(String lineIconUrl) {
        mLineIconUrl = lineIconUrl;
    }

    /**
     * @param isShowTermsPopup the isShowTermsPopup to set
     */
    public void setShowTermsPopup(boolean isShowTermsPopup) {
        this.isShowTermsPopup = isShowTermsPopup;
    }

    /**
     * @param isShowTermsPopupOnce the isShowTermsPopupOnce to set
     */
    public void setShowTermsPopupOnce(boolean isShowTermsPopupOnce) {
        this.isShowTermsPopupOnce = isShowTermsPopupOnce;
    }

    /**
     * @param termsUrl the terms url to set
     */
    public void setTermsUrl(String termsUrl) {
        mTermsUrl = termsUrl;
    }

    /**
     * @return the isShowTermsPopup
     */
    public boolean isShowTermsPopup() {
        return isShowTermsPopup;
    }

    /**
     * @return the isShowTermsPopupOnce
     */
    public boolean isShowTermsPopupOnce() {
        return isShowTermsPopupOnce;
    }

    /**
     * Get terms url
     *
     * @return the terms url
     */
    public String getTermsUrl() {
        return mTermsUrl;
    }

    /**
     * Get the updateDestinationEnable
     *
     * @return the updateDestinationEnable
     */
    public boolean isUpdateDestinationEnable() {
        return updateDestinationEnable;
    }

    /**
     * Set the updateDestinationEnable.
     */
    public void setUpdateDestinationEnable(boolean updateDestinationEnable) {
        this.updateDestinationEnable = updateDestinationEnable;
    }

    /**
     * This method return the estimate time (ETA) if the division is active, otherwise nothing.
     *
     * @return the estimate time
     */
    public String getActiveEstimateTime() {
        // With estimateTime "5", an active division returns "5" and an inactive one returns "". An
        // active division whose estimate was never set returns null, not "".
        return mActive ? estimateTime : "";
    }

    /**
     * This method return the estimate time (ETA) as int if the division is active & ETA is not empty.
     *
     * @return the estimate time ETA else 0 <br>
     */
    public int getEstimateTimeInt() {
        // Returns 0 when inactive or when estimateTime is null or "" (TextUtils.isEmpty covers
        // both); otherwise it parses the text, so "7" gives 7. The result feeds
        // getEstimateTimeInSeconds and, from there, the ballpark choice.
        return (mActive && !TextUtils.isEmpty(estimateTime)) ? Integer.valueOf(estimateTime) : 0;
    }

    /**
     * Whether the division's cars are drawn on the map. Nothing in this tree sets it yet, so it
     * reads false.
     */
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * The eta time string as set, whether or not the division is active.
     */
    public String getEstimateTime() {
        return estimateTime;
    }

    /**
     * Set the eta time string.
     *
     * @param estimateTime the time
     */
    public void setEstimateTime(String estimateTime) {
        // Accepts any text, but only digits (or empty) keep getEstimateTimeInt from throwing
        // later.
        this.estimateTime = estimateTime;
    }

    /**
     * Set division category
     *
     * @param category as string
     */
    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * @param serviceId the serviceId to set
     */
    public void setServiceId(int serviceId) {
        mServiceId = serviceId;
    }

    /**
     * @param business the isBusiness to set
     */
    public void setBusiness(boolean business) {
        mBusiness = business;
    }

    /**
     * @param showEstimateCost the showEstimateCost to set
     */
    public void setShowEstimateCost(boolean showEstimateCost) {
        mShowEstimateCost = showEstimateCost;
    }

    /**
     * @param estimatedCostWithCreditCardOnly the showEstimateCostWithCreditCardOnly to set
     */
    public void setEstimatedCostWithCreditCardOnly(boolean estimatedCostWithCreditCardOnly) {
        mEstimatedCostWithCreditCardOnly = estimatedCostWithCreditCardOnly;
    }

    /**
     * @param flag the isCompanyTipEnabled to set
     */
    public void setCompanyTipEnabled(boolean flag) {
        mCompanyTipEnabled = flag;
    }

    /**
     * @param tip the getCompanyTipValue to set
     */
    public void setCompanyTipValue(double tip) {
        mCompanyTipValue = tip;
    }

    /**
     * @param showCompanyTip the showCompanyTip to set
     */
    public void setShowCompanyTip(boolean showCompanyTip) {
        mShowCompanyTip = showCompanyTip;
    }

    /**
     * @param showRouteToPickup the showRouteToPickup to set
     */
    public void setShowRouteToPickup(boolean showRouteToPickup) {
        mShowRouteToPickup = showRouteToPickup;
    }

    /**
     * @param showRouteToDestination the showRouteToDestination to set
     */
    public void setShowRouteToDestination(boolean showRouteToDestination) {
        mShowRouteToDestination = showRouteToDestination;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active) {
        // Flipping this changes what the ETA getters report without touching estimateTime itself.
        mActive = active;
    }

    /**
     * Set order fields
     *
     * @param orderFields the order fields list
     */
    public void setOrderFields(List<OrderField> orderFields) {
        // Does not rebuild mFieldsPositionCache, so any cached index then refers to positions in
        // the new list.
        mOrderFields = orderFields;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * @return the serviceId
     */
    public int getServiceId() {
        return mServiceId;
    }

    /**
     * @return the isBusiness
     */
    public boolean isBusiness() {
        return mBusiness;
    }

    /**
     * @return the showEstimateCost
     */
    public boolean isShowEstimateCost() {
        return mShowEstimateCost;
    }

    /**
     * @return the showEstimateCostWithCreditCardOnly
     */
    public boolean isEstimatedCostWithCreditCardOnly() {
        return mEstimatedCostWithCreditCardOnly;
    }

    /**
     * @return the isCompanyTipEnabled
     */
    public boolean isCompanyTipEnabled() {
        return mCompanyTipEnabled;
    }

    /**
     * @return the getCompanyTipValue
     */
    public double getCompanyTipValue() {
        return mCompanyTipValue;
    }

    /**
     * @return whether pickup is disabled for this division
     */
    public boolean isPickupDisabled() {
        return mPickupDisabled;
    }

    /**
     * @return the showCompanyTip
     */
    public boolean isShowCompanyTip() {
        return mShowCompanyTip;
    }

    /**
     * @return the showRouteToPickup
     */
    public boolean isShowRouteToPickup() {
        return mShowRouteToPickup;
    }

    /**
     * @return the mShowUpcomingRouteToPickup
     */
    public boolean isShowUpcomingRouteToPickup() {
        return mShowUpcomingRouteToPickup;
    }

    /**
     * @param mShowUpcomingRouteToPickup the mShowUpcomingRouteToPickup to set
     */
    public void setShowUpcomingRouteToPickup(boolean mShowUpcomingRouteToPickup) {
        this.mShowUpcomingRouteToPickup = mShowUpcomingRouteToPickup;
    }

    /** The label over the driver while the upcoming route is shown (a shared ride); null until set. */
    private String mUpcomingRouteLabel;

    public String getUpcomingRouteLabel() {
        return mUpcomingRouteLabel;
    }

    public void setUpcomingRouteLabel(String upcomingRouteLabel) {
        mUpcomingRouteLabel = upcomingRouteLabel;
    }

    public String getAssignedDuringRideTooltip() {
        return mAssignedDuringRideTooltip;
    }

    public void setAssignedDuringRideTooltip(String assignedDuringRideTooltip) {
        mAssignedDuringRideTooltip = assignedDuringRideTooltip;
    }

    /**
     * @return the showRouteToDestination
     */
    public boolean isShowRouteToDestination() {
        return mShowRouteToDestination;
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return mActive;
    }

    /**
     * @return the orderFields
     */
    public List<OrderField> getOrderFields() {
        // Returns the live list rather than a copy; adding or removing fields through it shifts
        // the positions the index map relies on.
        return mOrderFields;
    }

    /**
     * Set cancellationEnabled
     *
     * @param cancellationEnabled the cancellationEnabled to set
     */
    public void setCancellationEnabled(boolean cancellationEnabled) {
        mCancellationEnabled = cancellationEnabled;
    }

    /**
     * Find order field by name.
     *
     * @param name the order field name
     * @return the order field
     */
    public OrderField findOrderFieldByName(String name) {

        // Case-insensitive scan in list order: the first field whose name matches wins, and null
        // is returned when none does. A null name argument throws, while fields with a null name
        // never match.
        for (OrderField field : mOrderFields) {
            if (name.equalsIgnoreCase(field.getName())) {
                return field;
            }
        }

        return null;
    }

    /**
     * Find order field by its reference type name
     *
     * @param referenceTypeName the reference type name
     * @return the order field
     */
    public OrderField findOrderFieldByReference(String referenceTypeName) {
        for (OrderField field : mOrderFields) {
            // Requires the fixed name "reference" and a case-insensitive match on the reference
            // type; with several such fields the first in list order wins, and null means none. A
            // null referenceTypeName throws only once a field named "reference" is reached,
            // because the name test runs first.
            if ("reference".equalsIgnoreCase(field.getName()) &&
                    referenceTypeName.equalsIgnoreCase(field.getReferenceType())) {

                return field;
            }
        }

        return null;
    }

    /**
     * @return the cancellationEnabled
     */
    public boolean isCancellationEnabled() {
        return mCancellationEnabled;
    }

    /**
     * @return the mCancellationFutureEnabled
     */
    public boolean isCancellationFutureEnabled() {
        return mCancellationFutureEnabled;
    }

    /**
     * @param cancellationFutureEnabled the mCancellationFutureEnabled to set
     */
    public void setCancellationFutureEnabled(boolean cancellationFutureEnabled) {
        mCancellationFutureEnabled = cancellationFutureEnabled;
    }

    @Override
    public boolean equals(Object o) {

        // Only ids are compared, so two divisions with id 3 but different names or flags are
        // equal; instances of subclasses also pass the instanceof test.
        return o != null && o instanceof CarDivision && ((CarDivision) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Uses the id as the hash, matching equals, so equal divisions land in the same hash
        // bucket.
        return getId();
    }

    public boolean hasAnyOrderFieldFlagged() {
        // Returns at the first flagged field; an empty list gives false.
        for (OrderField orderField : mOrderFields) {
            if (orderField.isFlagged()) {
                return true;
            }
        }
        return false;
    }


    public boolean isPickupDestinationEnabled() {
        // With no cached index the result is false. With an index, the element is cast and its
        // destination-mandatory flag is returned, so an index outside the list or a different
        // field type at that position throws.
        Integer index = mFieldsPositionCache.get("pickup&destination");
        if (index != null) {
            PickupDestinationOrderField orderField = (PickupDestinationOrderField) mOrderFields.get(index);
            return orderField.getDestinationMandatory();
        }
        return false;
    }

    public FutureOrder getFutureOrderSettings() {
        return futureOrderSettings;
    }

    public void setFutureOrderSettings(FutureOrder futureOrder) {
        this.futureOrderSettings = futureOrder;
    }

    public boolean containsPaymentType(int type) {
        boolean contains = false;
        // Linear scan that stops at the first match: for payment types {1, 3}, asking for 3 gives
        // true and asking for 2 gives false.
        for (int value : paymentTypes) {
            if (value == type) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public int[] getPaymentTypes() {
        // Returns the stored array itself, so writes into it change this division's payment types.
        return paymentTypes;
    }

    public void setPaymentTypes(int[] paymentTypes) {
        // Keeps the caller's array; null here makes containsPaymentType throw.
        this.paymentTypes = paymentTypes;
    }

    public int getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public void setDefaultPaymentType(int defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    public Messages getMessages() {
        return messages;
    }

    /**
     * @param tipEnabled the mTipEnabled to set
     */
    public void setTipEnabled(boolean tipEnabled) {
        mTipEnabled = tipEnabled;
    }


    /**
     * @return the mTipEnabled
     */
    public boolean isTipEnabled() {
        return mTipEnabled;
    }

    /**
     * Set the inactive picker icon url.
     *
     * @param pickerInactiveIconUrl the inactive icon url
     */
    public void setPickerInactiveIconUrl(String pickerInactiveIconUrl) {
        mPickerInactiveIconUrl = pickerInactiveIconUrl;
    }

    /**
     * @return the inactive picker icon url
     */
    public String getPickerInactiveIconUrl() {
        return mPickerInactiveIconUrl;
    }

    public HashMap<String, Integer> getFieldsPositionCache() {
        // Returns the live map rather than a copy; entries put through it are what the
        // pickup-and-destination helpers read.
        return mFieldsPositionCache;
    }

    public boolean hasDisabledDestination() {
        PickupDestinationOrderField pickupDestinationOrderField = null;

        Integer index = mFieldsPositionCache.get("pickup&destination");
        if (index != null) {
            pickupDestinationOrderField = (PickupDestinationOrderField) mOrderFields.get(index);
        }

        // True only when the field is present and its destination is not enabled; a division
        // without the field reports false.
        return pickupDestinationOrderField != null && !pickupDestinationOrderField.getDestinationEnabled();
    }

    public PromoInfo getInactivePromoInfo() {
        return inactivePromoInfo;
    }

    public void setInactivePromoInfo(PromoInfo inactivePromoInfo) {
        this.inactivePromoInfo = inactivePromoInfo;
    }

    public PromoInfo getGeneralPromoInfo() {
        return generalPromoInfo;
    }

    public void setGeneralPromoInfo(PromoInfo generalPromoInfo) {
        this.generalPromoInfo = generalPromoInfo;
    }

    public boolean hasGeneralPromoInfo() {
        return generalPromoInfo != null;
    }

    public FullAddressHolder getPickupDestinationAddress(int addressType) {
        // Returns a fresh holder on every call. Without a cached pickup-and-destination field it
        // comes back as constructed, with none of the three settings copied.
        FullAddressHolder fullAddressHolder = new FullAddressHolder();
        PickupDestinationOrderField pickupDestinationOrderField = null;

        Integer index = mFieldsPositionCache.get("pickup&destination");
        if (index != null) {
            pickupDestinationOrderField = (PickupDestinationOrderField) mOrderFields.get(index);
        }

        if (pickupDestinationOrderField != null) {
            // 1 selects the pickup address settings, anything else the destination ones
            if (addressType == 1) {
                fullAddressHolder.setShowFullAddress(pickupDestinationOrderField.getShowFullAddressForPickup());
                fullAddressHolder.setFullAddressSubtitle(pickupDestinationOrderField.getFullAddressForPickupSubtitle());
                fullAddressHolder.setFullAddressMandatory(pickupDestinationOrderField.getFullAddressForPickupMandatory());

            } else {
                fullAddressHolder.setShowFullAddress(pickupDestinationOrderField.getShowFullAddressForDestination());
                fullAddressHolder.setFullAddressSubtitle(pickupDestinationOrderField.getFullAddressForDestinationSubtitle());
                fullAddressHolder.setFullAddressMandatory(pickupDestinationOrderField.getFullAddressForDestinationMandatory());
            }
        }


        return fullAddressHolder;
    }

    public void setEstimateTimeMinutes(int estimateTime) {

        // The argument is a count of seconds, converted to whole minutes text: 90 is stored as
        // "1", 150 as "2" and 0 as "".
        setEstimateTime(formatEstimateMinutes(estimateTime));
    }

    /**
     * formats the int value of seconds to minutes.
     * if the seconds are between 0:01 and 0:59 it will be returned as 1 minute.
     * if seconds are 0 or less it will return empty string
     *
     * @param milliseconds - the seconds to convert
     * @return the formatted minutes as String
     */
    private String formatEstimateMinutes(int milliseconds) {
        // Integer division truncates: 59 seconds gives 0 minutes, which is raised to "1"; 119
        // gives "1" and 300 gives "5". Zero and negative inputs give "", which getEstimateTimeInt
        // later reads as 0.
        return milliseconds > 0 ? String.valueOf(milliseconds / 60 == 0 ? 1 : milliseconds / 60) : "";
    }

    public void setSplitFareEnable(boolean splitFareEnable) {
        isSplitFareEnable = splitFareEnable;
    }

    /**
     * Stored as given with no range check.
     */
    public void setSplitFareMaxInvitee (int splitFateMaxInvitee) {
        mSplitFateMaxInvitee = splitFateMaxInvitee;
    }

    public boolean isSplitFareEnable() {
        return isSplitFareEnable;
    }

    public int getSplitFareMaxInvitee() {
        return mSplitFateMaxInvitee;
    }

    /**
     * Use for qualifying wether to show ETA boxes or not
     */
    private boolean  mShowEtaBoxOnBoard;

    /** Whether the division asks for feedback after the ride ("collect_feedback"). */
    private boolean mCollectFeedback;

    public boolean isCollectFeedback() {
        return mCollectFeedback;
    }

    public void setCollectFeedback(boolean collectFeedback) {
        mCollectFeedback = collectFeedback;
    }

    public boolean isShowEtaBoxOnBoard() {
        return mShowEtaBoxOnBoard;
    }

    public void setShowEtaBoxOnBoard(boolean showEtaBoxOnBoard) {
        mShowEtaBoxOnBoard = showEtaBoxOnBoard;
    }

    public int getEstimateTimeInSeconds() {
        // Minutes times 60: an active division with estimateTime "4" gives 240, and an inactive
        // one gives 0.
        return getEstimateTimeInt() * 60;
    }

    /**
     * Set the lines availability for this division.
     *
     * @param config the lines config
     */
    public void setLinesAvailability(LinesAvailabilityHolder config) {
        // Null is allowed and makes hasAvailableLines return false.
        mLinesAvailability = config;
    }

    /**
     * Get the lines config
     *
     * @return the lines config or null
     */
    public LinesAvailabilityHolder getLinesAvailability() {
        return mLinesAvailability;
    }

    public boolean isWalkingPathEnabled() {
        return isWalkingPathEnabled;
    }

    public void setWalkingPathEnabled(boolean walkingPathEnabled) {
        isWalkingPathEnabled = walkingPathEnabled;
    }
    /**
     * Check whether this division has available lines
     *
     * @return true if the division has available lines, false otherwise.
     */
    public boolean hasAvailableLines() {
        // No holder means no lines; otherwise the holder's own enabled flag decides.
        return mLinesAvailability != null && mLinesAvailability.isLinesEnabled();
    }

    public boolean isHideOtherDivisionMapMarkers() {
        return hideOtherDivisionMapMarkers;
    }

    public void setHideOtherDivisionMapMarkers(boolean mHideOtherDivisionMapMarkers) {
        this.hideOtherDivisionMapMarkers = mHideOtherDivisionMapMarkers;
    }

    /**
     * The uuid takes no part in equals or hashCode.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public boolean isProofOfDeliveryRequired() {
        return isProofOfDeliveryRequired;
    }

    public void setProofOfDeliveryRequired(boolean proofOfDeliveryRequired) {
        isProofOfDeliveryRequired = proofOfDeliveryRequired;
    }

    public boolean isRidePreferencesEnabled() {
        return isRidePreferencesEnabled;
    }

    public void setRidePreferencesEnabled(boolean ridePreferencesEnabled) {
        isRidePreferencesEnabled = ridePreferencesEnabled;
    }

    /**
     * Set display eta. The value to show the user.
     *
     * @param displayEta the display eta (In minutes or ballpark)
     */
    public void setDisplayEta(String displayEta) {
        // Raw text; getEtaText decides whether it is shown as is.
        mDisplayEta = displayEta;
    }

    /**
     * Get the string to show in eta.
     * Either eta in minutes or ballpark.
     *
     * @param resources the resources
     * @return the eta text
     */
    public String getEtaText(Resources resources) {
        // Passes the stored display text and the ETA in seconds. The seconds are 0 for an inactive
        // division or an empty estimate, so such a division never gets a ballpark text and keeps
        // mDisplayEta unless an override applies.
        return resolveEtaText(resources, mDisplayEta, getEstimateTimeInSeconds());
    }

    private String resolveEtaText(Resources resources, String displayEta, int etaInSeconds) {

        // An override for this division's externalId is checked first. It replaces the display
        // text even when mDisplayEta is empty, and whatever the active state.
        if (JDA.etaSettings.isEtaOverridden(externalId)) {
            displayEta = JDA.etaSettings.getEtaOverride().getValue().getDisplayEta();
        } else if (!TextUtils.isEmpty(displayEta) && ((Boolean) JDA.etaSettings.getBallparkEtaEnabled().get()) && etaInSeconds != 0) {
            if (etaInSeconds <= 120) {
                displayEta = resources.getString(R.string.ballpark_eta_under_2);

            } else if (etaInSeconds > 120 && etaInSeconds <= 240) {
                displayEta = resources.getString(R.string.ballpark_eta_under_4);

            } else if (etaInSeconds > 240 && etaInSeconds <= 420) {
                displayEta = resources.getString(R.string.ballpark_eta_above_4);

            } else if (etaInSeconds > 420) {
                displayEta = resources.getString(R.string.ballpark_eta_above_7);
            }
        }

        // Without an override or a ballpark case, this is the stored display text unchanged, which
        // may be null or "".
        return displayEta;
    }

    public void setMaxWaveLengthInMeters(double pickupRangeInMeters) {
        // Stored as given; the value is not checked for sign or range.
        mMaxWaveLengthInMeters = pickupRangeInMeters;
    }

    public double getMaxWaveLengthInMeters() {
        return mMaxWaveLengthInMeters;
    }

    /**
     * @param pickupDisabled the mPickupDisabled to set
     */
    public void setPickupDisabled(boolean pickupDisabled) {
        mPickupDisabled = pickupDisabled;
    }

    public void setCreateOrderUrl(String createOrderUrl) {
        mCreateOrderUrl = createOrderUrl;
    }

    public String getCreateOrderUrl() {
        return mCreateOrderUrl;
    }

    public String getPriceCommunicationTitle() {
        return mPriceCommunicationTitle;
    }

    public void setPriceCommunicationTitle(String priceCommunicationTitle) {
        this.mPriceCommunicationTitle = priceCommunicationTitle;
    }

    public String getPriceCommunicationSubtitleOverride() {
        return mPriceCommunicationSubtitleOverride;
    }

    public void setPriceCommunicationSubtitleOverride(String subtitleOverride) {
        this.mPriceCommunicationSubtitleOverride = subtitleOverride;
    }

    public boolean isPriceCommunicationShowMeterFirst() {
        return mPriceCommunicationShowMeterFirst;
    }

    public void setPriceCommunicationShowMeterFirst(boolean priceCommunicationShowMeterFirst) {
        this.mPriceCommunicationShowMeterFirst = priceCommunicationShowMeterFirst;
    }

    public boolean isSurged() {
        return mIsSurged;
    }

    public void setSurged(boolean surged) {
        mIsSurged = surged;
    }

    public String getRadarInfoSubtitles() {
        return radarInfoSubtitles;
    }

    public void setRadarInfoSubtitles(String radarInfoSubtitles) {
        this.radarInfoSubtitles = radarInfoSubtitles;
    }

    public String getRadarInfoEta() {
        return radarInfoEta;
    }

    public void setRadarInfoEta(String radarInfoEta) {
        this.radarInfoEta = radarInfoEta;
    }

    public List<String> getRadarSubtitlesList() {
        return radarSubtitlesList;
    }

    public void setRadarSubtitlesList(List<String> radarSubtitlesList) {
        this.radarSubtitlesList = radarSubtitlesList;
    }

    /** No answer here marks a division as a provider's, so none is. */
    public boolean isProvider() {
        return false;
    }

    /** The division's terms, asked before ordering (its terms header text). */
    public String getTermsMessage() {
        // The terms message is the Messages terms header text, not a separate field, so
        // setTermsHeaderText is what changes it.
        return messages != null ? messages.getTermsHeaderText() : null;
    }
}
