package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Content of the marketing promotions popup, as sent by the server: the legacy texts ("media")
 * and the new texts ("newTextMedia"), which are shown when FeatureFlags.isNewMarketingTextEnabled().
 */
public class MarketingPromotionMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private Content media;
    private Content newTextMedia;

    public MarketingPromotionMedia() {
    }

    public MarketingPromotionMedia(@Nullable Content legacyContent, @Nullable Content content) {
        this.media = legacyContent;
        this.newTextMedia = content;
    }

    /** The legacy texts, null when the server sent none. */
    @Nullable
    public Content getLegacyContent() {
        return media;
    }

    /** The new texts, null when the server sent none. */
    @Nullable
    public Content getContent() {
        return newTextMedia;
    }

    /**
     * One variant of the popup: image and texts. The server sends the texts already in the
     * user's language; the Context parameters keep the accessors' shape for the screens, a
     * missing text reads as "".
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        private String imageUrl;
        private String header;
        private String body;
        private String positiveButton;
        private String negativeButton;

        public Content() {
        }

        public Content(String imageUrl, String header, String body, String positiveButton, String negativeButton) {
            this.imageUrl = imageUrl;
            this.header = header;
            this.body = body;
            this.positiveButton = positiveButton;
            this.negativeButton = negativeButton;
        }

        @Nullable
        public String getImageUrl() {
            return imageUrl;
        }

        public String getHeader(Context context) {
            return orEmpty(header);
        }

        public String getBody(Context context) {
            return orEmpty(body);
        }

        public String getPositiveButton(Context context) {
            return orEmpty(positiveButton);
        }

        public String getNegativeButton(Context context) {
            return orEmpty(negativeButton);
        }

        private static String orEmpty(@Nullable String text) {
            return text != null ? text : "";
        }
    }
}
