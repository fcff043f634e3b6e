/*
 * Builds a fixed two-level lookup from a tour page key to a lowercase country code to a
 * TourPageSettings, which bundles string and drawable resource ids for one tour page. The static
 * block fills the table once, when the class is initialized; after that the two static methods
 * only read it. getPageSettings returns the entry, or null when either key is absent, and
 * hasSettings answers the same question as a boolean. Page keys must match exactly, but the
 * country code is lowercased first, so callers may pass "GB" or "gb" but must pass "INTRO", not
 * "intro".
 */
package com.veldevia.android.helpers;

import com.veldevia.android.R;
import com.veldevia.android.model.TourPageSettings;

import java.util.HashMap;
import java.util.Locale;

public class TourPageMapper {
    /**
     * The outer key is a page name such as "INTRO" and the inner key is one of "gb", "ru", "us" or
     * "is". A page resolves only for the countries that got an inner entry, so the same page key
     * can give settings for one country and null for another. The map is written only inside the
     * static block, which the JVM runs once under its class-initialization lock, so readers on any
     * thread see the finished table.
     */
    private static final HashMap<String, HashMap<String, TourPageSettings>> tourPageMapper = new HashMap<String, HashMap<String, TourPageSettings>>();
    // -1 marks a text that the page does not show
    static {
        tourPageMapper.put("INTRO", new HashMap<String, TourPageSettings>());
        // INTRO for "gb" sets three of the four text ids and leaves the third as -1; the same page
        // can fill different slots per country, as the "us" INTRO entry further down shows.
        tourPageMapper.get("INTRO").put("gb", new TourPageSettings(R.string.Tour_IntroTitle_Uk,
                R.string.Tour_IntroSubtitle_Uk,
                -1,
                R.string.Tour_IntroBottom_Uk,
                R.drawable.tour_page_intro_uk));

        // PAYMENT for "gb" carries only the first two text ids and an image.
        tourPageMapper.put("PAYMENT",new HashMap<String, TourPageSettings>() );
        tourPageMapper.get("PAYMENT").put("gb",new TourPageSettings(R.string.Tour_PaymentTitle_Uk ,
                R.string.Tour_PaymentSubtitle_Uk,
                -1,
                -1,
                R.drawable.tour_page_payment_uk ));
        tourPageMapper.put("REALTIME",new HashMap<String, TourPageSettings>() );
        tourPageMapper.get("REALTIME").put("gb",new TourPageSettings(R.string.Tour_RealtimeTitle_Uk ,
                R.string.Tour_RealtimeSubtitle_Uk,
                -1,
                -1,
                R.drawable.tour_page_realtime_uk ));

        tourPageMapper.put("DRIVER", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("DRIVER").put("gb",new TourPageSettings(R.string.Tour_DriverTitle_Uk,
                R.string.Tour_DriverSubtitle_Uk,
                -1,
                R.string.Tour_DriverBottom_Uk,
                R.drawable.tour_page_driver_uk));

        // FUTURE is the only "gb" page whose third text slot holds a string id.
        tourPageMapper.put("FUTURE", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("FUTURE").put("gb",new TourPageSettings(R.string.Tour_FutureTitle_Uk,
                R.string.Tour_FutureSubtitle_Uk,
                R.string.Tour_FutureMiniSubtitle_Uk,
                -1,
                R.drawable.tour_page_future_uk));

        tourPageMapper.put("INVITE_FRIENDS", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("INVITE_FRIENDS").put("gb",new TourPageSettings(R.string.Tour_InviteFriends_Title,
                R.string.Tour_InviteFriendsSubtitle_Uk ,
                -1,
                -1,
                R.drawable.tour_page_invite_friends_uk));

        tourPageMapper.put("LOYALTY", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("LOYALTY").put("gb", new TourPageSettings(R.string.Tour_LoyaltyTitle_Uk,
                R.string.Tour_LoyaltySubtitle_Uk,
                -1,
                R.string.Tour_LoyaltyBottom_Uk,
                R.drawable.tour_page_loyalty_uk));

        // FIXED uses the same drawable, tour_page_fixedfare, for all four countries, while its
        // text ids still differ by country.
        tourPageMapper.put("FIXED",new HashMap<String, TourPageSettings>() );
        tourPageMapper.get("FIXED").put("gb",new TourPageSettings(R.string.Tour_FixedFareTitle_Uk ,
                R.string.Tour_FixedFareSubtitle_Uk,
                -1,
                R.string.Tour_FixedFareBottom_Uk,
                R.drawable.tour_page_fixedfare ));

        // The "ru" entries go into the inner maps created in the "gb" group, so a lookup with "RU"
        // or "ru" reaches them.
        tourPageMapper.get("INTRO").put("ru", new TourPageSettings(R.string.Tour_IntroTitle_Ru,
                R.string.Tour_IntroSubtitle_Ru,
                -1,
                R.string.Tour_IntroBottom_Ru,
                R.drawable.tour_page_intro_ru));
        tourPageMapper.get("REALTIME").put("ru", new TourPageSettings(R.string.Tour_RealtimeTitle_Ru,
                R.string.Tour_RealtimeSubtitle_Ru,
                -1,
                -1,
                R.drawable.tour_page_realtime_ru));

        tourPageMapper.get("DRIVER").put("ru", new TourPageSettings(R.string.Tour_DriverTitle_Ru,
                R.string.Tour_DriverSubtitle_Ru,
                -1,
                R.string.Tour_DriverBottom_Ru,
                R.drawable.tour_page_driver_ru));
        tourPageMapper.get("PAYMENT").put("ru", new TourPageSettings(R.string.Tour_PaymentTitle_Ru,
                R.string.Tour_PaymentSubtitle_Ru,
                -1,
                -1,
                R.drawable.tour_page_payment_ru));
        tourPageMapper.get("FUTURE").put("ru", new TourPageSettings(R.string.Tour_FutureTitle_Ru,
                R.string.Tour_FutureSubtitle_Ru,
                R.string.Tour_FutureMiniSubtitle_Ru,
                -1,
                R.drawable.tour_page_future_ru));
        // CLASSES has no "gb" or "us" entry, so hasSettings("CLASSES", "GB") is false; its map is
        // created here and later also receives an "is" entry.
        tourPageMapper.put("CLASSES", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("CLASSES").put("ru", new TourPageSettings(R.string.Tour_ClassesTitle_Ru,
                R.string.Tour_ClassesSubtitle_Ru,
                -1,
                -1,
                R.drawable.tour_page_classes_ru));

        tourPageMapper.put("EXTRAS", new HashMap<String, TourPageSettings>());
        // EXTRAS passes -1 for every text slot but the first and shares the tour_page_extras
        // drawable with its "is" entry.
        tourPageMapper.get("EXTRAS").put("ru", new TourPageSettings(
                R.string.Tour_ExtrasTitle_Ru,
                -1,
                -1,
                -1,
                R.drawable.tour_page_extras));

        // MKAD exists only for "ru": getPageSettings("MKAD", "us") returns null because the outer
        // lookup succeeds but the inner one finds no "us" key.
        tourPageMapper.put("MKAD", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("MKAD").put("ru", new TourPageSettings(
                R.string.Tour_MkadTitle_Ru,
                R.string.Tour_MkadSubtitle_Ru,
                -1,
                -1,
                R.drawable.tour_page_mkad_ru));

        tourPageMapper.get("LOYALTY").put("ru", new TourPageSettings(R.string.Tour_LoyaltyTitle_Ru,
                R.string.Tour_LoyaltySubtitle_Ru,
                -1,
                R.string.Tour_LoyaltyBottom_Ru,
                R.drawable.tour_page_loyalty_ru));
        tourPageMapper.get("FIXED").put("ru", new TourPageSettings(R.string.Tour_FixedFareTitle_Ru,
                R.string.Tour_FixedFareSubtitle_Ru,
                -1,
                R.string.Tour_FixedFareBottom_Ru,
                R.drawable.tour_page_fixedfare ));

        // The "us" INTRO passes -1 as its fourth text id, where "gb" and "ru" set one.
        tourPageMapper.get("INTRO").put("us", new TourPageSettings(R.string.Tour_IntroTitle_Us,
                R.string.Tour_IntroSubtitle_Us,
                -1,
                -1,
                R.drawable.tour_page_intro_us));
        // US_RADAR gets only a "us" entry, and its inner map has to exist before the put in the
        // next statement.
        tourPageMapper.put("US_RADAR", new HashMap<String, TourPageSettings>());

        // The second and third text slots are -1, leaving only a first and a fourth text id.
        tourPageMapper.get("US_RADAR").put("us", new TourPageSettings(R.string.Tour_RadarTitle_Us,
                -1,
                -1,
                R.string.Tour_RadarBottom_Us,
                R.drawable.tour_page_radar_us));
        tourPageMapper.get("REALTIME").put("us", new TourPageSettings(R.string.Tour_RealtimeTitle_Us,
                R.string.Tour_RealtimeSubtitle_Us,
                -1,
                -1,
                R.drawable.tour_page_realtime_us));
        tourPageMapper.get("DRIVER").put("us", new TourPageSettings(R.string.Tour_DriverTitle_Us,
                R.string.Tour_DriverSubtitle_Us,
                -1,
                R.string.Tour_DriverBottom_Us,
                R.drawable.tour_page_driver_us));
        // PAYMENT for "us" and "is" sets the third text slot, where "gb" and "ru" pass -1.
        tourPageMapper.get("PAYMENT").put("us", new TourPageSettings(R.string.Tour_PaymentTitle_Us,
                R.string.Tour_PaymentSubtitle_Us,
                R.string.Tour_PaymentMiniSubtitle_Us,
                -1,
                R.drawable.tour_page_payment_us));
        tourPageMapper.get("FUTURE").put("us", new TourPageSettings(R.string.Tour_FutureTitle_Us,
                R.string.Tour_FutureSubtitle_Us,
                R.string.Tour_FutureMiniSubtitle_Us,
                -1,
                R.drawable.tour_page_future_us));
        tourPageMapper.get("INVITE_FRIENDS").put("us", new TourPageSettings(R.string.Tour_InviteFriendsTitle_Us,
                R.string.Tour_InviteFriendsSubtitle_Us,
                -1,
                -1,
                R.drawable.tour_page_invite_friends_us));

        tourPageMapper.get("LOYALTY").put("us", new TourPageSettings(R.string.Tour_LoyaltyTitle_Us,
                R.string.Tour_LoyaltySubtitle_Us,
                -1,
                R.string.Tour_LoyaltyBottom_Us,
                R.drawable.tour_page_loyalty_us));
        tourPageMapper.get("FIXED").put("us", new TourPageSettings(R.string.Tour_FixedFareTitle_Us,
                R.string.Tour_FixedFareSubtitle_Us,
                -1,
                R.string.Tour_FixedFareBottom_Us,
                R.drawable.tour_page_fixedfare ));

        tourPageMapper.get("INTRO").put("is", new TourPageSettings(R.string.Tour_IntroTitle_Il,
                R.string.Tour_IntroSubtitle_Il,
                -1,
                -1,
                R.drawable.tour_page_intro_il));
        tourPageMapper.get("REALTIME").put("is", new TourPageSettings(R.string.Tour_RealtimeTitle_Il,
                R.string.Tour_RealtimeSubtitle_Il,
                -1,
                -1,
                R.drawable.tour_page_realtime_il));

        tourPageMapper.get("DRIVER").put("is", new TourPageSettings(R.string.Tour_DriverTitle_Il,
                R.string.Tour_DriverSubtitle_Il,
                -1,
                R.string.Tour_DriverBottom_Il,
                R.drawable.tour_page_driver_il));
        tourPageMapper.get("PAYMENT").put("is", new TourPageSettings(R.string.Tour_PaymentTitle_Il,
                R.string.Tour_PaymentSubtitle_Il,
                R.string.Tour_PaymentMiniSubtitle_Il,
                -1,
                R.drawable.tour_page_payment_il));
        // FUTURE for "is" passes -1 in its third slot, unlike "gb", "ru" and "us".
        tourPageMapper.get("FUTURE").put("is", new TourPageSettings(R.string.Tour_FutureTitle_Il,
                R.string.Tour_FutureSubtitle_Il,
                -1,
                -1,
                R.drawable.tour_page_future_il));
        // CLASSES for "is" sets a third text id, which the "ru" entry leaves at -1.
        tourPageMapper.get("CLASSES").put("is", new TourPageSettings(R.string.Tour_ClassesTitle_Il,
                R.string.Tour_ClassesSubtitle_Il,
                R.string.Tour_ClassesMiniSubtitle_Il,
                -1,
                R.drawable.tour_page_classes_il));
        tourPageMapper.get("EXTRAS").put("is", new TourPageSettings(R.string.Tour_ExtrasTitle_Il,
                -1,
                -1,
                -1,
                R.drawable.tour_page_extras));
        // FIVE20 exists only for "is".
        tourPageMapper.put("FIVE20", new HashMap<String, TourPageSettings>());
        tourPageMapper.get("FIVE20").put("is", new TourPageSettings(R.string.Tour_Five20Title_Il,
                R.string.Tour_Five20Subtitle_Il,
                R.string.Tour_Five20MiniSubtitle_Il,
                -1,
                R.drawable.tour_page_five20_il));
        // LOYALTY for "is" has no fourth text id, while "gb", "ru" and "us" all set one.
        tourPageMapper.get("LOYALTY").put("is", new TourPageSettings(R.string.Tour_LoyaltyTitle_Il,
                R.string.Tour_LoyaltySubtitle_Il,
                -1,
                -1,
                R.drawable.tour_page_loyalty_il));
        tourPageMapper.get("FIXED").put("is", new TourPageSettings(R.string.Tour_FixedFareTitle_Il,
                R.string.Tour_FixedFareSubtitle_Il,
                -1,
                R.string.Tour_FixedFareBottom_Il,
                R.drawable.tour_page_fixedfare ));
    }

    /**
     * Returns null when the page key is unknown or has no entry for the lowercased country. For
     * example, ("DRIVER", "RU") lowercases the code to "ru" and finds the DRIVER settings, while
     * ("driver", "RU") returns null because page keys are not lowercased. A null countryCode is
     * dereferenced only when the page exists, and in that case toLowerCase throws
     * NullPointerException.
     */
    public static TourPageSettings getPageSettings(String pageName, String countryCode){
        // Locale.ROOT keeps the lowercasing independent of the device locale, so "IS" still
        // becomes "is" under a Turkish default locale, where the default rules would give a
        // dotless i.
        return tourPageMapper.get(pageName) != null ? tourPageMapper.get(pageName).get(countryCode.toLowerCase(Locale.ROOT)) : null;
    }

    /**
     * Returns true exactly when getPageSettings would return non-null for the same arguments,
     * since every stored value is a newly constructed object.
     */
    public static boolean hasSettings(String pageName, String countryCode){
        // The false branch covers an unknown page key, and countryCode is not touched there, so
        // for such pages a null code gives false rather than an exception.
        return tourPageMapper.get(pageName) != null ?
                (tourPageMapper.get(pageName).get(countryCode.toLowerCase(Locale.ROOT)) != null) : false;
    }
}
