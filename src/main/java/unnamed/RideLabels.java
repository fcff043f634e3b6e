package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The ride drawer's server labels of the get-together ride flow: the payment row's titles and
 * details, the route row's texts, and the plain label texts by key. Java, so that Kotlin callers
 * reach both the properties (labels?.rideLabel) and the getters (getPaymentLabels()).
 * This tree's session answer carries none of them: see RideLabelsState.
 */
public class RideLabels {

    private final PaymentLabels paymentLabels;
    private final RideLabel rideLabel;
    private final Map<String, String> labels;

    public RideLabels(PaymentLabels paymentLabels, RideLabel rideLabel, Map<String, String> labels) {
        this.paymentLabels = paymentLabels;
        this.rideLabel = rideLabel;
        this.labels = labels != null ? labels : Collections.<String, String>emptyMap();
    }

    public PaymentLabels getPaymentLabels() { return paymentLabels; }

    public RideLabel getRideLabel() { return rideLabel; }

    /** The label texts by key. */
    public Map<String, String> getLabels() { return labels; }

    /** The payment row's texts. */
    public static class PaymentLabels {
        private final String mediaName;
        private final String corporateTitle;
        private final String cashTitle;
        private final String defaultTitle;
        private final String details;
        private final String alternativeDetails;
        private final String noPaymentDetails;

        public PaymentLabels(String mediaName, String corporateTitle, String cashTitle, String defaultTitle,
                             String details, String alternativeDetails, String noPaymentDetails) {
            this.mediaName = mediaName;
            this.corporateTitle = corporateTitle;
            this.cashTitle = cashTitle;
            this.defaultTitle = defaultTitle;
            this.details = details;
            this.alternativeDetails = alternativeDetails;
            this.noPaymentDetails = noPaymentDetails;
        }

        public String getMediaName() { return mediaName; }
        public String getCorporateTitle() { return corporateTitle; }
        public String getCashTitle() { return cashTitle; }
        public String getDefaultTitle() { return defaultTitle; }
        public String getDetails() { return details; }
        public String getAlternativeDetails() { return alternativeDetails; }
        public String getNoPaymentDetails() { return noPaymentDetails; }
    }

    /** The route row's texts: the line-mode text and the walking-path format (distance, time). */
    public static class RideLabel {
        private final String lineModeText;
        private final String walkingPathFormat;

        public RideLabel(String lineModeText, String walkingPathFormat) {
            this.lineModeText = lineModeText;
            this.walkingPathFormat = walkingPathFormat;
        }

        public String getLineModeText() { return lineModeText; }
        public String getWalkingPathFormat() { return walkingPathFormat; }
    }
}
