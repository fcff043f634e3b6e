/*
 * Checks a ride order against the order fields its ride division declares and stores each failed
 * check in one shared list as a pair of key and display text. validate runs every check, including
 * future-order, fixed-price and card-expiry rules and a balance suggestion. validateBasicLine runs
 * only the address, payment-type and expired-card checks. Both clear the list first and return
 * true only when it stays empty, so getErrorFields, getMessage and isCompanyExtraFieldRequired
 * describe the latest call and are read after it. Resource strings come from the application
 * context, except the balance texts, which use the context passed to validate.
 */
package com.veldevia.android.utils;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.FutureOrder;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.settings.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderValidator {

    /**
     * Keys stored as the first element of each error pair; getMessage compares against several of
     * them to decide whether an error's text is already a full sentence. Generic and single-choice
     * fields use their title as the key instead.
     */
    public static String PARAM_ERRORS = "errors";
    public static String Destination = "destination";
    public static String DestinationFuture = "destination_future";
    public static String Reference = "billto";
    public static String Comment = "comment";
    public static String CreditCardAdd = "creditCard_add";
    public static String CreditCardSelect = "creditCard_select";
    public static String PickupFullAddressMandatory = "pickup_fullAddress_mandatory";
    public static String DestinationFullAddressMandatory = "destination_fullAddress_mandatory";
    public static String CreditCardExpiredFuture = "creditCard_expired_future";
    public static String CreditCardExpiredNow = "creditCard_expired_now";
    public static String CashRideWithBalanceNoCard = "CashRideWithBalanceNoCard";
    public static String CashRideWithBalanceWithCard = "CashRideWithBalanceWithCard";
    public static String ArrivalTimeOnlyFuture = "ArrivalTimeOnlyFuture";

    /**
     * Pairs of key and display text, kept in the order the checks added them. The order matters:
     * getMessage puts the last entry after the word for "and", and validate removes the
     * future-only entry by its recorded index.
     */
    private List<Pair<String, String>> _errors = new ArrayList(10);
    /**
     * Set when a mandatory generic or single-choice field is empty; only validate resets it.
     */
    private boolean isCompanyExtraFieldRequired = false;

    /**
     * Walks the division's order fields in list order and dispatches on each type string, compared
     * case-insensitively; types not listed are ignored. After the loop it adds the division-wide
     * card checks and drops the future-only hint if other errors exist. Only when nothing else
     * failed may it add a balance suggestion, which also makes the result false.
     */
    public boolean validate(Context context, Ride ride, CreditCard selectedCard){

        _errors.clear();
        isCompanyExtraFieldRequired = false;
        // Records that a card-required error was added, so later card errors of the same kind are
        // not repeated. It is set inside the loop, so its effect on the time_of_arrival branch
        // depends on the payment_type field coming earlier in the list.
        boolean isOrderCardOnlyErrorExist = false;
        boolean isFutureOnlyDivision = false;
        int indexOfFutureOnlyDivisionError = 0;
        List<OrderField> fields = ride.getRideDivision().getOrderFields();

        for (OrderField field : fields) {

            if ("pickup&destination".equalsIgnoreCase(field.getType())) {

                PickupDestinationOrderField pickupDestinationOrderField = (PickupDestinationOrderField) field;
                if (pickupDestinationOrderField.getDestinationMandatory() && ride.getDestinationLocation() == null)
                    _errors.add(createPair(Destination, getString(R.string.RequiredField_Destination)));

                // Full-address rules apply only to a location that is set; a missing pickup is not
                // reported here, and a missing destination is caught by the rule above.
                if (pickupDestinationOrderField.getFullAddressForPickupMandatory() && ride.getPickupLocation() != null && TextUtils.isEmpty(ride.getPickupLocation().getAddressNotes()))
                    _errors.add(createPair(PickupFullAddressMandatory, getString(R.string.RequiredField_Pickup_FullAddress)));

                if (pickupDestinationOrderField.getFullAddressForDestinationMandatory() && ride.getDestinationLocation() != null && TextUtils.isEmpty(ride.getDestinationLocation().getAddressNotes()))
                    _errors.add(createPair(DestinationFullAddressMandatory, getString(R.string.RequiredField_Destination_FullAddress)));

            } else if ("time_of_arrival".equalsIgnoreCase(field.getType())) {

                FutureOrder futureOrder = ride.getRideDivision().getFutureOrderSettings();

                // The branches are exclusive, so one time_of_arrival field yields at most one
                // error. They are checked in this order: card required, destination required,
                // selected card expiring before the scheduled time, no schedule in a future-only
                // division.
                if (ride.isFutureOrder() && futureOrder.isCreditCardOnly() && Settings.getInstance().getCreditCardManager().hasCreditCards() && ride.getPaymentType() != 4) {

                    _errors.add(createPair(CreditCardSelect, getString(R.string.RequiredField_FutureOrder_Select_CreditCard)));
                    isOrderCardOnlyErrorExist = true;

                } else if (!isOrderCardOnlyErrorExist && ride.isFutureOrder() && futureOrder.isDestinationMandatory() && ride.getDestinationLocation() == null) {
                    _errors.add(createPair(DestinationFuture, getString(R.string.RequiredField_FutureOrder_Destination)));
                } else if (ride.isFutureOrder() && ride.getPaymentType() == 4 && selectedCard != null
                        && Settings.getInstance().getCreditCardManager().isCardExpiring(selectedCard) && selectedCard.getExpirationDate().getTime() < ride.getScheduleAtDate().getTime()) {
                    _errors.add(createPair(CreditCardExpiredFuture, getString(R.string.credit_card_expired_future, selectedCard.getCardNumber())));
                } else if(futureOrder.isFutureOnlyOrder() && ride.getScheduleAtDate() == null){
                    isFutureOnlyDivision = true;
                    // The index is read before the add, so it points at this entry; every later
                    // step only appends, so it still points there when it is removed below.
                    indexOfFutureOnlyDivisionError = _errors.size();
                    _errors.add(createPair(ArrivalTimeOnlyFuture, getString(R.string.RequiredField_Arrival_Time_Future_Only)));
                }

            } else if ("note_to_supplier".equalsIgnoreCase(field.getType())) {

                if (field.isMandatory() && TextUtils.isEmpty(ride.getComment()))
                    _errors.add(createPair(Comment, ((GenericOrderField) field).getTitle()));

            } else if ("reference".equalsIgnoreCase(field.getType())) {

                if (field.isMandatory() && TextUtils.isEmpty(ride.getReference()))
                    _errors.add(createPair(Reference, getString(R.string.RequiredField_BillTo)));

            } else if ("generic".equalsIgnoreCase(field.getType())) {
                // The value is looked up by field name but reported under the field's title, so
                // getErrorFields returns titles for these errors.
                if (field.isMandatory() && TextUtils.isEmpty(ride.getGenericFieldValue(field.getName()))) {
                    _errors.add(createPair(((GenericOrderField) field).getTitle(), getString(R.string.RequiredField_Generic, ((GenericOrderField) field).getTitle())));
                    isCompanyExtraFieldRequired = true;
                }

            } else if ("payment_type".equalsIgnoreCase(field.getType())) {
                int[] paymentTypes = ride.getRideDivision().getPaymentTypes();

                // Asks for a card when the user has none and either payment type 4 is the
                // division's only type, or it is one of the types while the order is future or
                // future-only with card-only future settings. The wording depends on the United
                // States or United Kingdom setting.
                if ((paymentTypes.length == 1 && paymentTypes[0] == 4 && !Settings.getInstance().getCreditCardManager().hasCreditCards())
                        || (isContains(paymentTypes, 4) && (ride.isFutureOrder() || ride.getRideDivision().getFutureOrderSettings().isFutureOnlyOrder()) && ride.getRideDivision().getFutureOrderSettings().isCreditCardOnly() && !Settings.getInstance().getCreditCardManager().hasCreditCards())) {
                    if (Settings.getInstance().isUnitedStates())
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_FixedPrice_Missing_CreditCard_US)));
                    else if (Settings.getInstance().isUnitedKingdom())
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_Missing_CreditCard_uk)));
                    else
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_Missing_CreditCard)));

                    isOrderCardOnlyErrorExist = true;
                }
            } else if ("single_choice_list".equalsIgnoreCase(field.getType())) {

                // Counts as empty only when the field has neither a generic text value nor a
                // selected list choice.
                if (field.isMandatory() && TextUtils.isEmpty(ride.getGenericFieldValue(field.getName())) && field.isMandatory() && ride.getSingleChoiceListField(field.getName()) == null) {
                    _errors.add(createPair(((SingleChoiceListOrderField) field).getTitle(), getString(R.string.RequiredField_Generic, ((SingleChoiceListOrderField) field).getTitle())));
                    isCompanyExtraFieldRequired = true;
                }

            }
        }

        // Fixed-price rides in a card-only estimate division need a card. With no cards the user
        // is asked to add one; with cards but another payment type, to select one. Both are
        // skipped after an earlier card-required error, so only one card message appears.
        if (ride.isFixedPriceRide() && ride.getRideDivision().isEstimatedCostWithCreditCardOnly() && !Settings.getInstance().getCreditCardManager().hasCreditCards()) {
            if (!isOrderCardOnlyErrorExist) {
                if (Settings.getInstance().isUnitedStates())
                    _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_FixedPrice_Missing_CreditCard_US)));
                else
                    _errors.add(createPair(CreditCardAdd, getString(Settings.getInstance().isUnitedKingdom() ? R.string.RequiredField_FixedPrice_Missing_CreditCard_uk: R.string.RequiredField_FixedPrice_Missing_CreditCard)));
            }
        } else if (ride.isFixedPriceRide() && ride.getRideDivision().isEstimatedCostWithCreditCardOnly() && Settings.getInstance().getCreditCardManager().hasCreditCards() && ride.getPaymentType() != 4) {
            if (!isOrderCardOnlyErrorExist)
                _errors.add(createPair(CreditCardSelect, getString(Settings.getInstance().isUnitedKingdom() ? R.string.RequiredField_FixedPrice_Select_CreditCard_uk : R.string.RequiredField_FixedPrice_Select_CreditCard)));
        }

        // Runs regardless of other errors, so an expired selected card is reported alongside field
        // errors; the card number goes into the text only when another unexpired card exists.
        if (ride.getPaymentType() == 4 && selectedCard != null)
            if (Settings.getInstance().getCreditCardManager().isCardExpired(selectedCard))
                _errors.add(createPair(CreditCardExpiredNow, Settings.getInstance().getCreditCardManager().hasUnexpiredCard()
                        ? getString(R.string.credit_card_expired_many_card, selectedCard.getCardNumber())
                        : getString(R.string.credit_card_expired_one_card)));

        // The future-only arrival time hint is dropped when other errors are reported
        if(_errors.size() > 1 && isFutureOnlyDivision)
            _errors.remove(indexOfFutureOnlyDivisionError);

        // The balance suggestion requires all of these: no errors so far, payment type 1, a
        // non-business ride, a positive balance, a division accepting type 4, and the feature
        // turned on. It is added as an error, so validate returns false and getMessage shows its
        // text unchanged.
        if (_errors.size() == 0 && ride.getPaymentType() == 1 && !ride.isBusiness() && Settings.getInstance().getUser().getBalance() > 0 && ride.getRideDivision().containsPaymentType(4) && Settings.getInstance().isBalanceFeatureEnabled()) {
            // Chooses by unexpired cards: suggest switching if one is usable, otherwise suggest
            // adding one.
            boolean hasCreditCards = Settings.getInstance().getCreditCardManager().hasUnexpiredCard();
            String currency = Settings.getInstance().getCouponCurrency();
            double userBalance = Settings.getInstance().getUser().getBalance();

            // Bonus currencies show at most two decimals and a plural word only for whole amounts;
            // e.g. 3.0 gives "3" with the plural for 3, while 7.5 gives "7.5" followed by the
            // currency string.
            if (LocalizationManager.isCurrencyBonus(currency)) {
                DecimalFormat twoDForm = new DecimalFormat("#0.##");
                String userBalanceString = String.valueOf(twoDForm.format(userBalance < 0d ? Math.abs(userBalance) : userBalance));
                String bonusesOrWord = userBalance == Math.floor(userBalance) ? context.getResources().getQuantityString(R.plurals.bonuses, (int) userBalance) : currency;
                if (hasCreditCards)
                    _errors.add(createPair(CashRideWithBalanceWithCard, context.getString(R.string.BalanceFeature_SuggestionSwitchToCardRu, userBalanceString, bonusesOrWord)));
                else
                    _errors.add(createPair(CashRideWithBalanceNoCard, context.getString(R.string.BalanceFeature_SuggestionAddCardRu, userBalanceString, bonusesOrWord)));

            } else {

                String userBalanceString = StringUtils.buildIntegerFloatPriceWithCurrency(userBalance, currency);
                if (hasCreditCards)
                    _errors.add(createPair(CashRideWithBalanceWithCard, context.getString(R.string.BalanceFeature_SuggestionSwitchToCard, userBalanceString)));
                else
                    _errors.add(createPair(CashRideWithBalanceNoCard, context.getString(R.string.BalanceFeature_SuggestionAddCard, userBalanceString)));
            }
        }

        return _errors.size() == 0;
    }

    /**
     * Checks only the address fields and the payment-type card rule, and runs the expired-card
     * check only when those found nothing. It leaves isCompanyExtraFieldRequired as the last
     * validate call set it.
     */
    public boolean validateBasicLine(Ride ride, CreditCard selectedCard){

        List<OrderField> fields = ride.getRideDivision().getOrderFields();

        _errors.clear();
        for (OrderField field : fields) {

            if ("pickup&destination".equalsIgnoreCase(field.getType())) {

                PickupDestinationOrderField pickupDestinationOrderField = (PickupDestinationOrderField) field;
                if (pickupDestinationOrderField.getDestinationMandatory() && ride.getDestinationLocation() == null)
                    _errors.add(createPair(Destination, getString(R.string.RequiredField_Destination)));

                if (pickupDestinationOrderField.getFullAddressForPickupMandatory() && ride.getPickupLocation() != null && TextUtils.isEmpty(ride.getPickupLocation().getAddressNotes()))
                    _errors.add(createPair(PickupFullAddressMandatory, getString(R.string.RequiredField_Pickup_FullAddress)));

                if (pickupDestinationOrderField.getFullAddressForDestinationMandatory() && ride.getDestinationLocation() != null && TextUtils.isEmpty(ride.getDestinationLocation().getAddressNotes()))
                    _errors.add(createPair(DestinationFullAddressMandatory, getString(R.string.RequiredField_Destination_FullAddress)));

            } else if ("payment_type".equalsIgnoreCase(field.getType())) {

                int[] paymentTypes = ride.getRideDivision().getPaymentTypes();

                if ((paymentTypes.length == 1 && paymentTypes[0] == 4 && !Settings.getInstance().getCreditCardManager().hasCreditCards())
                        || (isContains(paymentTypes, 4) && (ride.isFutureOrder() || ride.getRideDivision().getFutureOrderSettings().isFutureOnlyOrder()) && ride.getRideDivision().getFutureOrderSettings().isCreditCardOnly() && !Settings.getInstance().getCreditCardManager().hasCreditCards())) {

                    if (Settings.getInstance().isUnitedStates())
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_FixedPrice_Missing_CreditCard_US)));
                    else if (Settings.getInstance().isUnitedKingdom())
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_Missing_CreditCard_uk)));
                    else
                        _errors.add(createPair(CreditCardAdd, getString(R.string.RequiredField_Missing_CreditCard)));
                }
            }
        }

        if (_errors.size() == 0 && ride.getPaymentType() == 4 && selectedCard != null)
            if (Settings.getInstance().getCreditCardManager().isCardExpired(selectedCard))
                _errors.add(createPair(CreditCardExpiredNow, Settings.getInstance().getCreditCardManager().hasUnexpiredCard()
                        ? getString(R.string.credit_card_expired_many_card, selectedCard.getCardNumber())
                        : getString(R.string.credit_card_expired_one_card)));

        return _errors.size() == 0;
    }

    /**
     * Linear scan; false for an empty array.
     */
    private boolean isContains(int[] input, int key) {
        boolean result = false;
        for (int i : input) {
            if (i == key) {
                result = true;
                break;
            }
        }
        return result;
    }

    private Pair<String, String> createPair(String key, String value) {
        return new Pair(key, value);
    }

    /**
     * Maps every current error to its key in list order, which for generic and single-choice
     * errors is the field title.
     */
    public Collection<String> getErrorFields() {

        CollectionsHelper.Mapper<Pair<String, String>, String> mapper
                = new CollectionsHelper.Mapper<Pair<String, String>, String>() {
            @Override
            public String map(Pair<String, String> value) {
                return value.first;
            }
        };

        return CollectionsHelper.map(mapper, _errors);
    }

    /**
     * Expects at least one error: with none, the multi-error branch removes index -1 and throws
     * IndexOutOfBoundsException.
     */
    public String getMessage() {

        String message;

        if (_errors.size() == 1) {

            Pair<String, String> field = _errors.get(0);

            // These keys already hold full sentences, so a single such error is shown unchanged.
            // Any other single error is a label joined with the "required" text, placed before the
            // label for iw and ru and after it otherwise.
            if (field.first.equalsIgnoreCase(DestinationFuture) || field.first.equalsIgnoreCase(CreditCardAdd) || field.first.equalsIgnoreCase(CreditCardSelect)
                    || field.first.equalsIgnoreCase(CreditCardExpiredFuture) || field.first.equalsIgnoreCase(CreditCardExpiredNow) || field.first.equalsIgnoreCase(CashRideWithBalanceNoCard)
                    || field.first.equalsIgnoreCase(CashRideWithBalanceWithCard) || field.first.equalsIgnoreCase(ArrivalTimeOnlyFuture))
                message = field.second;
            else if ("iw".equalsIgnoreCase(Settings.getInstance().getLocaleLanguage()) || "ru".equalsIgnoreCase(Settings.getInstance().getLocaleLanguage()))
                message = String.format("%s %s", getString(R.string.RequiredField_Single), field.second);
            else
                message = String.format("%s %s", field.second, getString(R.string.RequiredField_Single));

        } else {

            ArrayList<String> fields = new ArrayList();

            // Maps every error. The last one is then taken out and appended after the "and" word, so
            // A, B, C become "A, B and C ...".
            for (int i = 0; i < _errors.size(); i++) {
                Pair<String, String> field = _errors.get(i);

                // In a list, future-destination and card errors use short labels instead of their
                // sentences; e.g. Destination and CreditCardAdd become the destination label, the
                // "and" word, then the credit card label.
                if (field.first.equalsIgnoreCase(DestinationFuture))
                    fields.add(getString(R.string.RequiredField_Destination));
                else if (field.first.equalsIgnoreCase(CreditCardAdd) || field.first.equalsIgnoreCase(CreditCardSelect))
                    fields.add(getString(R.string.RequiredField_CreditCard));
                else
                    fields.add(field.second);
            }

            String lastField = fields.remove(fields.size() - 1);
            String mergedFields = TextUtils.join(", ", fields);

            // For iw the "multiple" text leads and no space separates the "and" word from the last
            // field; other locales put it at the end.
            if ("iw".equalsIgnoreCase(Settings.getInstance().getLocaleLanguage()))
                message = String.format("%s %s %s%s", getString(R.string.RequiredField_Multiple), mergedFields, getString(R.string.RequiredField_And), lastField);
            else
                message = String.format("%s %s %s %s", mergedFields, getString(R.string.RequiredField_And), lastField, getString(R.string.RequiredField_Multiple));
        }

        return message;

    }

    /**
     * Both helpers read strings through the application context, not the context given to
     * validate.
     */
    private String getString(int resId) {
        return GettApplication.getContext().getString(resId);
    }

    private String getString(int resId, String param) {
        return GettApplication.getContext().getString(resId, param);
    }

    public boolean isCompanyExtraFieldRequired(){
        return isCompanyExtraFieldRequired;
    }
}
