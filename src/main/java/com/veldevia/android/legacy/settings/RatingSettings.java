package com.veldevia.android.legacy.settings;

import java.util.Map;

import unnamed.ServerSettings;

/**
 * The rating reasons list's title and subtitle per star rating, from the session's rating titles
 * (rating_titles.reasons_titles / reasons_subtitles, keyed by the rating); empty when not sent.
 */
public class RatingSettings {

    private final ServerSettings ratingTitles;

    public RatingSettings(ServerSettings ratingTitles) {
        this.ratingTitles = ratingTitles;
    }

    public String getReasonsTitle(int rating) {
        return textFor(ratingTitles != null ? ratingTitles.getReasonsTitles() : null, rating);
    }

    public String getReasonsSubtitle(int rating) {
        return textFor(ratingTitles != null ? ratingTitles.getReasonsSubtitles() : null, rating);
    }

    private static String textFor(Map<String, String> texts, int rating) {
        if (texts == null) {
            return "";
        }
        String text = texts.get(String.valueOf(rating));
        return text != null ? text : "";
    }
}
