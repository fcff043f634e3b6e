package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One price option of a class's pricing response (Gson model): a fixed or meter estimate, opt-in or
 * opt-out, with its display texts and the sub-fleets it covers. PricingState.Data keeps the chosen one
 * (chosenPricingOption); the confirmation drawer picks it from CarClassPriceInfo's options.
 *
 * Some files call the same model unnamed.PricingOption; they point at this class.
 */
public class PricingEstimate implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("opt_in")
    private boolean optIn;

    @SerializedName("is_fixed")
    private boolean fixed;

    /** The option has no estimate of its own; the breakdown page is the class's pricing page. */
    @SerializedName("class_only")
    private boolean classOnly;

    @SerializedName("tracking_id")
    private String trackingId;

    @SerializedName("communication_id")
    private String communicationId;

    /** The price before a discount, struck through beside the price to pay; none without a discount. */
    @SerializedName("base_price")
    private String basePrice;

    /** The price to pay: the confirmation's price line. */
    @SerializedName("surcharge")
    private String surcharge;

    @SerializedName("full_price")
    private String fullPrice;

    @SerializedName("price_message")
    private String priceMessage;

    /** Set by the confirmation drawer from the texts it builds for this option. */
    @SerializedName("communication_text")
    private String communicationText;

    @SerializedName("subtitles")
    private Subtitles subtitles;

    @SerializedName("fleets")
    private List<SubfleetItem> fleets;

    /** Icon drawn next to the price in the class list; none when empty. */
    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("is_surge")
    private boolean surge;

    @SerializedName("is_discounted")
    private boolean discounted;

    @SerializedName("discount_text")
    private String discountText;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOptIn() {
        return optIn;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isClassOnly() {
        return classOnly;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public String getBasePrice() {
        return basePrice == null ? "" : basePrice;
    }

    public String getSurcharge() {
        return surcharge == null ? "" : surcharge;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getPriceMessage() {
        return priceMessage;
    }

    public String getCommunicationText() {
        return communicationText;
    }

    public void setCommunicationText(String communicationText) {
        this.communicationText = communicationText;
    }

    public String iconUrl() {
        return iconUrl;
    }

    /** The estimate is a surge price (the class list marks it with the surge icon). */
    public boolean isSurge() {
        return surge;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public String discountText() {
        return discountText;
    }

    /** Never null: an option sent without subtitles has empty ones. */
    public Subtitles getSubtitles() {
        return subtitles == null ? new Subtitles() : subtitles;
    }

    /** The sub-fleets this option covers; empty when the server sent none. */
    public List<SubfleetItem> getFleets() {
        return fleets == null ? Collections.<SubfleetItem>emptyList() : fleets;
    }

    /**
     * The option's subtitle texts: the plain one, and the coupon sentences for a credit-card ride,
     * a cash ride and a rider without a matching card. A missing text reads as "".
     */
    public static class Subtitles implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("credit_coupon_text")
        private String creditCouponText;

        @SerializedName("cash_coupon_text")
        private String cashCouponText;

        @SerializedName("no_credit_coupon_text")
        private String noCreditCouponText;

        public String getSubtitle() {
            return subtitle == null ? "" : subtitle;
        }

        public String getCreditCouponText() {
            return creditCouponText == null ? "" : creditCouponText;
        }

        public String getCashCouponText() {
            return cashCouponText == null ? "" : cashCouponText;
        }

        public String getNoCreditCouponText() {
            return noCreditCouponText == null ? "" : noCreditCouponText;
        }
    }
}
