/*
 * A working replacement of the ride-hailing server that the app talks to and that can't be had,
 * for the tests and the README's start command. It listens on 127.0.0.1 on a free port chosen at
 * start; the app reaches it through its own server setting (ApplicationSettings'
 * entry point server URL, which the Retrofit ApiClient and the legacy RestClient both read).
 *
 * It answers the calls the app makes, in the shapes the app's own models and parsers read, from
 * its own state: a phone number asks for a one-time code (a random one, which a test reads with
 * issuedCode), the right code opens an account for that number and hands out its tokens, and the
 * calls after sign-in are answered for the account the bearer token names.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RideServer {

    /** How long an issued one-time code may be used. */
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;
    /** Wrong tries after which an issued code is void and a new one must be asked for. */
    private static final int CODE_TRIES = 5;
    /** Lifetime of an access token in seconds, as the token answers give it. */
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    /** A known place this near the asked point gives its address (reverse geocoding). */
    private static final double ADDRESS_RADIUS_METRES = 50;
    /** Favourite places within this distance of the asked point are suggested as pickups. */
    private static final double SUGGESTION_RADIUS_METRES = 5000;
    /** Free drivers the fleet keeps near any point a rider looks at. */
    private static final int MIN_DRIVERS_NEAR = 4;
    private static final double EARTH_RADIUS_METRES = 6_371_000;
    private static final double METRES_PER_DEGREE = 111_320;
    /** A road is longer than the straight line between its ends by about this much. */
    private static final double ROAD_FACTOR = 1.3;
    private static final double AVERAGE_SPEED_METRES_PER_SECOND = 8.3;

    /** The service classes this server sells: category, name, seats, suitcases and tariff (base, per km, per minute). */
    private static final List<ServiceClass> CATALOGUE = List.of(
            new ServiceClass(1, "Taxi", "Standard", 4, 3, 3.00, 1.60, 0.30, 6.00),
            new ServiceClass(2, "Taxi", "Comfort", 4, 3, 4.50, 2.10, 0.40, 9.00),
            new ServiceClass(3, "Taxi", "Van", 7, 6, 6.00, 2.60, 0.45, 12.00));

    /** The street places this server can find by name, besides the account's own (title, street, house, city, zip, lat, lon). */
    private static final List<String[]> STREET_PLACES = List.of(
            new String[] {"", "Baker Street", "221", "London", "NW1 6XE", "51.52377", "-0.15856"},
            new String[] {"", "Downing Street", "10", "London", "SW1A 2AA", "51.50340", "-0.12770"},
            new String[] {"King's Cross Station", "Euston Road", "", "London", "N1 9AL", "51.53082", "-0.12326"},
            new String[] {"", "Abbey Road", "3", "London", "NW8 9AY", "51.53199", "-0.17774"},
            new String[] {"The British Museum", "Great Russell Street", "", "London", "WC1B 3DG", "51.51939", "-0.12692"});
    /** The airports this server knows, in the form of its street places; the search lists those this near the asked point. */
    private static final List<String[]> AIRPORT_PLACES = List.of(
            new String[] {"Heathrow Airport", "", "", "London", "TW6", "51.47750", "-0.46139"},
            new String[] {"London City Airport", "Hartmann Road", "", "London", "E16 2PX", "51.50530", "0.05530"});
    private static final double AIRPORT_RADIUS_METRES = 50_000;
    private static final int HISTORY_PAGE = 20;
    /** The stops a ride may make on the way to its destination. */
    private static final int MAX_STOPS = 2;
    /** What a friend's coupon from a rider's invite code takes off rides. */
    private static final double INVITEE_REWARD = 10;
    /** The loyalty statuses: name, the points it starts at, its benefit. */
    private static final String[][] LOYALTY_STATUSES = {
            {"Bronze", "0", "Ride updates by push"},
            {"Silver", "100", "Priority pickups"},
            {"Gold", "300", "A free upgrade each month"}};
    private static final int LOYALTY_POINTS_PER_RIDE = 10;
    /** What a rider may say went wrong on a ride (the reason's id is its place here, from 1), for every class. */
    private static final String[] RATING_REASONS = {
            "The driver was late", "The car was not clean", "The driver took a longer way", "The driver was impolite"};
    /** The reasons are asked for ratings of this many stars or fewer. */
    private static final int MAX_STARS_FOR_REASONS = 3;
    /** Free drivers this far from the pickup can be sent to it. */
    private static final double DISPATCH_RADIUS_METRES = 5000;
    /** Time from the order to the driver's assignment. */
    private static final long ASSIGN_AFTER_MILLIS = 5_000;
    /** Time the driver waits at the pickup before the ride starts. */
    private static final long WAIT_AT_PICKUP_MILLIS = 60_000;
    /** The app asks for its ride's state this often (seconds) while a ride is going on; both sessions send it. */
    private static final int ORDER_POLLING_SECONDS = 3;
    /** A ride without a destination lasts this long. */
    private static final long UNKNOWN_ROUTE_SECONDS = 900;
    /** A rider who asked to join a company may ask for the mail again after this many seconds. */
    private static final int JOIN_RESEND_SECONDS = 30;
    /** How long a ride request's code may be given to a driver. */
    private static final long RIDE_REQUEST_LIFETIME_MILLIS = 30 * 60 * 1000L;
    private static final String[] DRIVER_NAMES = {"Ann", "Ben", "Carla", "Dan", "Eva", "Fred", "Gina", "Hugo"};
    private static final String[] CARS = {"Toyota Prius", "Skoda Octavia", "Ford Galaxy", "Kia Niro"};

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    private final Map<String, Challenge> challenges = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final List<Driver> fleet = new ArrayList<>();
    private final Map<Long, Order> orders = new HashMap<>();
    private final Map<String, Coupon> couponCodes = new HashMap<>();
    /** The business accounts riders ride for, by the riders' phone numbers. */
    private final Map<String, Employment> employments = new HashMap<>();
    private final Map<String, Integer> companyIds = new HashMap<>();
    /** The further fields each class (by name) asks for before an order (askFor). */
    private final Map<String, JsonArray> orderFields = new HashMap<>();
    /** The companies' business accounts that riders may join, by their e-mail domains. */
    private final Map<String, Employment> companyDomains = new HashMap<>();
    /** Joins asked for and not yet confirmed, by the tokens of the links mailed; the mailed links by address. */
    private final Map<String, PendingJoin> pendingJoins = new HashMap<>();
    private final Map<String, String> mailedLinks = new HashMap<>();
    private long lastOrderId = 70_000;
    private long realBase = System.currentTimeMillis();
    private long clockBase = realBase;
    private double timeScale = 1;
    private int lastAccountId = 1000;
    private int lastFavouriteId;
    private int lastDriverId = 500;
    private int lastCouponId = 300;
    private int lastCardId = 4000;
    /** The accounts of the add-card requests under way, and the cards the card vault holds tokens of. */
    private final Map<String, Account> cardRequests = new HashMap<>();
    private final Map<String, Card> cardTokens = new HashMap<>();
    /** The numbers of the cards whose issuers ask for a 3-D Secure step; the steps under way, by add-card request. */
    private final List<String> challengedCards = new ArrayList<>();
    private final List<String> declinedCards = new ArrayList<>();
    /** The reason every new order is refused with, or null while orders are taken. */
    private String orderRefusal;
    /** Whether the classes are sold to business accounts only (businessRidesOnly). */
    private boolean businessRidesOnly;
    /** The store page of the version every rider must update to before riding; null while this version is supported. */
    private String requiredUpdateUrl;
    /** The reason every cancel is refused with, or null while cancels are taken. */
    private String cancelRefusal;
    private final Map<String, SecureStep> secureSteps = new HashMap<>();
    /** The classes (by name) a rider takes by a code (codeRides), and the ride requests their orders made, by id. */
    private final List<String> codeClasses = new ArrayList<>();
    private final Map<String, RideRequest> rideRequests = new HashMap<>();
    /** The classes (by name) sold as taxis hailed in the street and paid through the app (payByApp). */
    private final List<String> appPaidClasses = new ArrayList<>();
    /** The legal documents riders accept (publishTerms), in the order they were published. */
    private final List<LegalDocument> legalDocuments = new ArrayList<>();
    /** How many times the app may ask a rider during a ride to turn on push notifications; at 0 it never asks. */
    private int pushAlertMaxShowCount;
    /** Seconds after a new business-account link is sent before the rider may ask for another; at 0 the app waits its own. */
    private int linkResendDelaySeconds;
    /** Customer care's phone and e-mail address, which the session gives with the country. */
    private final String carePhone = "+44 20 7946 0000", careEmail = "care@rides.example";
    /** Whether the menu offers a Send Feedback row: off, as the app holds no feedback screen for it. */
    private boolean feedbackEnabled;

    public RideServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);

        // Sign-in (PhoneNumberScreenViewModel and ConfirmationCodeScreenViewModel through
        // AccountVerificationRepository and ApiClient).
        route("GET", "server/2_4/phone/get_server_url", false, this::serverUrl);
        route("POST", "api/v2/phone/([^/]+)/auth/otp/challenge", false, this::otpChallenge);
        route("POST", "api/v2/phone/([^/]+)/auth/otp/verify", false, this::otpVerify);
        route("POST", "api/v2/phone/([^/]+)/auth/token", false, this::authToken);
        route("POST", "api/v2/phone/([^/]+)/auth/exchange_token", false, this::exchangeToken);
        // The old generation's registration (activities/registration/RegistrationActivity's presenter through the old
        // ServerApi: RegisterUserLoader, ActivateAccountLoader, ResendCodeLoader).
        route("POST", "server/2_4/phone/([^/]+)/register", false, this::oldRegister);
        route("POST", "server/2_4/phone/([^/]+)/activate", false, this::oldActivate);
        route("POST", "server/2_4/phone/([^/]+)/resend_code", false, this::oldResendCode);
        // The profile's phone row: the login screens in their change-phone flow.
        route("POST", "server/2_9/phone/([^/]+)/change_phone_number_send_confirmation", true, this::changePhoneSend);
        route("POST", "api/v2/phone/([^/]+)/change_phone/verify", true, this::changePhoneVerify);
        // The start's loading chain (UserLoadingChain) and the home screen.
        route("POST", "rider-facade/phone/([^/]+)/create_session", true, this::createSession);
        route("POST", "server/2_4/phone/([^/]+)/create_session", true, this::oldCreateSession);
        route("GET", "server/3_1/phone/([^/]+)/history", true, this::history);
        route("POST", "server/3_0/phone/([^/]+)/hide_orders", true, this::hideOrders);
        route("GET", "server/2_9/phone/([^/]+)/loyalty", true, this::loyalty);
        route("GET", "rider-facade/api/v1/phone/([^/]+)/categories", true, this::categories);
        route("GET", "rider/api/v1/phone/([^/]+)/locations", true, this::locations);
        route("POST", "server/2_6/phone/([^/]+)/update_user", true, this::updateUser);
        // the profile's photo (its Save after a photo is picked): kept, and served at the address the session names
        route("POST", "server/2_4/phone/([^/]+)/upload_user_photo", true, this::uploadPhoto);
        route("GET", "photos/([^/]+)\\.jpg", false, this::photo);
        route("PUT", "api/v1/notification_settings/phone/([^/]+)/push", true, this::ridePush);
        route("GET", "account", true, this::accountPage);
        route("GET", "account/delete", false, this::deleteAccountPage);
        route("POST", "account/delete", false, this::deleteAccount);
        route("POST", "api/v1/phone/([^/]+)/users/marketing-subscriptions", true, this::marketingSubscriptions);
        route("GET", "server/3_1/phone/([^/]+)/favorites", true, this::favorites);
        route("POST", "server/3_1/phone/([^/]+)/favorites/new", true, this::addFavorites);
        route("POST", "server/3_1/phone/([^/]+)/favorites/(\\d+)/update", true, this::updateFavorite);
        route("POST", "server/3_1/phone/([^/]+)/favorites/delete", true, this::deleteFavorites);
        route("POST", "api/v1/payment_methods/global_user_configuration", true, this::paymentMethods);
        route("POST", "api/v1/payment_methods/default_preferences", true, this::setDefaultPayment);
        route("POST", "api/v1/payment_methods/balance_top_up", true, this::topUpMethods);
        route("GET", "server/3_1/phone/([^/]+)/debts", true, this::debts);
        route("POST", "server/3_6/phone/([^/]+)/credit_cards/new", true, this::newCard);
        route("POST", "card-vault/tokens", false, this::tokenizeCard);
        route("POST", "server/3_5/phone/([^/]+)/credit_cards/save", true, this::saveCard);
        route("POST", "server/3_4/phone/([^/]+)/credit_cards/([^/]+)/remove", true, this::removeCard);
        // a card whose issuer asks for 3-D Secure: the step's page, and the save's state the app polls meanwhile
        route("GET", "server/3_5/phone/([^/]+)/credit_cards/save_state", true, this::saveCardState);
        route("GET", "3ds/([^/]+)", false, this::secureStepPage);
        route("POST", "3ds/([^/]+)", false, this::completeSecureStep);
        route("POST", "v1/pay_debt", true, this::payDebt);
        route("GET", "v1/pay_debt_state", true, this::payDebtState);
        route("PUT", "server/2_4/phone/([^/]+)/auto_payment", true, this::autoPayment);
        route("GET", "api/v1/phone/([^/]+)/promotion", true, this::promotion);
        route("GET", "api/v2/drivers/nearby", true, this::nearbyDrivers);
        route("GET", "api/v2/drivers/locations", true, this::driverLocations);
        route("POST", "locations-proxy/api/v1/locations/retrieve", true, this::retrieveLocation);
        route("POST", "server/3_1/phone/([^/]+)/locations/search_cc_pois", true, this::searchPlaces);
        route("GET", "v1/pickup", true, this::pickupAreas);
        route("POST", "v1/coupons/coupons_list", true, this::coupons);
        route("POST", "v1/coupons/activate_coupon", true, this::activateCoupon);
        // Prices, orders and ride history.
        route("POST", "api/v1/preorder/aggregated", true, this::preorder);
        route("POST", "api/v1/preorder/route", true, this::preorder);
        route("GET", "server/2_9/phone/([^/]+)/divisions_availability", true, this::divisionsAvailability);
        route("POST", "server/3_3/phone/([^/]+)/create_order", true, this::createOrder);
        route("GET", "server/3_3/phone/([^/]+)/orders/(\\d+)", true, this::orderDetails);
        route("POST", "server/3_0/phone/([^/]+)/orders/(\\d+)/cancel", true, this::cancelOrder);
        // a ride request (an order of a class taken by a code) that the rider cancels from the home's options button
        route("POST", "global-ride-request/api/v1/cancel", true, this::cancelRideRequest);
        route("POST", "server/2_9/phone/([^/]+)/orders/(\\d+)/order_cancellation_reason", true, this::cancellationReason);
        route("POST", "server/2_4/phone/([^/]+)/order/(\\d+)/message_to_driver", true, this::messageToDriver);
        route("GET", "server/3_1/phone/([^/]+)/orders/(\\d+)/transaction_details", true, this::transactionDetails);
        route("POST", "server/3_1/phone/([^/]+)/orders/(\\d+)/update_destination", true, this::updateDestination);
        // the ride screen's popup while the driver is on the way: a driver the rider has ridden with before
        route("GET", "server/2_9/phone/([^/]+)/orders/(\\d+)/popup_details", true, this::popupDetails);
        route("POST", "rating/v1/rider/orders/(\\d+)/rating", true, this::rateOrder);
        route("GET", "rating/v1/rider/reasons", true, this::ratingReasons);
        // Business accounts: a rider joins his company's account by his work e-mail (JoinExistingAccountActivity),
        // confirming by the link mailed to him, or registers his company on the business page.
        route("POST", "global-b2b/join", true, this::joinCompany);
        // a business lead from the lead form, which the business team calls back
        route("POST", "global-b2b/leads", true, this::createLead);
        route("GET", "global-b2b/join/confirm", false, this::confirmJoin);
        route("GET", "business/register", false, this::registrationPage);
        route("POST", "business/register", false, this::registerCompany);
        // The legal page that the menu's legal row opens.
        route("GET", "legal", false, this::legalPage);
        // a rider accepts legal documents: the start's pop-up (the global terms; the legacy client sends this POST
        // without a body, which goes out as a GET) and a class's terms before its order
        route("GET", "legal/v1/user/([^/]+)/docs/accept", true, this::acceptDocuments);
        route("POST", "legal/v1/user/([^/]+)/docs/accept", true, this::acceptDocuments);
        route("GET", "rpp/class/(\\d+)/pricing_info", false, this::classPricingPage);
        // The company's booking tools page that the menu's booking tools row opens for its riders.
        route("GET", "business/bookings", false, this::bookingsPage);
        // sharing a ride (the ride screen's share row and the safety toolkit): a link others follow the ride with, the
        // page behind it, and the toolkit's reports (the link was shared, an emergency call, a safety issue)
        route("POST", "sharing/v1/create", true, this::shareRide);
        route("GET", "track/([^/]+)", false, this::trackingPage);
        route("POST", "api/v1/safety/share_link", true, this::safetyShareLink);
        route("POST", "api/v1/safety/emergency_call", true, this::emergencyCall);
        route("POST", "api/v1/safety/report", true, this::safetyReport);
        // The old API layer (ServerApi): the change-phone confirmation of the old registration screens, and the tours.
        route("POST", "server/2_9/phone/([^/]+)/change_phone_number", true, this::changePhoneNumber);
        route("GET", "server/2_4/phone/tour_pages", false, this::tourPages);
    }

    /** The tour pages shown before registration ("first") and to a rider with a profile ("profile"), by name. */
    private final List<String> firstTourPages = new ArrayList<>(List.of("INTRO", "REALTIME", "PAYMENT"));
    private final List<String> profileTourPages = new ArrayList<>(List.of("INVITE_FRIENDS", "LOYALTY"));

    /**
     * The old layer's form of change_phone/verify (new_phone, code): the same move to the new number, answered with
     * the number the rider now has (ph). The old layer keeps its session, which now names the moved rider. Its errors
     * come in the body (rc), as the old API layer reads them.
     */
    private Reply changePhoneNumber(Call call) {
        call.body.addProperty("activation_code", stringOf(call.body, "code"));
        Reply moved = changePhoneVerify(call);
        if (moved.status != 200) {
            return new Reply(200, moved.body);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ph", call.account.phone);
        return Reply.ok(answer);
    }

    private Reply tourPages(Call call) {
        JsonObject answer = new JsonObject();
        JsonArray first = new JsonArray();
        firstTourPages.forEach(first::add);
        JsonArray profile = new JsonArray();
        profileTourPages.forEach(profile::add);
        answer.add("first", first);
        answer.add("profile", profile);
        return Reply.ok(answer);
    }

    /** Starts answering; returns this server. */
    public RideServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's server setting takes, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Issues a coupon code that riders can activate from now on, each account once: it takes the
     * amount off rides and stays valid for the given days after its activation.
     */
    public synchronized void issueCoupon(String code, double amount, int validDays) {
        Coupon coupon = new Coupon();
        coupon.id = ++lastCouponId;
        coupon.code = code.trim().toUpperCase(Locale.ROOT);
        coupon.amount = amount;
        coupon.validDays = validDays;
        couponCodes.put(coupon.code, coupon);
    }

    /** The coupon codes the rider of the phone number (international digits) has activated. */
    public synchronized List<String> coupons(String phone) {
        List<String> codes = new ArrayList<>();
        accounts.get(digits(phone)).coupons.forEach(held -> codes.add(held.coupon.code));
        return codes;
    }

    /**
     * A company's business account takes the rider of the phone number (international digits) on, in the
     * department; the company's contact is the given person. The rider's profile names the company from his next
     * session on.
     */
    public synchronized void employ(String phone, String company, String department, String contactName, String contactPhone) {
        Employment employment = new Employment();
        employment.companyId = companyIds.computeIfAbsent(company, name -> 9000 + companyIds.size() + 1);
        employment.company = company;
        employment.department = department;
        employment.contactName = contactName;
        employment.contactPhone = contactPhone;
        employment.employeeUuid = newToken();
        employments.put(digits(phone), employment);
    }

    /**
     * The class (by name) asks riders for a further field of the given type before they order it, as CarClassParser
     * reads a class's "order_fields": e.g. "generic" (a text such as a cost centre) or "dropoff_contact".
     */
    public synchronized void askFor(String className, String type, String name, String title, boolean mandatory) {
        JsonObject field = new JsonObject();
        field.addProperty("type", type);
        field.addProperty("name", name);
        field.addProperty("title", title);
        field.addProperty("mandatory", mandatory);
        for (ServiceClass service : CATALOGUE) {
            if (service.name.equals(className)) {
                JsonArray categories = new JsonArray();
                categories.add(service.category);
                field.add("categories", categories);
            }
        }
        orderFields.computeIfAbsent(className, key -> new JsonArray()).add(field);
    }

    /**
     * The class (by name) is taken by a code from now on: a rider's order of it is a ride request that this server
     * keeps, answered with the request's code (code_info), which the rider gives the class's driver to start the ride.
     * The class carries the texts of its request (CarClassParser's "ordering").
     */
    public synchronized void codeRides(String className) {
        codeClasses.add(className);
    }

    /**
     * The class (by name) is sold from now on as a taxi hailed in the street and paid through the app, which
     * CarClassParser reads from its category "transportation" and subcategory "streethail". While this server sells
     * one, the session turns the menu's pay-with-app row on (is_phone_enabled).
     */
    public synchronized void payByApp(String className) {
        appPaidClasses.add(className);
    }

    /** The last ride request of the rider of the phone number (international digits): its request_id, code and status; or null. */
    public synchronized JsonObject lastRideRequest(String phone) {
        RideRequest last = null;
        for (RideRequest request : rideRequests.values()) {
            if (request.rider.phone.equals(digits(phone)) && (last == null || request.createdAt >= last.createdAt)) {
                last = request;
            }
        }
        if (last == null) {
            return null;
        }
        return texts("request_id", last.id, "code", last.code, "status", status(last));
    }

    /** The order as the app sent it to create_order, or null. */
    public synchronized JsonObject orderSent(long orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.sent.deepCopy();
    }

    /** The messages (ids) the rider sent to the ride's driver. */
    public synchronized List<Integer> driverMessages(long orderId) {
        return new ArrayList<>(orders.get(orderId).driverMessages);
    }

    /** The safety issues the rider reported about the ride. */
    public synchronized List<String> safetyReports(long orderId) {
        return new ArrayList<>(orders.get(orderId).safetyReports);
    }

    /**
     * A company's business account that takes on the riders who prove an e-mail address of the domain (e.g.
     * "acme.example"); the contact is the given person.
     */
    public synchronized void openCompanyAccount(String company, String emailDomain, String contactName, String contactPhone) {
        Employment account = new Employment();
        account.companyId = companyIds.computeIfAbsent(company, name -> 9000 + companyIds.size() + 1);
        account.company = company;
        account.contactName = contactName;
        account.contactPhone = contactPhone;
        companyDomains.put(emailDomain.toLowerCase(Locale.ROOT), account);
    }

    /** The join link last mailed to the address, or null: the rider who opens it joins the company. */
    public synchronized String mailedJoinLink(String email) {
        return mailedLinks.get(email.toLowerCase(Locale.ROOT));
    }

    /**
     * Keeps a card for the rider of the phone number (international digits), as if he had added it before; returns the
     * card's id.
     */
    public synchronized String keepCard(String phone, String number, int expiryMonth, int expiryYear) {
        Account account = accounts.get(digits(phone));
        Card card = vaultCard(number, expiryMonth, expiryYear);
        card.id = String.valueOf(++lastCardId);
        card.isDefault = account.cards.isEmpty();
        account.cards.add(card);
        return card.id;
    }

    /**
     * The rider of the phone number (international digits), who has a card kept here, owes the amount for a ride whose
     * charge that card declined; his sessions report the debt.
     */
    public synchronized void owe(String phone, String number, double amount) {
        Account account = accounts.computeIfAbsent(digits(phone), key -> {
            Account created = new Account();
            created.id = ++lastAccountId;
            created.phone = key;
            return created;
        });
        Card card = vaultCard(number, 12, 2030);
        card.challenged = challengedCards.contains(digits(number));
        card.id = String.valueOf(++lastCardId);
        card.isDefault = account.cards.isEmpty();
        account.cards.add(card);
        Debt debt = new Debt();
        debt.amount = amount;
        debt.card = card;
        account.debts.add(debt);
    }

    /** The issuer of the card (its number) asks for a 3-D Secure step each time a rider adds it or pays a debt with it. */
    public synchronized void challengeCard(String number) {
        challengedCards.add(digits(number));
    }

    /** A rider who signed up with the phone number (international digits) on another phone. */
    public synchronized void addRider(String phone) {
        accounts.computeIfAbsent(digits(phone), key -> {
            Account created = new Account();
            created.id = ++lastAccountId;
            created.phone = key;
            return created;
        });
    }

    /** The rider of the phone number (international digits) saved the street place on the street as his home or work before. */
    public synchronized void saveFavourite(String phone, String type, String street) {
        addRider(phone);
        for (String[] known : STREET_PLACES) {
            if (known[1].equals(street)) {
                JsonObject location = new JsonObject();
                location.addProperty("street", known[1]);
                location.addProperty("house", known[2]);
                location.addProperty("city", known[3]);
                location.addProperty("zip", known[4]);
                location.addProperty("complete_address", join(join(known[1], " ", known[2]), ", ", known[3]));
                location.addProperty("lat", Double.parseDouble(known[5]));
                location.addProperty("lon", Double.parseDouble(known[6]));
                location.addProperty("valid", true);
                accounts.get(digits(phone)).favourites.add(new Favourite(++lastFavouriteId, type, type, location));
            }
        }
    }

    /**
     * The rider of the phone number (international digits), signed in, rode the first class from one street place to
     * another (by street) a day ago; returns the ride's id.
     */
    public synchronized long rode(String phone, String from, String to) {
        Account account = accounts.get(digits(phone));
        Order order = new Order();
        order.id = ++lastOrderId;
        order.service = CATALOGUE.get(0);
        for (String[] known : STREET_PLACES) {
            JsonObject location = new JsonObject();
            location.addProperty("street", known[1]);
            location.addProperty("house", known[2]);
            location.addProperty("city", known[3]);
            location.addProperty("zip", known[4]);
            String address = join(join(known[1], " ", known[2]), ", ", known[3]);
            location.addProperty("title", known[0].isEmpty() ? address : known[0]);
            location.addProperty("complete_address", address);
            location.addProperty("lat", Double.parseDouble(known[5]));
            location.addProperty("lon", Double.parseDouble(known[6]));
            location.addProperty("valid", true);
            order.origin = known[1].equals(from) ? location : order.origin;
            order.destination = known[1].equals(to) ? location : order.destination;
        }
        order.sent = new JsonObject();
        order.country = account.countryCode;
        order.rider = account;
        order.createdAt = now() - 24L * 3600 * 1000;
        order.routeMetres = routeMetres(List.of(new double[] {latOf(order.origin), lonOf(order.origin)},
                new double[] {latOf(order.destination), lonOf(order.destination)}));
        order.routeSeconds = Math.round(order.routeMetres / AVERAGE_SPEED_METRES_PER_SECOND);
        order.status = "Routing";
        account.orders.add(order);
        orders.put(order.id, order);
        advance(order);
        return order.id;
    }

    /** The issuer of the card (its number) declines it each time a rider adds it. */
    public synchronized void declineCard(String number) {
        declinedCards.add(digits(number));
    }

    /** This version is no longer supported: every session from now on asks for the update from the store page. */
    public synchronized void requireUpdate(String storeUrl) {
        requiredUpdateUrl = storeUrl;
    }

    /** Every order from now on is refused with the reason, as an error dialog's text. */
    public synchronized void refuseOrders(String reason) {
        orderRefusal = reason;
    }

    /**
     * From now on every class is sold to business accounts only: each is a business class, so a rider's private
     * account finds none at his pickup.
     */
    public synchronized void businessRidesOnly() {
        businessRidesOnly = true;
    }

    /** The business leads the rider of the phone number (international digits) sent, as the lead form sent them. */
    public synchronized List<JsonObject> leads(String phone) {
        List<JsonObject> leads = new ArrayList<>();
        accounts.get(digits(phone)).leads.forEach(lead -> leads.add(lead.deepCopy()));
        return leads;
    }

    /** Every cancel from now on is refused with the reason. */
    public synchronized void refuseCancels(String reason) {
        cancelRefusal = reason;
    }

    /**
     * A legal document riders accept from now on: the global terms (className null), which every rider must accept,
     * or the class's own (by name), which a rider may accept before ordering it. While a rider has global terms to
     * accept, his sessions send him the documents he has not accepted; the text's "{0}" is the link (linkText) to
     * this server's legal page.
     */
    public synchronized void publishTerms(String id, String title, String text, String linkText, String className) {
        Integer classId = null;
        for (ServiceClass service : CATALOGUE) {
            if (service.name.equals(className)) {
                classId = service.id;
            }
        }
        legalDocuments.add(new LegalDocument(id, title, text, linkText, classId));
    }

    /** The ids of the legal documents the rider of the phone number (international digits) accepted. */
    public synchronized List<String> acceptedTerms(String phone) {
        return new ArrayList<>(accounts.get(digits(phone)).acceptedDocuments);
    }

    /** The total the rider of the phone number (international digits) owes. */
    public synchronized double owed(String phone) {
        return accounts.get(digits(phone)).debts.stream().mapToDouble(debt -> debt.amount).sum();
    }

    /** The last digits of the cards the rider of the phone number (international digits) has added. */
    public synchronized List<String> cards(String phone) {
        List<String> digits = new ArrayList<>();
        for (Card card : accounts.get(digits(phone)).cards) {
            digits.add(card.lastDigits);
        }
        return digits;
    }

    /** The default tip (percent) the rider's kept cards pay automatically with, null while auto-pay is off. */
    public synchronized Integer autoPayTip(String phone) {
        return accounts.get(digits(phone)).autoPayTip;
    }

    /** The profile photo (JPEG) the rider of the phone number uploaded, null when none. */
    public synchronized byte[] photo(String phone) {
        return accounts.get(digits(phone)).photo;
    }

    /** The rating the rider gave the ride, 0 when none. */
    public synchronized int rating(long orderId) {
        Order order = orders.get(orderId);
        return order == null ? 0 : order.rating;
    }

    /** Customer care's e-mail address and phone, as the session gives them. */
    public String careEmail() {
        return careEmail;
    }

    public String carePhone() {
        return carePhone;
    }

    /** The push token the rider of the phone number (international digits) last gave, or null. */
    public synchronized String pushToken(String phone) {
        return accounts.get(digits(phone)).pushToken;
    }

    /** The e-mail address the rider of the phone number (international digits) last gave, or null. */
    public synchronized String email(String phone) {
        return accounts.get(digits(phone)).email;
    }

    /** Whether the rider of the phone number (international digits) takes news and offers by e-mail. */
    public synchronized boolean marketingEmail(String phone) {
        return accounts.get(digits(phone)).marketingEmail;
    }

    /** Whether a rider has the phone number (international digits). */
    public synchronized boolean hasRider(String phone) {
        return accounts.containsKey(digits(phone));
    }

    /** The one-time code last issued for the phone number (international digits), or null. */
    public synchronized String issuedCode(String phone) {
        Challenge challenge = challenges.get(digits(phone));
        return challenge == null ? null : challenge.code;
    }

    // ---- sign-in

    private Reply serverUrl(Call call) {
        // This server is the entry point of every country: the app keeps its server setting. The old API layer takes
        // its server from the country it registers in (GetServerUrlResponseParser): this server's one country.
        JsonObject country = new JsonObject();
        country.addProperty("cc", "GB");
        country.addProperty("cn", "United Kingdom");
        country.addProperty("cln", "United Kingdom");
        country.addProperty("pc", "44");
        country.addProperty("url", url());
        country.addProperty("yah", true);
        JsonArray countries = new JsonArray();
        countries.add(country);
        JsonObject answer = new JsonObject();
        answer.add("countries", countries);
        return Reply.ok(answer);
    }

    // ---- the old generation's registration: its errors come in the body (rc), as the old API layer reads them

    /** Digits of the codes the old registration sends, as its register answer tells them. */
    private static final int OLD_CODE_LENGTH = 5;

    /** The number (phone_code its country's) asks for a code; the answer names its account (id 0 while none). */
    private Reply oldRegister(Call call) {
        String phone = call.phone();
        int prefix = intOf(call.body, "phone_code");
        if (phone.length() < 8 || phone.length() > 15 || (prefix > 0 && !phone.startsWith(String.valueOf(prefix)))) {
            return Reply.error(200, 1, "The phone number is not valid.");
        }
        Challenge challenge = new Challenge();
        challenge.code = oldCode();
        challenge.issuedAt = System.currentTimeMillis();
        challenge.countryCode = stringOf(call.body, "country_code");
        challenges.put(phone, challenge);
        Account account = accounts.get(phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", account == null ? 0 : account.id);
        answer.addProperty("ph", phone);
        answer.addProperty("phone_user_resend_code_enabled", true);
        answer.addProperty("confirmation_code_length", OLD_CODE_LENGTH);
        return Reply.ok(answer);
    }

    /** A new code for the number that asked for one (method sms or ivr, both deliver the code). */
    private Reply oldResendCode(Call call) {
        Challenge challenge = challenges.get(call.phone());
        if (challenge == null || challenge.changing != null) {
            return Reply.error(200, 2, "No code was asked for this number. Register it first.");
        }
        challenge.code = oldCode();
        challenge.issuedAt = System.currentTimeMillis();
        challenge.tries = 0;
        return Reply.ok(new JsonObject());
    }

    /**
     * The code activates the number's account (opened on its first activation): the answer's "code" is the account's
     * secret key, and the reply's X-User-Session-Token header the session the old API layer signs its calls with.
     */
    private Reply oldActivate(Call call) {
        String phone = call.phone();
        Challenge challenge = challenges.get(phone);
        if (challenge == null || challenge.changing != null || System.currentTimeMillis() - challenge.issuedAt > CODE_LIFETIME_MILLIS) {
            challenges.remove(phone);
            return Reply.error(200, 2, "The code has expired. Ask for a new code.");
        }
        if (!challenge.code.equals(stringOf(call.body, "code"))) {
            if (++challenge.tries >= CODE_TRIES) {
                challenges.remove(phone);
                return Reply.error(200, 3, "Too many wrong codes. Ask for a new code.");
            }
            return Reply.error(200, 1, "The code is not correct. Check the code we sent and try again.");
        }
        challenges.remove(phone);
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account();
            account.id = ++lastAccountId;
            account.phone = phone;
            account.countryCode = challenge.countryCode;
            accounts.put(phone, account);
        }
        JsonObject tokens = tokens(account, newToken());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", tokens.get("refresh_token").getAsString());
        Reply reply = Reply.ok(answer);
        reply.headers.put("X-User-Session-Token", tokens.get("access_token").getAsString());
        return reply;
    }

    private String oldCode() {
        return String.format(Locale.US, "%0" + OLD_CODE_LENGTH + "d", random.nextInt((int) Math.pow(10, OLD_CODE_LENGTH)));
    }

    private Reply otpChallenge(Call call) {
        String phone = call.phone();
        JsonObject body = call.body;
        int prefix = intOf(body, "country_phone_prefix");
        if (phone.length() < 8 || phone.length() > 15 || (prefix > 0 && !phone.startsWith(String.valueOf(prefix)))) {
            return Reply.error(400, 1, "The phone number is not valid.");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        Challenge challenge = new Challenge();
        challenge.code = code;
        challenge.issuedAt = System.currentTimeMillis();
        challenge.countryCode = stringOf(body, "country_code");
        challenges.put(phone, challenge);
        return Reply.ok(new JsonObject());
    }

    private Reply otpVerify(Call call) {
        String phone = call.phone();
        String code = stringOf(call.body, "code");
        Challenge challenge = challenges.get(phone);
        if (challenge == null || System.currentTimeMillis() - challenge.issuedAt > CODE_LIFETIME_MILLIS) {
            challenges.remove(phone);
            return Reply.error(401, 2, "The code has expired. Ask for a new code.");
        }
        if (!challenge.code.equals(code)) {
            if (++challenge.tries >= CODE_TRIES) {
                challenges.remove(phone);
                return Reply.error(401, 3, "Too many wrong codes. Ask for a new code.");
            }
            return Reply.error(401, 1, "The code is not correct. Check the code we sent and try again.");
        }
        challenges.remove(phone);
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account();
            account.id = ++lastAccountId;
            account.phone = phone;
            account.countryCode = challenge.countryCode;
            accounts.put(phone, account);
        }
        JsonObject answer = new JsonObject();
        answer.add("token", tokens(account, newToken()));
        return Reply.ok(answer);
    }

    /** The signed-in rider asks to move to a new number (new_phone_number): a code is issued for it, unless a rider has it. */
    private Reply changePhoneSend(Call call) {
        String newPhone = digits(stringOf(call.body, "new_phone_number"));
        if (newPhone.length() < 8 || newPhone.length() > 15) {
            return Reply.error(400, 1, "The phone number is not valid.");
        }
        if (accounts.containsKey(newPhone)) {
            return Reply.error(400, 4, "The phone number belongs to another account.");
        }
        Challenge challenge = new Challenge();
        challenge.code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        challenge.issuedAt = System.currentTimeMillis();
        challenge.countryCode = call.account.countryCode;
        challenge.changing = call.account;
        challenges.put(newPhone, challenge);
        // what the old layer reads of it (RegisterUserResponseParser): the code's length; it may be asked for again
        JsonObject answer = new JsonObject();
        answer.addProperty("confirmation_code_length", challenge.code.length());
        answer.addProperty("phone_user_resend_code_enabled", true);
        return Reply.ok(answer);
    }

    /** The code sent to the new number (new_phone, activation_code) moves the rider, with all he has, to it: new tokens. */
    private Reply changePhoneVerify(Call call) {
        String newPhone = digits(stringOf(call.body, "new_phone"));
        Challenge challenge = challenges.get(newPhone);
        if (challenge == null || challenge.changing != call.account || System.currentTimeMillis() - challenge.issuedAt > CODE_LIFETIME_MILLIS) {
            return Reply.error(401, 2, "The code has expired. Ask for a new code.");
        }
        if (!challenge.code.equals(stringOf(call.body, "activation_code"))) {
            if (++challenge.tries >= CODE_TRIES) {
                challenges.remove(newPhone);
                return Reply.error(401, 3, "Too many wrong codes. Ask for a new code.");
            }
            return Reply.error(401, 1, "The code is not correct. Check the code we sent and try again.");
        }
        challenges.remove(newPhone);
        Account account = call.account;
        accounts.remove(account.phone);
        Employment employment = employments.remove(account.phone);
        if (employment != null) {
            employments.put(newPhone, employment);
        }
        account.phone = newPhone;
        accounts.put(newPhone, account);
        JsonObject answer = new JsonObject();
        answer.add("token", tokens(account, newToken()));
        return Reply.ok(answer);
    }

    /** A new access token for the refresh token the account holds (grant "refresh_token"). */
    private Reply authToken(Call call) {
        Account account = refreshTokens.get(stringOf(call.body, "refresh_token"));
        if (!"refresh_token".equals(stringOf(call.body, "grant_type"))) {
            return Reply.error(400, 1, "The grant type is not supported.");
        }
        if (account == null || !account.phone.equals(call.phone())) {
            return Reply.error(403, 1, "The session has ended. Sign in again.");
        }
        return Reply.ok(tokens(account, stringOf(call.body, "refresh_token")));
    }

    /** A token for the account's web pages, given for its refresh token. */
    private Reply exchangeToken(Call call) {
        Account account = refreshTokens.get(stringOf(call.body, "refresh_token"));
        if (account == null || !account.phone.equals(call.phone())) {
            return Reply.error(403, 1, "The session has ended. Sign in again.");
        }
        String token = newToken();
        accessTokens.put(token, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        answer.addProperty("status", "active");
        return Reply.ok(answer);
    }

    private JsonObject tokens(Account account, String refreshToken) {
        String accessToken = newToken();
        accessTokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("refresh_token", refreshToken);
        token.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return token;
    }

    // ---- session and profile

    private Reply createSession(Call call) {
        Account account = call.account;
        JsonObject body = call.body;
        account.sessionId = newToken();
        account.language = stringOr(body, "language", account.language);
        account.countryCode = stringOr(body, "country_code", account.countryCode);
        account.pushEnabled = stringOf(body, "push_token") != null;
        account.pushToken = stringOr(body, "push_token", account.pushToken);
        if (body.has("lat") && body.has("lon")) {
            account.lat = body.get("lat").getAsDouble();
            account.lon = body.get("lon").getAsDouble();
        }

        JsonObject answer = new JsonObject();
        answer.add("user_profile", profile(account));
        JsonObject sessionData = new JsonObject();
        sessionData.addProperty("session_id", account.sessionId);
        answer.add("session_data", sessionData);
        JsonObject country = new JsonObject();
        country.addProperty("country_code", account.countryCode == null ? "" : account.countryCode);
        country.addProperty("language", account.language == null ? "" : account.language);
        country.addProperty("unit", "GB".equalsIgnoreCase(account.countryCode) || "US".equalsIgnoreCase(account.countryCode) ? "mi" : "km");
        // the country's money, in which the fares (e.g. the fixed fare of a changed destination) are shown
        country.add("currency", texts("code", currency(account.countryCode), "symbol", currencySymbol(account.countryCode)));
        // the number the safety toolkit's emergency call dials, and customer care's phone and address
        JsonObject care = texts("emergency_number", "999", "email", careEmail);
        care.add("phones", new JsonArray());
        care.getAsJsonArray("phones").add(carePhone);
        country.add("customer_care", care);
        if (requiredUpdateUrl != null) {
            JsonObject update = texts("url", requiredUpdateUrl);
            update.addProperty("available", true);
            update.addProperty("mandatory", true);
            country.add("version_update", update);
        }
        answer.add("country_settings", country);
        answer.addProperty("is_guest", false);
        answer.addProperty("is_private_user", true);
        answer.addProperty("push_opted_in", account.marketingPush);
        answer.addProperty("email_opt_in", account.marketingEmail);
        answer.addProperty("push_alert_max_show_count", pushAlertMaxShowCount);
        answer.addProperty("app_centric_link_resend_delay_in_seconds", linkResendDelaySeconds);
        answer.addProperty("is_feedback_enabled", feedbackEnabled);
        answer.add("payment_methods", paymentConfiguration(account));
        // what the rider owes: rides whose charge his card declined
        answer.add("outstanding_balance", debtsJson(account));
        answer.add("ob_screen_media", texts("title", "Outstanding balance", "total_title", "Total", "pay_button_text", "Pay now",
            "pay_button_loading_text", "Paying", "pay_success_text", "The balance is paid", "pay_failed_title", "The payment failed",
            "pay_failed_body", "The balance could not be paid.", "pay_failed_button_text", "OK"));
        // the menu's payment row opens the payment settings, which list the methods above
        JsonObject paymentConfig = new JsonObject();
        paymentConfig.addProperty("is_payment_menu_enabled", true);
        answer.add("payment_config", paymentConfig);
        answer.addProperty("is_payment_settings_enabled", true);
        answer.add("coupons", couponsJson(account));
        // this server offers coupon codes (issueCoupon), so the app's coupon screen is on; the texts of the coupon
        // and registration screens come with the session, as media
        answer.addProperty("is_coupon_enabled", true);
        answer.add("coupon_media", texts("title", "Coupons", "search_hint", "Coupon code", "empty_title", "No coupons yet",
            "empty_description", "The coupons you add show here.", "apply_button_text", "Apply",
            "use_coupon_button_text", "Use coupon", "add_card_button_text", "Add a card",
            "earn_credit_button_text", "Invite friends"));
        // each rider has an invite code of his own: a coupon code that friends activate for their first rides
        answer.addProperty("is_invite_enabled", true);
        // the menu's news, support and pay-with-app rows (their titles, as the other rows' server titles) and the texts
        // of the news feed, whose cards come from the marketing SDK; this server sends none
        answer.add("slide_drawer_media", texts("news_feed", "News", "chat", "Support", "pay_with_gett", "Pay a street taxi"));
        // the menu's pay-with-app row (titled above) shows while a class is sold as paid by the app
        answer.addProperty("is_phone_enabled", !appPaidClasses.isEmpty());
        answer.add("braze_newsfeed_media", texts("empty_title", "No news yet", "empty_description", "News and offers show here.",
            "error_title", "The news could not be loaded", "error_description", "Try again later."));
        answer.add("invite_friends", inviteFriendsJson(account));
        answer.add("invite_friends_screen_data", inviteScreenJson(account));
        answer.add("registration_media", texts("rider.registration.name_screen.title", "What is your name?",
            "rider.registration.name_screen.first_name_title", "First name",
            "rider.registration.name_screen.last_name_title", "Last name",
            "rider.registration.name_screen.invalid_name_error", "Please enter your name",
            "rider.registration.name_screen.continue_button", "Continue",
            "rider.registration.name_screen.skip_button", "Skip"));
        // the registration's e-mail step, which a rider who skips the name is taken to
        answer.add("email_registration_media", texts("title", "What is your e-mail?", "sub_title", "For your receipts",
            "hint", "name@address.com", "error_message", "Enter a valid e-mail", "continue_button", "Next",
            "dialog_title", "Skip the e-mail?", "dialog_message", "You can add it later in your profile.",
            "positive_button_text", "Add e-mail", "negative_button_text", "Skip"));
        // the offer of marketing mail that the profile screen asks about when the rider gives a new e-mail address
        JsonObject offer = texts("header", "News and offers", "body", "May we send you news and offers by e-mail?",
            "positive_button", "Yes, please", "negative_button", "No, thanks");
        JsonObject marketing = new JsonObject();
        marketing.add("media", offer);
        marketing.add("new_text_media", offer);
        answer.add("marketing_promotion_media", marketing);
        // the app asks for its ride's state this often (seconds) while a ride is going on
        answer.addProperty("order_polling_interval", ORDER_POLLING_SECONDS);
        // and the state of a card's 3-D Secure step this soon and this often (seconds)
        answer.addProperty("3ds_polling_delay_seconds", 1);
        answer.addProperty("3ds_polling_interval_seconds", 1);
        // the ride screen's banner that offers the same
        answer.addProperty("marketing_banner_title", "News and offers");
        answer.addProperty("marketing_banner_opt_in_title", "Get them by e-mail");
        // the ride screen's driver card and the driver and ride details pages: their labels, and what shows
        // where the driver or the car is not known yet
        JsonObject appConfig = new JsonObject();
        appConfig.add("media", texts("driver_name_placeholder", "Your driver", "vehicle_details_placeholder", "Your car",
            "no_info_line_one", "No details yet", "no_info_line_two", "They show once a driver takes the ride",
            "driver_details_driver_name", "Driver", "driver_details_car_type", "Car", "driver_details_plate_number", "Plate",
            "ride_details_driver_name", "Driver", "ride_details_car_type", "Car", "ride_details_plate_number", "Plate"));
        answer.add("app_config", appConfig);
        // the address search asks this server (cc_pois) once a letter is typed
        JsonObject search = new JsonObject();
        search.addProperty("api", "cc_pois");
        search.addProperty("char_wait", 1);
        JsonArray searches = new JsonArray();
        searches.add(search);
        answer.add("search_configuration", searches);
        // the texts of the settings screen's notifications row and of the notifications screen, and of its account row
        JsonObject notifications = new JsonObject();
        notifications.add("notification_settings", texts("title", "NOTIFICATIONS", "description", "Ride updates and offers"));
        notifications.add("section", texts("push_header", "Ride updates", "push_title", "Push notifications",
            "push_subtitle", "About your rides", "marketing_header", "News and offers", "default_text", "By push notification",
            "email_subtitle", "By e-mail"));
        answer.add("marketing_media", notifications);
        answer.add("account_settings_media", texts("title", "Account", "header_title", "Your account",
            "item_text", "Manage your account", "description", "Changes to your account are made on the web.",
            "url", url() + "account"));
        // the company a company rider's business rides are billed to
        Employment employment = employments.get(account.phone);
        if (employment != null) {
            JsonObject selected = texts("name", employment.company);
            selected.addProperty("id", employment.companyId);
            JsonObject accountSettings = new JsonObject();
            accountSettings.add("selected_company", selected);
            answer.add("account_settings", accountSettings);
            // a company rider may ride on business
            answer.addProperty("business_enabled", true);
        }
        // a rider of no company: the account switcher's business tab offers the business lead form
        if (employment == null) {
            answer.addProperty("business_promotion_payment_enabled", true);
            answer.add("b2b_promo_banner_media", texts("title", "Ride for your company",
                "description", "Tell us about your company and we set up its business account."));
            JsonArray sizes = new JsonArray();
            List.of("1-10", "11-50", "51-200", "More than 200").forEach(sizes::add);
            JsonObject leadMedia = new JsonObject();
            leadMedia.add("company_sizes", sizes);
            answer.add("b2b_lead_company_media", leadMedia);
        }
        // the ride screens on which the rider may change the destination, and the warning shown once on board
        JsonObject updateDestination = new JsonObject();
        updateDestination.addProperty("radar_screen_enabled", true);
        updateDestination.addProperty("driver_is_on_the_way_screen_enabled", true);
        updateDestination.addProperty("on_board_screen_enabled", true);
        updateDestination.addProperty("business_user_enabled", false);
        updateDestination.addProperty("warning_popup_title", "Change the destination?");
        updateDestination.addProperty("warning_popup_body", "The fare is worked out again for the new route.");
        answer.add("update_destination_setting", updateDestination);
        // the business page: a rider of no company is offered to register his company (on this server's page) or
        // to join his company's account by his work e-mail
        answer.addProperty("business_promotion_menu_enabled", true);
        answer.addProperty("join_existing_account_enabled", true);
        answer.add("self_business_registration_media", texts("phone_app.b2b_lead_form.register_your_company.webview_url",
            url() + "business/register"));
        JsonObject join = new JsonObject();
        join.add("user_info", texts("title", "Join your company", "sub_title", "Enter your work e-mail", "label", "Work e-mail",
            "hint", "name@company.com", "error_message", "Enter a valid e-mail", "sub_text", "Continue", "app_bar_title", "Business account"));
        join.add("email_verification_texts", texts("email_sent_to_text", "We sent a link to %{email}",
            "check_email_text", "Check your e-mail", "resend_text", "No e-mail?", "open_email_button", "Open e-mail",
            "bottom_no_email_desc_text", "Look in your spam folder too.", "no_email_bubble_title", "Still nothing?",
            "no_email_bubble_subtitle", "Ask your company's administrator.", "resend_button", "Send again"));
        answer.add("join_existing_account_media", join);
        answer.add("legal_terms", texts("title", "Legal", "url", url() + "legal"));
        // the legal documents the rider has yet to accept, while the global terms are among them: the home's pop-up
        // shows those, and the classes' own come along
        if (legalDocuments.stream()
                .anyMatch(document -> document.classId == null && !account.acceptedDocuments.contains(document.id))) {
            JsonObject terms = new JsonObject();
            terms.add("legals", legalDocumentsJson(account, false));
            answer.add("legal_and_policy_terms", terms);
        }
        answer.add("booking_tools", texts("title", "Booking tools"));
        // the ride screen's share row: its titles, the base that the share link's token is appended to, and the texts
        // of the chooser shown when no link could be made
        answer.add("share_ride_media", texts("title_for_ride", "Share your ride", "title_for_other", "Share the ride",
            "url_base_for_ride", url() + "track/", "url_base_for_other", url() + "track/", "share_subject", "Follow my ride",
            "share_dialog_title", "Share your ride", "share_dialog_text", "Your ride could not be shared",
            "share_dialog_subtitle", "Try again later."));
        answer.add("share_tracking_media", texts("share_title", "Follow my ride", "error_title", "The ride could not be shared",
            "error_message", "Try again later.", "error_button", "Close"));
        // the safety toolkit of the ride screen and its issue report
        answer.add("safety_toolkit_media", texts("title", "Safety", "share_tracking_link_title", "Share live trip",
            "share_tracking_link_message", "I'm riding to %{destination} with %{driver name} in a %{car model} (%{car plate number}).",
            "report_issue_title", "Report a safety issue", "contact_police_title", "Call emergency services",
            "emergency_call_title", "Call emergency services?", "emergency_call_message", "We tell our safety team about the call.",
            "emergency_call_button", "Call", "emergency_call_cancel_button", "Cancel",
            "emergency_push_body", "Our safety team knows of your call.", "emergency_push_message", "Emergency call",
            "report_blocked_title", "Already reported", "report_blocked_message", "Our safety team is on it.",
            "report_blocked_button", "Close", "popup_title", "Your safety toolkit",
            "popup_description", "Share your trip, report an issue or call for help.", "popup_button_text", "Got it"));
        answer.add("safety_report", texts("title", "Report a safety issue", "note", "Our safety team reads every report.",
            "hint", "What happened?", "error_message", "The report could not be sent", "cta_text", "Send",
            "discard_title", "Discard the report?", "discard_subtitle", "What you wrote is lost.", "discard_positive", "Discard",
            "discard_negative", "Keep writing", "info_title", "Thank you", "info_subtitle", "Our safety team will be in touch.",
            "info_positive", "Close", "media_dialog_title", "The report could not be sent",
            "media_dialog_subtitle", "Try again later.", "media_dialog_positive", "Close"));
        JsonArray active = new JsonArray();
        int completed = 0;
        for (Order order : call.account.orders) {
            advance(order);
            if (!order.isFinal()) {
                active.add(rideJson(order));
            } else if ("Completed".equals(order.status)) {
                completed++;
            }
        }
        answer.addProperty("number_of_completed_rides", completed);
        answer.add("orders", active);
        // the rider's ride requests still waiting for a driver, and the texts of their options button's menu
        JsonArray requests = new JsonArray();
        for (RideRequest request : rideRequests.values()) {
            if (request.rider == call.account && "pending".equals(status(request))) {
                requests.add(rideRequestJson(request));
            }
        }
        answer.add("ride_requests", requests);
        answer.add("connect_with_code_strings", texts(
            "rider_3_0.default.connect_with_code_page.menu.cancel_button", "Cancel request",
            "rider_3_0.default.connect_with_code_page.menu.contact_customer_care_button", "Contact support",
            "rider_3_0.default.connect_with_code_page.menu.back_button", "Back"));
        return Reply.ok(answer);
    }

    /** The rider's invite code, issued on first asking: a coupon code worth INVITEE_REWARD to each friend who activates it. */
    private synchronized String inviteCode(Account account) {
        if (account.inviteCode == null) {
            Coupon coupon = new Coupon();
            coupon.id = ++lastCouponId;
            coupon.code = "FRIEND" + account.id;
            coupon.amount = INVITEE_REWARD;
            coupon.validDays = 30;
            couponCodes.put(coupon.code, coupon);
            account.inviteCode = coupon.code;
        }
        return account.inviteCode;
    }

    /** The invite settings (InviteFriendsParser): the friend's reward, the rider's code and the texts that share it. */
    private JsonObject inviteFriendsJson(Account account) {
        String code = inviteCode(account);
        String offer = "Get " + (int) INVITEE_REWARD + " off your first rides with my code " + code + ".";
        JsonObject text = texts("more", offer, "whatsapp", offer, "sms", offer, "twitter", offer, "facebook", offer);
        text.add("email", texts("subject", "A ride on me", "body", offer));
        JsonObject share = new JsonObject();
        share.add("text", text);
        JsonObject invite = new JsonObject();
        invite.addProperty("invitee_reward_amount", (int) INVITEE_REWARD);
        invite.addProperty("reward_coupon_code", code);
        invite.add("share", share);
        return invite;
    }

    /** The invite screen's texts (InviteFriendsScreenData) with the rider's code. */
    private JsonObject inviteScreenJson(Account account) {
        JsonObject screen = texts("screen_name", "Invite friends", "screen_title", "Give friends " + (int) INVITEE_REWARD + " off their rides",
            "code_title", "Your invite code", "reward_coupon_code", inviteCode(account), "share_button_text", "Share code",
            "how_it_works_button", "How it works", "content", "A code works once for each friend.", "code_copied", "Code copied");
        JsonArray steps = new JsonArray();
        steps.add(texts("title", "Share your code", "description", "Send your code to friends."));
        steps.add(texts("title", "Friends add it", "description", "They enter it on the coupons screen."));
        steps.add(texts("title", "They ride for less", "description", "The coupon comes off their rides."));
        screen.add("invite_steps", steps);
        return screen;
    }

    private JsonObject profile(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("global_id", account.id);
        user.addProperty("phone", account.phone);
        user.addProperty("first_name", account.firstName);
        user.addProperty("last_name", account.lastName);
        user.addProperty("email", account.email);
        user.addProperty("is_push_enabled", account.pushEnabled);
        user.addProperty("picture_url", photoUrl(account));
        // the business accounts the rider rides for (the legacy User's companies)
        JsonArray companies = new JsonArray();
        Employment employment = employments.get(account.phone);
        if (employment != null) {
            JsonObject company = new JsonObject();
            company.addProperty("id", employment.companyId);
            company.addProperty("name", employment.company);
            company.addProperty("department", employment.department);
            company.addProperty("employee_uuid", employment.employeeUuid);
            company.addProperty("status", "active");
            company.addProperty("can_make_orders", true);
            company.add("company_contact", texts("name", employment.contactName, "phone", employment.contactPhone));
            // the company's booking tools: its page on this server ({0} the language, {1} the app's session)
            company.addProperty("able_to_login_c_w_p", true);
            company.addProperty("company_web_url", url() + "business/bookings?company=" + employment.companyId + "&lang={0}&native_app_session={1}");
            companies.add(company);
        }
        user.add("companies", companies);
        return user;
    }

    private Reply updateUser(Call call) {
        String email = stringOf(call.body, "email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, 1, "The e-mail address is not valid.");
        }
        call.account.firstName = stringOr(call.body, "first_name", call.account.firstName);
        call.account.lastName = stringOr(call.body, "last_name", call.account.lastName);
        call.account.email = stringOr(call.body, "email", call.account.email);
        // a refreshed push token: the server's pushes to the rider go to it
        call.account.pushToken = stringOr(call.body, "push_token", call.account.pushToken);
        call.account.pushEnabled |= call.account.pushToken != null;
        return Reply.ok(new JsonObject());
    }

    /** Keeps the rider's new photo (Base64 JPEG, "photo"), under a new address so that no one shows the old one. */
    private Reply uploadPhoto(Call call) {
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(stringOr(call.body, "photo", ""));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length < 3 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
            return Reply.error(400, 1, "The photo could not be read.");
        }
        call.account.photo = photo;
        call.account.photoToken = newToken();
        JsonObject answer = new JsonObject();
        answer.addProperty("ph", call.account.phone);
        answer.addProperty("photo_url", photoUrl(call.account));
        return Reply.ok(answer);
    }

    private String photoUrl(Account account) {
        return account.photo == null ? null : url() + "photos/" + account.photoToken + ".jpg";
    }

    private Reply photo(Call call) {
        for (Account account : accounts.values()) {
            if (account.photo != null && account.photoToken.equals(call.params.get(0))) {
                return Reply.image(account.photo);
            }
        }
        return Reply.error(404, 404, "There is no such photo.");
    }

    /** The account page that the app's account settings open, as the signed-in rider: who the account is. */
    private Reply accountPage(Call call) {
        Account account = call.account;
        String name = ((account.firstName == null ? "" : account.firstName) + " " + (account.lastName == null ? "" : account.lastName)).trim();
        if (account.deleteTicket == null) {
            account.deleteTicket = newToken();
        }
        return Reply.page("<html><body><h1>Your account</h1><p>" + escape(name) + "</p><p>+" + escape(account.phone)
            + "</p><p>" + escape(account.email == null ? "" : account.email) + "</p>"
            + "<p><a href=\"/account/delete?ticket=" + account.deleteTicket + "\">Delete account</a></p></body></html>");
    }

    /** The account page's delete link (its ticket names the account, as a page's links carry no token): it asks first. */
    private Reply deleteAccountPage(Call call) {
        Account account = ticketHolder(call);
        if (account == null) {
            return Reply.error(404, 404, "No such account.");
        }
        return Reply.page("<html><body><h1>Delete your account?</h1><p>Your rides, places and coupons go with it, and you are"
            + " signed out on every phone.</p><form method=\"post\" action=\"/account/delete?ticket=" + account.deleteTicket + "\">"
            + "<button type=\"submit\">Delete my account</button></form></body></html>");
    }

    /** The question's answer: the rider is removed, with every token the account was given. */
    private Reply deleteAccount(Call call) {
        Account account = ticketHolder(call);
        if (account == null) {
            return Reply.error(404, 404, "No such account.");
        }
        accounts.remove(account.phone);
        accessTokens.values().removeIf(holder -> holder == account);
        refreshTokens.values().removeIf(holder -> holder == account);
        return Reply.page("<html><body><h1>Your account is deleted</h1></body></html>");
    }

    private Account ticketHolder(Call call) {
        String ticket = call.query.get("ticket");
        for (Account account : accounts.values()) {
            if (ticket != null && ticket.equals(account.deleteTicket)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The rider asks to join the company whose account takes his e-mail's domain: the server mails him a link
     * (mailedJoinLink) and he may ask again after the resend timer.
     */
    /** A business lead (UserApiService.createB2bLead: name, phone, email, company_name, city, comment), kept for the rider. */
    private Reply createLead(Call call) {
        call.account.leads.add(call.body.deepCopy());
        return Reply.ok(new JsonObject());
    }

    private Reply joinCompany(Call call) {
        JsonElement user = call.body.get("user");
        String email = user != null && user.isJsonObject() ? stringOf(user.getAsJsonObject(), "email") : null;
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, 1, "The e-mail address is not valid.");
        }
        email = email.toLowerCase(Locale.ROOT);
        Employment company = companyDomains.get(email.substring(email.indexOf('@') + 1));
        if (company == null) {
            return Reply.error(404, 1, "No business account takes this e-mail address. Ask your company's administrator.");
        }
        PendingJoin join = new PendingJoin();
        join.account = call.account;
        join.company = company;
        String token = newToken();
        pendingJoins.put(token, join);
        mailedLinks.put(email, url() + "global-b2b/join/confirm?token=" + token);
        JsonObject answer = new JsonObject();
        answer.addProperty("resend_timer", JOIN_RESEND_SECONDS);
        return Reply.ok(answer);
    }

    /** The mailed link: its rider joins the company's account, which his profile names from his next session. */
    private Reply confirmJoin(Call call) {
        PendingJoin join = pendingJoins.remove(call.query.getOrDefault("token", ""));
        if (join == null) {
            return Reply.page("<html><body><h1>This link has expired</h1><p>Ask to join again in the app.</p></body></html>");
        }
        employ(join.account.phone, join.company.company, null, join.company.contactName, join.company.contactPhone);
        return Reply.page("<html><body><h1>You have joined " + escape(join.company.company) + "</h1></body></html>");
    }

    /**
     * The business page's registration form. The rider's token comes in the address's fragment (base64 JSON
     * {env, phone, token}); the script sends it with the company's name and tells the app when the company is made.
     */
    private Reply registrationPage(Call call) {
        return Reply.page("<html><body><h1>Register your company</h1><form id=\"f\"><label>Company name <input name=\"company\">"
            + "</label><button>Register</button></form><script>document.getElementById('f').onsubmit = function (e) {"
            + " e.preventDefault(); var rider = JSON.parse(atob(location.hash.substring(1)));"
            + " fetch('register', {method: 'POST', body: JSON.stringify({company: this.company.value, token: rider.token})})"
            + ".then(function (r) { return r.json(); }).then(function (a) { if (a.rc === 0) WebViewJSBridge.onCompanyCreatedSuccessfully();"
            + " else WebViewJSBridge.onCompanyCreatedFailure(); }); };</script></body></html>");
    }

    /** The form's company: a business account of its own, whose first rider (the token's) is its contact. */
    private Reply registerCompany(Call call) {
        Account account = accessTokens.get(String.valueOf(stringOf(call.body, "token")));
        String company = stringOf(call.body, "company");
        if (account == null) {
            return Reply.error(401, 401, "Sign in first.");
        }
        if (company == null || company.isBlank() || companyIds.containsKey(company.trim())) {
            return Reply.error(400, 1, "Give your company's name; no other company may have it.");
        }
        String name = ((account.firstName == null ? "" : account.firstName) + " " + (account.lastName == null ? "" : account.lastName)).trim();
        employ(account.phone, company.trim(), null, name, account.phone);
        return Reply.ok(new JsonObject());
    }

    /** The company's riders and their rides in progress. */
    private Reply bookingsPage(Call call) {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, Employment> employment : employments.entrySet()) {
            if (String.valueOf(employment.getValue().companyId).equals(call.query.get("company"))) {
                Account account = accounts.get(employment.getKey());
                long active = account == null ? 0 : account.orders.stream().filter(order -> !order.isFinal()).count();
                rows.append("<tr><td>+").append(escape(employment.getKey())).append("</td><td>").append(active).append("</td></tr>");
            }
        }
        return Reply.page("<html><body><h1>Active bookings</h1><table><tr><th>Rider</th><th>Rides in progress</th></tr>" + rows
            + "</table></body></html>");
    }

    /** A class's tariff, the page the price breakdown shows under the class. */
    private Reply classPricingPage(Call call) {
        for (ServiceClass service : CATALOGUE) {
            if (String.valueOf(service.id).equals(call.params.get(0))) {
                return Reply.page("<html><body><h1>" + escape(service.name) + "</h1><p>" + escape(tariff("GB", service))
                    + "</p></body></html>");
            }
        }
        return Reply.error(404, 1, "There is no such class.");
    }

    private Reply legalPage(Call call) {
        return Reply.page("<html><body><h1>Legal</h1><p>The terms of use and the privacy policy of this service.</p></body></html>");
    }

    /** The rider (his phone or his id) accepts the documents of the comma-separated ids; answered with all he accepted. */
    private Reply acceptDocuments(Call call) {
        Account account = call.account;
        if (!digits(call.params.get(0)).equals(account.phone) && !call.params.get(0).equals(String.valueOf(account.id))) {
            return Reply.error(403, 403, "This session belongs to another rider.");
        }
        List<String> ids = new ArrayList<>();
        for (String id : call.query.getOrDefault("ids", "").split(",")) {
            if (legalDocuments.stream().noneMatch(document -> document.id.equals(id.trim()))) {
                return Reply.error(404, 404, "There is no such document: " + id);
            }
            ids.add(id.trim());
        }
        ids.stream().filter(id -> !account.acceptedDocuments.contains(id)).forEach(account.acceptedDocuments::add);
        JsonObject answer = new JsonObject();
        answer.add("legals", legalDocumentsJson(account, true));
        return Reply.ok(answer);
    }

    /** The legal documents the rider accepted, or those he has yet to accept, as the app's Legal reads them. */
    private JsonArray legalDocumentsJson(Account account, boolean accepted) {
        JsonArray list = new JsonArray();
        for (LegalDocument document : legalDocuments) {
            if (account.acceptedDocuments.contains(document.id) != accepted) {
                continue;
            }
            JsonObject link = texts("text", document.linkText, "url", url() + "legal");
            JsonArray links = new JsonArray();
            links.add(link);
            JsonObject textWithLinks = texts("text", document.text);
            textWithLinks.add("links", links);
            JsonObject legal = texts("id", document.id, "full_text", document.title);
            legal.add("text_with_links", textWithLinks);
            // the global terms must be accepted; a class's own may be declined
            legal.addProperty("is_mandatory", document.classId == null);
            if (document.classId != null) {
                legal.addProperty("division_id", document.classId);
            }
            list.add(legal);
        }
        return list;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Ride updates by push ("enable" true) or by SMS. */
    /** Auto-pay of the rider's kept cards on or off, with the default tip in percent. */
    private Reply autoPayment(Call call) {
        boolean on = call.body.has("auto_pay") && call.body.get("auto_pay").getAsBoolean();
        call.account.autoPayTip = on ? intOf(call.body, "tip") : null;
        return Reply.ok(new JsonObject());
    }

    private Reply ridePush(Call call) {
        call.account.ridePush = Boolean.parseBoolean(call.query.getOrDefault("enable", "false"));
        return Reply.ok(new JsonObject());
    }

    /** The marketing channels ("push", "email") the rider takes news and offers by. */
    private Reply marketingSubscriptions(Call call) {
        JsonElement list = call.body.get("marketing_subscriptions");
        if (list == null || !list.isJsonArray()) {
            return Reply.error(400, 1, "No subscriptions were sent.");
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject subscription = element.getAsJsonObject();
            boolean optedIn = subscription.has("opted_in") && subscription.get("opted_in").getAsBoolean();
            switch (String.valueOf(stringOf(subscription, "subscription_type"))) {
                case "push" -> call.account.marketingPush = optedIn;
                case "email" -> call.account.marketingEmail = optedIn;
                default -> {
                    return Reply.error(400, 1, "Unknown subscription.");
                }
            }
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * The account's rides, newest first: those in progress under "active", the ended ones under
     * "past", 20 at a time after the ride "last_known" names (the first page when it is empty).
     */
    private Reply history(Call call) {
        String lastKnown = call.query.getOrDefault("last_known", "");
        long after = lastKnown.isEmpty() ? Long.MAX_VALUE : Long.parseLong(lastKnown);
        JsonArray active = new JsonArray();
        JsonArray past = new JsonArray();
        List<Order> orders = new ArrayList<>(call.account.orders);
        orders.sort(Comparator.comparingLong((Order order) -> order.id).reversed());
        for (Order order : orders) {
            advance(order);
            if (order.id >= after || order.hidden) {
                continue;
            }
            if (!order.isFinal()) {
                active.add(historyJson(order));
            } else if (past.size() < HISTORY_PAGE) {
                past.add(historyJson(order));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("active", active);
        answer.add("past", past);
        return Reply.ok(answer);
    }

    /** Hides the rider's rides ("order_ids", comma separated) from his history. */
    private Reply hideOrders(Call call) {
        List<String> ids = Arrays.asList(stringOr(call.body, "order_ids", "").split("\\s*,\\s*"));
        for (Order order : call.account.orders) {
            order.hidden |= ids.contains(String.valueOf(order.id));
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * The loyalty programme (LoyaltyStatusParser): its statuses, the points each starts at, and the rider's own status
     * and points, LOYALTY_POINTS_PER_RIDE for each completed ride; the loyalty screens' texts come as "mediakeys".
     */
    private Reply loyalty(Call call) {
        int points = 0;
        for (Order order : call.account.orders) {
            advance(order);
            if ("Completed".equals(order.status)) {
                points += LOYALTY_POINTS_PER_RIDE;
            }
        }
        JsonArray statuses = new JsonArray();
        JsonObject user = new JsonObject();
        for (int i = 0; i < LOYALTY_STATUSES.length; i++) {
            JsonObject status = new JsonObject();
            status.addProperty("id", i + 1);
            status.addProperty("points", Integer.parseInt(LOYALTY_STATUSES[i][1]));
            status.addProperty("name", LOYALTY_STATUSES[i][0]);
            status.addProperty("benefit", LOYALTY_STATUSES[i][2]);
            statuses.add(status);
            if (points >= Integer.parseInt(LOYALTY_STATUSES[i][1])) {
                user.addProperty("id", i + 1);
                user.addProperty("name", LOYALTY_STATUSES[i][0]);
            }
        }
        user.addProperty("points", points);
        user.addProperty("version", 1);
        user.addProperty("share_text", "I am a " + user.get("name").getAsString() + " rider.");
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("loyalty_data", statuses);
        data.add("mediakeys", texts("main_menu_points_cta", "%X% points to the next status",
            "loyalty_status_points_cta", "%X% points to the next status", "faq_title", "About the programme",
            "faq_html", "Each completed ride earns " + LOYALTY_POINTS_PER_RIDE + " points.", "faq_close_button_title", "Got it"));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Reply.ok(answer);
    }

    /** The categories of the service catalogue; the first is preselected. */
    private Reply categories(Call call) {
        JsonArray list = new JsonArray();
        for (ServiceClass service : CATALOGUE) {
            if (list.size() == 0 || !list.get(list.size() - 1).getAsJsonObject().get("name").getAsString().equals(service.category)) {
                JsonObject category = new JsonObject();
                category.addProperty("id", list.size() + 1);
                category.addProperty("name", service.category);
                category.addProperty("selected", list.size() == 0);
                category.add("media", categoryMedia());
                list.add(category);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("categories", list);
        answer.add("default_category", list.get(0));
        return Reply.ok(answer);
    }

    /** A category's texts for the booking screens: the search fields and lists, favourites, the map's pin. */
    private static JsonObject categoryMedia() {
        JsonObject media = new JsonObject();
        media.add("server_strings", texts("pickup_search_hint", "Pickup address", "destination_search_hint", "Where to?",
            "current_location", "Current location", "skip_dest", "Skip", "no_search_results", "No places found",
            "choose_on_map", "Choose on map", "suggestions_tab", "Suggestions", "favorites_tab", "Favourites",
            "airports_tab", "Airports", "pickup_header_title", "Pickup", "destination_header_title", "Destination",
            "done_button", "Done"));
        media.add("favorites", texts("home", "Home", "work", "Work", "add_home", "Add home", "add_work", "Add work",
            "add_new_favorite", "Add a place"));
        media.add("locations", texts("current_location", "Current location", "no_results", "No places found",
            "choose_on_map", "Choose on map", "suggestions_tab", "Suggestions", "airports_tab", "Airports",
            "favorites_tab", "Favourites"));
        media.add("map", texts("my_location", "My location", "pin_location", "Pick up here", "loading", "Finding the address"));
        media.add("address_picker", texts("pickup_header", "Pickup", "destination_header", "Destination",
            "confirm_favorite", "Save place", "destination_confirm", "Confirm destination", "pickup_confirm", "Confirm pickup"));
        // the route drawer's action (add a stop, or edit a route that has stops) and the route screen
        JsonObject route = new JsonObject();
        route.add("stop_points", texts("edit_route", "Edit route", "add_stop", "Add stop"));
        JsonObject routeTexts = new JsonObject();
        routeTexts.add("route", route);
        JsonObject contact = new JsonObject();
        contact.add("passenger", texts("pickup_label", "Passenger", "destination_label", "Recipient"));
        routeTexts.add("contact", contact);
        media.add("texts", routeTexts);
        media.add("edit_route", texts("title", "Edit route", "done_button_text", "Done", "add_stop_text", "Add stop",
            "discard_changes_title", "Discard changes?", "discard_changes_subtitle", "The route stays as it was.",
            "discard_changes_positive_button", "Discard", "discard_changes_negative_button", "Keep editing",
            "duplicates_title", "Same address twice", "duplicates_subtitle", "Two stops in a row have the same address.",
            "duplicates_button", "OK"));
        // the confirmation's further fields (a class's order_fields): their rows, and the order button while one is missing
        media.add("fields", texts("mandatory_placeholder", "Required"));
        media.add("drawer", texts("optional_placeholder", "Optional", "ready_title", "Your details",
            "missing_fields_title", "Add the missing details"));
        media.add("details", texts("button_text", "Add details"));
        // the confirmation's payment row and the account switcher sheet it opens
        JsonObject bookingStrings = texts("ride_type_private", "Private ride", "ride_type_business", "Business ride", "payment_type_cash", "Cash",
            "payment_type_add_card", "Add card");
        bookingStrings.add("payments_selector", texts("private_label", "Private", "business_label", "Business", "change_label", "Change"));
        bookingStrings.add("payment_options", texts("payment_title", "Payment", "payment_method_title", "Payment method",
            "add_card_title", "Add card"));
        media.add("booking_strings", bookingStrings);
        // the price breakdown (the confirmation's price opens it): its title and the texts of its fixed and meter options
        JsonObject category = new JsonObject();
        category.add("labels", texts("title", "Your fare", "fix_button_text", "Take the fixed price", "meter_button_text", "Pay by the meter"));
        media.add("category", category);
        // the confirmation's error row when the selected account can book no class at the pickup
        JsonObject content = new JsonObject();
        content.add("ride_unavailable", texts("title", "No rides for this account here",
            "unavailable_message", "Private rides are not offered at this pickup.", "unavailable_button", "Change account",
            "no_divisions_message", "Business rides are not offered at this pickup.", "no_divisions_button", "Change account"));
        media.add("content", content);
        // ordering for someone else (a class's pickup_contact / dropoff_contact fields): the route's contact row and
        // the contact's screens
        JsonObject someoneElse = new JsonObject();
        someoneElse.add("passnenger_mng_screen", texts("me", "Me", "title", "Who is it for?", "all_contacts_label", "All contacts",
            "search_hint", "Search contacts", "add_a_number_button", "Add a number", "pickup_contact_title", "Passenger",
            "drop_off_contact_title", "Recipient", "default_user", "Me", "no_contacts_found", "No contacts found"));
        someoneElse.add("contact_details_screen", texts("header_pickup", "Passenger", "header_dropoff", "Recipient",
            "title_pickup", "Who is riding?", "title_dropoff", "Who receives the ride?", "toggle_someone_else", "Someone else",
            "toggle_me", "Me", "open_contact_list", "Choose from contacts", "main_cta", "Continue"));
        someoneElse.add("add_number_not_in_contacts", texts("title", "Add a number", "subtitle", "Their name and phone",
            "name_title", "Name", "phone_title", "Phone number", "phone_number_error", "Check the number", "main_btn", "Add",
            "review_contact_title", "Check the details"));
        someoneElse.add("welcome_bottom_sheet", texts("title", "Order for someone else",
            "body", "Send a ride to a friend: we text them the driver's details.", "start_button", "Got it"));
        media.add("order_for_someone_else", someoneElse);
        // the drawer of a pickup area's points: its title and its buttons (confirm a point; next, from a zone to its points)
        media.add("info", texts("title", "Choose your pickup point"));
        media.add("label", texts("title", "Confirm pickup", "subtitle", "Next"));
        return media;
    }

    /**
     * Pickup suggestions around the asked point: the point itself (a "gps" row), then the account's
     * favourite places, nearest first, within the suggestion radius. Beside them the search's suggestion lists of
     * each field and the airports near the point, nearest first.
     */
    private Reply locations(Call call) {
        double lat = Double.parseDouble(call.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(call.query.getOrDefault("lng", "0"));
        List<Favourite> near = new ArrayList<>();
        for (Favourite favourite : call.account.favourites) {
            if (distanceMetres(lat, lon, favourite.lat(), favourite.lon()) <= SUGGESTION_RADIUS_METRES) {
                near.add(favourite);
            }
        }
        near.sort(Comparator.comparingDouble(f -> distanceMetres(lat, lon, f.lat(), f.lon())));
        JsonArray addresses = new JsonArray();
        // the rider's own point comes first: the app names it by reverse geocoding
        JsonObject here = new JsonObject();
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lon);
        here.addProperty("type", "gps");
        here.add("location", point);
        addresses.add(here);
        for (Favourite favourite : near) {
            JsonObject item = new JsonObject();
            item.addProperty("text", favourite.name);
            item.addProperty("type", "favorite");
            item.addProperty("sub_type", favourite.type);
            item.add("location", favourite.location.deepCopy());
            addresses.add(item);
        }
        JsonObject pickup = new JsonObject();
        pickup.add("addresses", addresses);
        pickup.addProperty("original_size", addresses.size());
        JsonObject suggestions = new JsonObject();
        suggestions.add("pickup", pickup);
        JsonObject answer = new JsonObject();
        answer.add("suggestions", suggestions);
        answer.add("pickup_suggestions", suggestionLists(call.account, false));
        answer.add("destination_suggestions", suggestionLists(call.account, true));
        List<JsonObject> airports = new ArrayList<>();
        for (String[] known : AIRPORT_PLACES) {
            JsonObject place = knownPlace(known);
            if (distanceMetres(lat, lon, latOf(place), lonOf(place)) <= AIRPORT_RADIUS_METRES) {
                airports.add(place);
            }
        }
        airports.sort(Comparator.comparingDouble(place -> distanceMetres(lat, lon, latOf(place), lonOf(place))));
        JsonObject airportAddresses = new JsonObject();
        airportAddresses.add("addresses", geocodes(airports, new HashSet<>()));
        JsonObject airportSection = new JsonObject();
        airportSection.add("data", airportAddresses);
        answer.add("airports", airportSection);
        return Reply.ok(answer);
    }

    /**
     * The search's suggestions for the pickup or destination field: the pickups or destinations of the rider's
     * orders, newest first, each once; the list with favourites holds his favourite places first.
     */
    private static JsonObject suggestionLists(Account account, boolean destinations) {
        List<Order> newest = new ArrayList<>(account.orders);
        newest.sort(Comparator.comparingLong((Order order) -> order.createdAt).reversed());
        List<JsonObject> recent = new ArrayList<>();
        for (Order order : newest) {
            JsonObject place = destinations ? order.destination : order.origin;
            if (place != null) {
                recent.add(place);
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("without_favourites", geocodes(recent, new HashSet<>()));
        Set<String> shown = new HashSet<>();
        JsonArray withFavourites = new JsonArray();
        for (Favourite favourite : account.favourites) {
            if (favourite.location.has("lat")) {
                JsonObject item = geocodes(List.of(favourite.location), shown).get(0).getAsJsonObject();
                item.addProperty("internal_address_type", 2);
                item.addProperty("favorite_address_type", favourite.type);
                item.addProperty("favorite_other_title", favourite.name);
                withFavourites.add(item);
            }
        }
        withFavourites.addAll(geocodes(recent, shown));
        lists.add("with_favourites", withFavourites);
        JsonObject section = new JsonObject();
        section.add("data", lists);
        return section;
    }

    /** The places, but those at a point already in shown, as the app's Geocode reads them; their points join shown. */
    private static JsonArray geocodes(List<JsonObject> places, Set<String> shown) {
        JsonArray array = new JsonArray();
        for (JsonObject place : places) {
            if (!shown.add(placeId(new double[] {latOf(place), lonOf(place)}))) {
                continue;
            }
            JsonObject geocode = new JsonObject();
            for (String[] key : new String[][] {{"title", "_title"}, {"street", "_street"}, {"house", "_house"},
                    {"city", "_city"}, {"zip", "_zip"}, {"poi", "_is_poi"}, {"complete_address", "m_full_address"}}) {
                if (place.has(key[0])) {
                    geocode.add(key[1], place.get(key[0]));
                }
            }
            geocode.addProperty("lat", latOf(place));
            geocode.addProperty("lng", lonOf(place));
            array.add(geocode);
        }
        return array;
    }

    /**
     * The address at a point (reverse geocoding) as GeocodePayload reads it. No map data is held,
     * so the address is that of the nearest place the server knows for the account -- a favourite
     * place or an address of its orders -- within 50 m; elsewhere the address names the point's
     * coordinates. The point is the sent location's, or the one a place id of this server names.
     */
    private Reply retrieveLocation(Call call) {
        JsonElement items = call.body.get("locations");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().isEmpty()) {
            return Reply.error(400, 1, "No location was sent.");
        }
        JsonObject item = items.getAsJsonArray().get(0).getAsJsonObject();
        JsonElement sent = item.get("location");
        double[] point;
        if (sent != null && sent.isJsonObject() && sent.getAsJsonObject().has("lat") && sent.getAsJsonObject().has("lng")) {
            point = new double[] {sent.getAsJsonObject().get("lat").getAsDouble(), sent.getAsJsonObject().get("lng").getAsDouble()};
        } else {
            point = placePoint(stringOf(item, "provider_place_Id"));
        }
        if (point == null) {
            return Reply.error(404, 1, "There is no such place.");
        }
        JsonObject known = null;
        double nearest = ADDRESS_RADIUS_METRES;
        for (JsonObject place : knownPlaces(call.account)) {
            double metres = distanceMetres(point[0], point[1], latOf(place), lonOf(place));
            if (metres <= nearest) {
                nearest = metres;
                known = place;
            }
        }
        JsonObject address = new JsonObject();
        JsonObject location = new JsonObject();
        if (known != null) {
            point = new double[] {latOf(known), lonOf(known)};
            String street = stringOf(known, "street");
            String house = stringOf(known, "house");
            String city = stringOf(known, "city");
            String full = stringOf(known, "complete_address");
            if (full == null || full.isEmpty()) {
                full = join(join(street, " ", house), ", ", city);
            }
            String title = stringOf(known, "title");
            full = full != null ? full : title != null && !title.isEmpty() ? title : coordinates(point);
            address.addProperty("full_address", full);
            address.addProperty("title", title == null || title.isEmpty() ? full : title);
            address.addProperty("street", street);
            address.addProperty("house", house);
            address.addProperty("city", city);
            address.addProperty("postcode", stringOf(known, "zip"));
            address.addProperty("state", stringOf(known, "state"));
            address.addProperty("country", stringOf(known, "country"));
            address.addProperty("poi", "true".equals(stringOf(known, "poi")));
            address.addProperty("poi_name", stringOf(known, "poi_name"));
            if (street != null && !street.isEmpty()) {
                location.addProperty("type", "street_address");
            }
        } else {
            address.addProperty("full_address", coordinates(point));
            address.addProperty("title", coordinates(point));
            address.addProperty("poi", false);
        }
        location.addProperty("lat", point[0]);
        location.addProperty("lng", point[1]);
        location.add("address", address);
        JsonObject place = new JsonObject();
        place.addProperty("id", placeId(point));
        place.addProperty("provider", "server");
        location.add(address.get("poi").getAsBoolean() ? "poi_place" : "address_place", place);

        JsonObject answer = new JsonObject();
        answer.addProperty("id", stringOf(item, "id"));
        answer.addProperty("provider", stringOf(item, "provider"));
        answer.addProperty("provider_place_id", placeId(point));
        answer.addProperty("locale", stringOf(item, "locale"));
        answer.add("location", location);
        return Reply.ok(answer);
    }

    /** A place the stand-in knows (title, street, house, city, zip, lat, lon), a point of interest when it has a title. */
    private static JsonObject knownPlace(String[] known) {
        JsonObject place = new JsonObject();
        place.addProperty("title", known[0]);
        place.addProperty("street", known[1]);
        place.addProperty("house", known[2]);
        place.addProperty("city", known[3]);
        place.addProperty("zip", known[4]);
        place.addProperty("lat", Double.parseDouble(known[5]));
        place.addProperty("lon", Double.parseDouble(known[6]));
        place.addProperty("poi", !known[0].isEmpty());
        return place;
    }

    /**
     * The places whose name or address holds every word of the typed text (case aside): the account's own places
     * and the street places this server knows, nearest to the sent point first.
     */
    private Reply searchPlaces(Call call) {
        String text = stringOr(call.body, "text", "").toLowerCase(Locale.ROOT);
        double lat = Double.parseDouble(stringOr(call.body, "lat", "0"));
        double lon = Double.parseDouble(stringOr(call.body, "lon", "0"));
        List<JsonObject> places = new ArrayList<>(knownPlaces(call.account));
        for (String[] known : STREET_PLACES) {
            places.add(knownPlace(known));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            String name = String.join(" ", stringOr(place, "title", ""), stringOr(place, "street", ""),
                stringOr(place, "house", ""), stringOr(place, "city", ""), stringOr(place, "complete_address", "")).toLowerCase(Locale.ROOT);
            if (!text.isBlank() && Arrays.stream(text.trim().split("\\s+")).allMatch(name::contains)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> distanceMetres(lat, lon, latOf(place), lonOf(place))));
        JsonArray array = new JsonArray();
        for (JsonObject place : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"title", "street", "house", "city", "zip", "poi"}) {
                if (place.has(key)) {
                    item.add(key, place.get(key));
                }
            }
            String full = stringOf(place, "complete_address");
            item.addProperty("complete_address", full != null && !full.isEmpty() ? full
                : join(join(stringOf(place, "street"), " ", stringOf(place, "house")), ", ", stringOf(place, "city")));
            item.addProperty("lat", latOf(place));
            item.addProperty("lon", lonOf(place));
            item.addProperty("valid", true);
            item.addProperty("place_id", placeId(new double[] {latOf(place), lonOf(place)}));
            array.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("array", array);
        return Reply.ok(answer);
    }

    /** The places the server knows for the account: its favourite places and its orders' addresses. */
    private static List<JsonObject> knownPlaces(Account account) {
        List<JsonObject> places = new ArrayList<>();
        for (Favourite favourite : account.favourites) {
            if (favourite.location.has("lat")) {
                places.add(favourite.location);
            }
        }
        for (Order order : account.orders) {
            places.add(order.origin);
            if (order.destination != null) {
                places.add(order.destination);
            }
        }
        return places;
    }

    /** A place id of this server: the point it stands for, e.g. "point:51.50100,-0.14190". */
    private static String placeId(double[] point) {
        return "point:" + String.format(Locale.US, "%.5f,%.5f", point[0], point[1]);
    }

    /** The point a place id of this server names, or null for any other id. */
    private static double[] placePoint(String placeId) {
        Matcher matcher = placeId == null ? null : Pattern.compile("point:(-?[\\d.]+),(-?[\\d.]+)").matcher(placeId);
        if (matcher == null || !matcher.matches()) {
            return null;
        }
        return new double[] {Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2))};
    }

    /** The point's coordinates as an address line, e.g. "51.50100, -0.14190". */
    private static String coordinates(double[] point) {
        return String.format(Locale.US, "%.5f, %.5f", point[0], point[1]);
    }

    /** The two parts joined with the separator, or the one that is there; null when neither is. */
    private static String join(String first, String separator, String second) {
        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();
        return hasFirst && hasSecond ? first + separator + second : hasFirst ? first : hasSecond ? second : null;
    }

    // ---- favourite places

    private Reply favorites(Call call) {
        JsonArray list = new JsonArray();
        for (Favourite favourite : call.account.favourites) {
            JsonObject item = new JsonObject();
            item.addProperty("id", favourite.id);
            item.addProperty("name", favourite.name);
            item.addProperty("type", favourite.type);
            item.add("location", favourite.location.deepCopy());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("favorites", list);
        return Reply.ok(answer);
    }

    /** Adds the sent places; a new home or work place replaces the one held. */
    private Reply addFavorites(Call call) {
        JsonElement sent = call.body.get("favorites");
        if (sent == null || !sent.isJsonArray()) {
            return Reply.error(400, 1, "No favourite places were sent.");
        }
        for (JsonElement element : sent.getAsJsonArray()) {
            Favourite favourite = favourite(element.getAsJsonObject(), ++lastFavouriteId);
            if (favourite == null) {
                return Reply.error(400, 1, "A favourite place needs a type and a location.");
            }
            if (!"other".equals(favourite.type)) {
                call.account.favourites.removeIf(held -> held.type.equals(favourite.type));
            }
            call.account.favourites.add(favourite);
        }
        return favorites(call);
    }

    private Reply updateFavorite(Call call) {
        int id = Integer.parseInt(call.params.get(1));
        JsonElement sent = call.body.get("favorite");
        Favourite favourite = sent == null || !sent.isJsonObject() ? null : favourite(sent.getAsJsonObject(), id);
        if (favourite == null) {
            return Reply.error(400, 1, "A favourite place needs a type and a location.");
        }
        for (int i = 0; i < call.account.favourites.size(); i++) {
            if (call.account.favourites.get(i).id == id) {
                call.account.favourites.set(i, favourite);
                return Reply.ok(new JsonObject());
            }
        }
        return Reply.error(404, 1, "There is no such favourite place.");
    }

    /** Deletes the places whose ids the comma-separated "external_ids" names. */
    private Reply deleteFavorites(Call call) {
        String ids = stringOf(call.body, "external_ids");
        List<String> named = ids == null ? List.of() : List.of(ids.split("\\s*,\\s*"));
        call.account.favourites.removeIf(favourite -> named.contains(String.valueOf(favourite.id)));
        return Reply.ok(new JsonObject());
    }

    private static Favourite favourite(JsonObject sent, int id) {
        String type = stringOf(sent, "type");
        JsonElement location = sent.get("location");
        if (type == null || location == null || !location.isJsonObject()) {
            return null;
        }
        type = type.toLowerCase(Locale.ROOT);
        String name = stringOf(sent, "name");
        return new Favourite(id, name == null ? type : name, type, location.getAsJsonObject());
    }

    // ---- payment

    private Reply paymentMethods(Call call) {
        return Reply.ok(paymentConfiguration(call.account));
    }

    /**
     * Makes one of the rider's payment methods his default: a card of his by its id ("payment_id"). The payment
     * configuration offers him no other kind of method to make default.
     */
    private Reply setDefaultPayment(Call call) {
        if (!"CREDIT_CARD_PRIVATE".equals(stringOf(call.body, "type"))) {
            return Reply.error(400, 1, "This payment method is not offered to you.");
        }
        JsonObject additional = call.body.has("additional_data") && call.body.get("additional_data").isJsonObject()
                ? call.body.getAsJsonObject("additional_data") : new JsonObject();
        JsonObject idData = additional.has("payment_id_data") && additional.get("payment_id_data").isJsonObject()
                ? additional.getAsJsonObject("payment_id_data") : new JsonObject();
        String cardId = stringOf(idData, "payment_id");
        Card chosen = null;
        for (Card card : call.account.cards) {
            if (card.id.equals(cardId)) {
                chosen = card;
            }
        }
        if (chosen == null) {
            return Reply.error(404, 1, "There is no such card.");
        }
        for (Card card : call.account.cards) {
            card.isDefault = card == chosen;
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * The kinds of payment method the rider (his global id, "global_user_id") may top his balance up with: those of
     * his payment configuration but cash, which is paid to a driver.
     */
    private Reply topUpMethods(Call call) {
        if (!String.valueOf(call.account.id).equals(stringOf(call.body, "global_user_id"))) {
            return Reply.error(403, 403, "This is another rider's balance.");
        }
        JsonArray methods = new JsonArray();
        for (JsonElement method : paymentMethodsJson(call.account)) {
            String type = method.getAsJsonObject().get("type").getAsString();
            if (!"CASH".equals(type)) {
                methods.add(type);
            }
        }
        JsonObject list = new JsonObject();
        list.add("methods", methods);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return Reply.ok(answer);
    }

    /** The account's payment configuration: its one private user and his payment methods. */
    private JsonObject paymentConfiguration(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("type", "private");
        user.addProperty("id", String.valueOf(account.id));
        JsonObject entry = new JsonObject();
        entry.add("user", user);
        entry.add("payment_methods", paymentMethodsJson(account));
        JsonArray users = new JsonArray();
        users.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("users", users);
        return answer;
    }

    /** The account's payment methods: cash, offered to every private rider, and the cards he has added. */
    private JsonArray paymentMethodsJson(Account account) {
        JsonArray methods = new JsonArray();
        methods.add(cashMethod());
        JsonArray cards = new JsonArray();
        for (Card card : account.cards) {
            cards.add(cardJson(card));
        }
        JsonObject cardMethod = new JsonObject();
        cardMethod.addProperty("type", "CREDIT_CARD_PRIVATE");
        cardMethod.addProperty("system_name", "credit_card");
        JsonObject creditCards = new JsonObject();
        creditCards.add("cards", cards);
        JsonObject additional = new JsonObject();
        additional.add("credit_card", creditCards);
        cardMethod.add("additional_data", additional);
        methods.add(cardMethod);
        return methods;
    }

    private static JsonObject cardJson(Card card) {
        JsonObject json = new JsonObject();
        json.addProperty("card_id", card.id);
        json.addProperty("card_number", "**** " + card.lastDigits);
        json.addProperty("card_type", card.type);
        json.addProperty("expiration_date", card.expiresAt);
        json.addProperty("is_default", card.isDefault);
        return json;
    }

    /**
     * The first step of adding a card: a request id, and the card vault that turns the card's details into a
     * token (this server's own; no card network is asked), which the rider's customer reference names.
     */
    private Reply newCard(Call call) {
        String requestId = newToken();
        cardRequests.put(requestId, call.account);
        JsonObject vault = texts("public_key", "vault-" + call.account.id, "customer_reference", requestId,
            "tokenization_url", url() + "card-vault/tokens");
        JsonObject gateways = new JsonObject();
        gateways.add("bridger_pay", vault);
        JsonArray required = new JsonArray();
        required.add("bridger_pay");
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", requestId);
        answer.add("gateways", gateways);
        answer.add("required_gateways", required);
        return Reply.ok(answer);
    }

    /**
     * The card vault: keeps of the card the app sends only its last digits, brand and expiry, under a token
     * for the add-card request that the customer reference names.
     */
    private Reply tokenizeCard(Call call) {
        String requestId = stringOf(call.body, "customer_reference");
        // the number as the form shows it, its groups apart
        String number = digits(stringOf(call.body, "card_number"));
        if (requestId == null || !cardRequests.containsKey(requestId) || !number.matches("\\d{12,19}")) {
            return Reply.error(400, 1, "The card could not be read.");
        }
        Card card = vaultCard(number, Integer.parseInt(stringOr(call.body, "expiration_month", "12")),
            Integer.parseInt(stringOr(call.body, "expiration_year", "0")));
        card.challenged = challengedCards.contains(number);
        card.declined = declinedCards.contains(number);
        String token = newToken();
        cardTokens.put(token, card);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("encrypted_cvv", newToken());
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.ok(answer);
    }

    /** What the vault keeps of a card: its last digits, its brand (told by its first digit) and the end of its expiry month. */
    private static Card vaultCard(String number, int month, int year) {
        Card card = new Card();
        card.lastDigits = number.substring(number.length() - 4);
        card.type = number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : number.startsWith("3") ? "AMEX" : "CARD";
        card.expiresAt = LocalDate.of(year < 100 ? 2000 + year : year, month, 1).plusMonths(1)
            .atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        return card;
    }

    /** Keeps the card that the vault's token of the add-card request stands for; the rider's first card is his default. */
    private Reply saveCard(Call call) {
        String requestId = stringOf(call.body, "request_id");
        JsonObject tokens = call.body.has("tokens") ? call.body.getAsJsonObject("tokens") : new JsonObject();
        JsonObject vault = tokens.has("bridger_pay") ? tokens.getAsJsonObject("bridger_pay") : new JsonObject();
        Card card = cardTokens.remove(stringOr(vault, "token", ""));
        if (requestId == null || cardRequests.remove(requestId) != call.account || card == null) {
            return Reply.error(400, 1, "The card could not be added.");
        }
        if (card.declined) {
            return Reply.error(402, 1, "The card was declined by its issuer.");
        }
        if (card.challenged) {
            SecureStep step = new SecureStep();
            step.account = call.account;
            step.card = card;
            step.then = () -> keep(step.account, card);
            secureSteps.put(requestId, step);
            return Reply.ok(saveState(requestId, step));
        }
        keep(call.account, card);
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 0);
        answer.addProperty("status", "success");
        answer.addProperty("request_id", requestId);
        answer.addProperty("added_card_id", card.id);
        return Reply.ok(answer);
    }

    /** Removes the rider's card; if it was his default, the card after it (or else his first) becomes the default. */
    private Reply removeCard(Call call) {
        Card removed = null;
        for (Card card : call.account.cards) {
            if (card.id.equals(call.params.get(1))) {
                removed = card;
            }
        }
        if (removed == null) {
            return Reply.error(404, 1, "There is no such card.");
        }
        int at = call.account.cards.indexOf(removed);
        call.account.cards.remove(removed);
        if (removed.isDefault && !call.account.cards.isEmpty()) {
            call.account.cards.get(at % call.account.cards.size()).isDefault = true;
        }
        return Reply.ok(new JsonObject());
    }

    private void keep(Account account, Card card) {
        card.id = String.valueOf(++lastCardId);
        card.isDefault = account.cards.isEmpty();
        account.cards.add(card);
    }

    /** A save waiting for its 3-D Secure step ("3ds_challenge", with the step's page), or done once the step is. */
    private JsonObject saveState(String requestId, SecureStep step) {
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", requestId);
        if (step.done) {
            answer.addProperty("status", "success");
            answer.addProperty("added_card_id", step.card.id);
        } else {
            answer.addProperty("status", "3ds_challenge");
            answer.addProperty("redirection_url", url() + "3ds/" + requestId);
        }
        return answer;
    }

    private Reply saveCardState(Call call) {
        String requestId = call.query.getOrDefault("request_id", "");
        SecureStep step = secureSteps.get(requestId);
        if (step == null || step.account != call.account) {
            return Reply.error(404, 1, "There is no such card request.");
        }
        return Reply.ok(saveState(requestId, step));
    }

    /** The issuer's page of a 3-D Secure step: the rider confirms that he adds the card. */
    private Reply secureStepPage(Call call) {
        SecureStep step = secureSteps.get(call.params.get(0));
        if (step == null) {
            return Reply.error(404, 1, "There is no such card request.");
        }
        return Reply.page("<html><body><h1>Confirm your card</h1><p>Card ending in " + escape(step.card.lastDigits)
            + "</p><form method=\"post\"><button>Confirm</button></form></body></html>");
    }

    /** The step is done: what waited for it is done (the card kept, the debt paid), and the state the app polls tells it. */
    private Reply completeSecureStep(Call call) {
        SecureStep step = secureSteps.get(call.params.get(0));
        if (step == null) {
            return Reply.error(404, 1, "There is no such card request.");
        }
        if (!step.done) {
            step.done = true;
            step.then.run();
        }
        return Reply.page("<html><body><h1>Your card is confirmed</h1><p>You can go back to the app.</p></body></html>");
    }

    /** What the rider owes. */
    private Reply debts(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("outstanding_balance", debtsJson(call.account));
        return Reply.ok(answer);
    }

    /** Each debt with the card its charge was declined on; any of the rider's cards may pay it. */
    private JsonArray debtsJson(Account account) {
        JsonArray debts = new JsonArray();
        JsonArray cardIds = new JsonArray();
        for (Card card : account.cards) {
            cardIds.add(card.id);
        }
        for (Debt debt : account.debts) {
            JsonObject json = new JsonObject();
            json.addProperty("amount", debt.amount);
            json.addProperty("order_message", "An unpaid ride");
            json.add("order", null);
            json.add("card", cardJson(debt.card));
            json.add("relevant_cards", cardIds);
            debts.add(json);
        }
        return debts;
    }

    /** Pays all the rider's debts with the card he chose, if it is his. */
    private Reply payDebt(Call call) {
        String cardId = stringOf(call.body, "card_id");
        Card card = call.account.cards.stream().filter(c -> c.id.equals(cardId)).findFirst().orElse(null);
        if (card == null) {
            return Reply.error(400, 1, "This card cannot pay the balance.");
        }
        String requestId = stringOr(call.body, "request_id", "");
        SecureStep step = new SecureStep();
        step.account = call.account;
        step.card = card;
        step.then = call.account.debts::clear;
        step.done = !card.challenged;
        if (step.done) {
            step.then.run();
        } else {
            secureSteps.put(requestId, step);
        }
        return Reply.ok(payDebtState(requestId, step));
    }

    /** A payment waiting for its card's 3-D Secure step ("3ds_challenge", with the step's page), or done ("success"). */
    private JsonObject payDebtState(String requestId, SecureStep step) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 0);
        answer.addProperty("request_id", requestId);
        answer.addProperty("status", step.done ? "success" : "3ds_challenge");
        if (step.done) {
            answer.add("outstanding_balance", debtsJson(step.account));
        } else {
            answer.addProperty("redirection_url", url() + "3ds/" + requestId);
        }
        return answer;
    }

    private Reply payDebtState(Call call) {
        String requestId = call.query.getOrDefault("request_id", "");
        SecureStep step = secureSteps.get(requestId);
        if (step == null || step.account != call.account) {
            return Reply.error(404, 1, "There is no such payment.");
        }
        return Reply.ok(payDebtState(requestId, step));
    }

    /** No promotion is offered: the answer has no text. */
    /**
     * The home's promotion row: a coupon code this server issued that the rider has not taken yet (the coupon screen
     * takes it); none while there is no such code.
     */
    private Reply promotion(Call call) {
        JsonObject answer = new JsonObject();
        for (Coupon issued : couponCodes.values()) {
            if (call.account.coupons.stream().noneMatch(held -> held.coupon == issued)) {
                answer.addProperty("text", money(call.account.countryCode, issued.amount) + " off your rides with the code " + issued.code);
                answer.addProperty("action", "coupon");
                answer.addProperty("action_text", "Coupons");
                break;
            }
        }
        return Reply.ok(answer);
    }

    /** The area around King's Cross Station where riders of one class are picked up only at set points: its id, class and title. */
    private static final int PICKUP_AREA_ID = 7;
    private static final String PICKUP_AREA_CLASS = "Standard";
    private static final String PICKUP_AREA_TITLE = "King's Cross Station";
    /** The area's border, corner by corner (lat, lon). */
    private static final double[][] PICKUP_AREA_BORDER = {
            {51.5330, -0.1265}, {51.5330, -0.1200}, {51.5290, -0.1200}, {51.5290, -0.1265}};
    /** The area's one zone, one group and their points (title, lat, lon); the second point is the default. */
    private static final String PICKUP_AREA_ZONE = "Station";
    private static final String PICKUP_AREA_GROUP = "Entrances";
    private static final String[][] PICKUP_AREA_POINTS = {
            {"Euston Road entrance", "51.53050", "-0.12340"},
            {"Pancras Road taxi rank", "51.53140", "-0.12280"},
            {"York Way entrance", "51.53120", "-0.12200"}};

    /** The areas whose border holds the asked point, where the pickup must be at one of their points (MandatoryPickupAreaList). */
    private Reply pickupAreas(Call call) {
        double lat = Double.parseDouble(call.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(call.query.getOrDefault("lng", "0"));
        JsonArray areas = new JsonArray();
        if (inside(lat, lon, PICKUP_AREA_BORDER)) {
            areas.add(pickupAreaJson());
        }
        JsonObject answer = new JsonObject();
        answer.add("array", areas);
        return Reply.ok(answer);
    }

    /** The area as MandatoryPickupAreaResponse reads it: the classes it serves, its border, its zones and its splash title. */
    private static JsonObject pickupAreaJson() {
        JsonObject area = new JsonObject();
        area.addProperty("pickup_area_id", PICKUP_AREA_ID);
        JsonArray classes = new JsonArray();
        for (ServiceClass service : CATALOGUE) {
            if (service.name.equals(PICKUP_AREA_CLASS)) {
                classes.add(String.valueOf(service.id));
            }
        }
        area.add("division_ids", classes);
        JsonArray corners = new JsonArray();
        for (double[] corner : PICKUP_AREA_BORDER) {
            JsonObject point = new JsonObject();
            point.addProperty("lat", corner[0]);
            point.addProperty("lng", corner[1]);
            corners.add(point);
        }
        JsonObject borders = new JsonObject();
        borders.addProperty("type", "Polygon");
        borders.add("coordinates", corners);
        area.add("borders", borders);
        JsonArray points = new JsonArray();
        for (int i = 0; i < PICKUP_AREA_POINTS.length; i++) {
            JsonObject point = pickupPlace(i + 1, PICKUP_AREA_POINTS[i][0], i == 1);
            point.addProperty("lat", Double.parseDouble(PICKUP_AREA_POINTS[i][1]));
            point.addProperty("lng", Double.parseDouble(PICKUP_AREA_POINTS[i][2]));
            points.add(point);
        }
        JsonObject group = pickupPlace(1, PICKUP_AREA_GROUP, true);
        group.add("points", points);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject zone = pickupPlace(1, PICKUP_AREA_ZONE, true);
        zone.add("groups", groups);
        JsonArray zones = new JsonArray();
        zones.add(zone);
        JsonObject pickupData = new JsonObject();
        pickupData.add("zones", zones);
        area.add("pickup_data", pickupData);
        area.add("splash_data", texts("title", PICKUP_AREA_TITLE));
        return area;
    }

    /** A zone, group or point of a pickup area: its id, title and whether it is the default. */
    private static JsonObject pickupPlace(int id, String title, boolean isDefault) {
        JsonObject place = new JsonObject();
        place.addProperty("id", id);
        place.addProperty("title", title);
        place.addProperty("is_default", isDefault);
        return place;
    }

    /** Whether the point lies within the polygon of corners (lat, lon), by counting the edges a ray from it crosses. */
    private static boolean inside(double lat, double lon, double[][] corners) {
        boolean inside = false;
        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            if ((corners[i][0] > lat) != (corners[j][0] > lat)
                    && lon < (corners[j][1] - corners[i][1]) * (lat - corners[i][0]) / (corners[j][0] - corners[i][0]) + corners[i][1]) {
                inside = !inside;
            }
        }
        return inside;
    }

    // ---- coupons

    private Reply coupons(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("coupons", couponsJson(call.account));
        return Reply.ok(answer);
    }

    /**
     * Activates a coupon code the server has issued for the account. A refusal has "rc" 1, which
     * the coupon screen shows under the code field.
     */
    private Reply activateCoupon(Call call) {
        String code = stringOf(call.body, "coupon_code");
        Coupon issued = code == null ? null : couponCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (issued == null) {
            return Reply.error(400, 1, "This coupon code is not valid.");
        }
        for (ActiveCoupon held : call.account.coupons) {
            if (held.coupon == issued) {
                return Reply.error(400, 1, "You have already used this coupon code.");
            }
        }
        ActiveCoupon coupon = new ActiveCoupon();
        coupon.coupon = issued;
        coupon.activatedAt = now();
        coupon.remaining = issued.amount;
        call.account.coupons.add(coupon);
        JsonObject answer = new JsonObject();
        answer.add("coupon", couponJson(call.account, coupon));
        return Reply.ok(answer);
    }

    /** Takes what the rider's valid coupons have left off the completed ride's cost, oldest coupon first. */
    private static void redeemCoupons(Order order, long at) {
        for (ActiveCoupon coupon : order.rider.coupons) {
            if (order.cost <= 0 || coupon.remaining <= 0 || at >= coupon.expiresAt()) {
                continue;
            }
            double used = Math.min(coupon.remaining, order.cost);
            coupon.remaining = Math.round((coupon.remaining - used) * 100) / 100.0;
            coupon.usages++;
            order.cost = Math.round((order.cost - used) * 100) / 100.0;
        }
    }

    /** A media object of screen texts: key, text, key, text ... */
    private static JsonObject texts(String... keysAndTexts) {
        JsonObject media = new JsonObject();
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            media.addProperty(keysAndTexts[i], keysAndTexts[i + 1]);
        }
        return media;
    }

    /** The account's coupons that still have an amount left and have not expired. */
    private JsonArray couponsJson(Account account) {
        JsonArray list = new JsonArray();
        for (ActiveCoupon coupon : account.coupons) {
            if (coupon.remaining > 0 && now() < coupon.expiresAt()) {
                list.add(couponJson(account, coupon));
            }
        }
        return list;
    }

    /** A coupon as CouponResponse and CouponJsonParser read it; dates in seconds. */
    private JsonObject couponJson(Account account, ActiveCoupon coupon) {
        JsonObject item = new JsonObject();
        item.addProperty("id", coupon.coupon.id);
        item.addProperty("amount", money(account.countryCode, coupon.coupon.amount));
        item.addProperty("amount_numeric", coupon.coupon.amount);
        item.addProperty("remaining_amount", money(account.countryCode, coupon.remaining));
        item.addProperty("remaining_amount_numeric", coupon.remaining);
        item.addProperty("description", money(account.countryCode, coupon.coupon.amount) + " off your rides");
        item.addProperty("valid_from", coupon.activatedAt / 1000L);
        item.addProperty("expires_at", coupon.expiresAt() / 1000L);
        item.addProperty("max_usages", 0);
        item.addProperty("current_usage", coupon.usages);
        item.addProperty("about_to_expire", coupon.expiresAt() - now() < 3 * 24 * 3600 * 1000L);
        return item;
    }

    // ---- prices and orders

    /**
     * The route through the sent stops and, for each class of the catalogue, its price on that
     * route and the time its nearest free driver needs to the pickup. With one stop (no
     * destination yet) the classes come without a price.
     */
    private Reply preorder(Call call) {
        List<double[]> points = new ArrayList<>();
        JsonElement stops = call.body.get("stops");
        if (stops != null && stops.isJsonArray()) {
            for (JsonElement stop : stops.getAsJsonArray()) {
                JsonElement location = stop.getAsJsonObject().get("location");
                if (location != null && location.isJsonObject() && location.getAsJsonObject().has("lat")
                        && location.getAsJsonObject().has("lng")) {
                    JsonObject point = location.getAsJsonObject();
                    points.add(new double[] {point.get("lat").getAsDouble(), point.get("lng").getAsDouble()});
                }
            }
        }
        if (points.isEmpty()) {
            return Reply.error(400, 1, "A pickup point is needed.");
        }
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        double metres = routeMetres(points);
        long seconds = Math.round(metres / AVERAGE_SPEED_METRES_PER_SECOND);
        if (points.size() > 1) {
            JsonObject route = new JsonObject();
            route.addProperty("uuid", "route-" + Long.toHexString(Double.doubleToLongBits(metres) ^ points.hashCode()));
            route.addProperty("provider", "straight");
            route.addProperty("polyline", polyline(points));
            route.addProperty("distance", Math.round(metres));
            route.addProperty("duration", seconds);
            route.addProperty("distance_unit", "m");
            route.addProperty("duration_unit", "s");
            route.addProperty("selected_route", true);
            routes.add(route);
        }
        answer.add("routes", routes);
        String country = stringOr(call.body, "country_code", call.account.countryCode);
        List<Driver> near = driversNear(points.get(0)[0], points.get(0)[1], DISPATCH_RADIUS_METRES);
        JsonArray classes = new JsonArray();
        for (ServiceClass service : CATALOGUE) {
            JsonObject item = classJson(service);
            item.add("payment", classPayment(call.account));
            // each class of the catalogue is on sale, as the old divisions say (CarClassParser reads "availability")
            JsonObject availability = new JsonObject();
            availability.addProperty("active", true);
            item.add("availability", availability);
            if (businessRidesOnly) {
                item.addProperty("business", true);
            }
            if (orderFields.containsKey(service.name)) {
                item.add("order_fields", orderFields.get(service.name).deepCopy());
            }
            if (codeClasses.contains(service.name)) {
                item.add("ordering", orderingMedia(service));
            }
            if (appPaidClasses.contains(service.name)) {
                item.addProperty("category", "transportation");
                item.addProperty("subcategory", "streethail");
            }
            if (!near.isEmpty()) {
                Driver nearest = near.get(0);
                long eta = etaSeconds(distanceMetres(points.get(0)[0], points.get(0)[1], nearest.lat, nearest.lon));
                item.addProperty("eta", eta);
                // the class's ETA as the price breakdown labels it
                item.addProperty("display_eta", Math.max(1, Math.round(eta / 60.0)) + " min");
            }
            if (points.size() > 1) {
                String price = money(country, price(service, metres, seconds));
                JsonObject option = new JsonObject();
                option.addProperty("id", service.uuid() + "-fixed");
                option.addProperty("title", service.name);
                option.addProperty("is_fixed", true);
                option.addProperty("is_surge", false); // the stand-in prices no surge
                // the fare to pay under the price line's key; no discount, so no price before it ("base_price")
                option.addProperty("surcharge", price);
                option.addProperty("full_price", price);
                JsonArray options = new JsonArray();
                options.add(option);
                item.add("price_options", options);
                // the class's pricing text (the price breakdown shows it): the parts of this route's fare
                item.getAsJsonObject("messages").addProperty("pricing", fareParts(country, service, metres, seconds));
            }
            classes.add(item);
        }
        answer.add("classes_with_prices", classes);
        answer.addProperty("private_default_division_id", CATALOGUE.get(0).id);
        answer.add("user_payment_methods", paymentMethodsJson(call.account));
        return Reply.ok(answer);
    }

    /**
     * The old generation's divisions at a pickup (DivisionAvailabilityResponseParser): each class of the
     * catalogue as CarDivisionParser reads a division, with the time its nearest free driver needs to the
     * pickup; the first class is the private default.
     */
    /**
     * The old generation's session (CreateSessionResponseParser): the account's profile, country money and
     * unit, the update state and the rides in progress, with the objects the parser requires; lists this server
     * keeps no old-shaped data for are empty (cards, coupons).
     */
    private Reply oldCreateSession(Call call) {
        Account account = call.account;
        account.language = stringOr(call.body, "language", account.language);
        account.countryCode = stringOr(call.body, "country_code", account.countryCode);
        JsonObject answer = new JsonObject();
        JsonObject update = new JsonObject();
        update.addProperty("available", requiredUpdateUrl != null);
        update.addProperty("mandatory", requiredUpdateUrl != null);
        update.addProperty("url", requiredUpdateUrl);
        answer.add("version_update", update);
        JsonObject location = new JsonObject();
        location.addProperty("lat", account.lat);
        location.addProperty("lon", account.lon);
        answer.add("default_location", location);
        JsonObject care = new JsonObject();
        care.add("phones", new JsonArray());
        answer.add("customer_care", care);
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("first_name", account.firstName);
        user.addProperty("last_name", account.lastName);
        user.addProperty("email", account.email);
        user.add("company", new JsonObject());
        answer.add("user_profile", user);
        answer.add("currency", texts("currency_unit", currency(account.countryCode), "coupon_currency_unit", currency(account.countryCode)));
        JsonObject cards = new JsonObject();
        cards.add("cards", new JsonArray());
        cards.add("autopay", new JsonObject());
        answer.add("credit_cards", cards);
        JsonObject tabs = new JsonObject();
        tabs.add("private", new JsonObject());
        tabs.add("business", new JsonObject());
        answer.add("tabs", tabs);
        for (String part : new String[] {"radar", "features", "street_hail", "availability_api_settings",
                "update_destination_settings", "loyalty", "realtime", "allowed_marketing_events", "promotions"}) {
            answer.add(part, new JsonObject());
        }
        JsonObject services = new JsonObject();
        services.add("endpoints", new JsonObject());
        answer.add("services", services);
        JsonObject search = new JsonObject();
        JsonArray pickup = new JsonArray();
        pickup.add(new JsonObject());
        search.add("pickup_address", pickup);
        // the old free-text search asks this server (cc_pois), as the new session's search_configuration says
        JsonArray searches = new JsonArray();
        searches.add(texts("api", "cc_pois"));
        search.add("search", searches);
        answer.add("geo_search_settings", search);
        answer.addProperty("unit", "GB".equalsIgnoreCase(account.countryCode) || "US".equalsIgnoreCase(account.countryCode) ? "mi" : "km");
        // the account's rides in progress, as the old order reply (RideItemParser)
        JsonArray active = new JsonArray();
        for (Order order : account.orders) {
            advance(order);
            if (!order.isFinal()) {
                active.add(rideJson(order));
            }
        }
        answer.add("active_orders", active);
        answer.addProperty("order_polling_interval", ORDER_POLLING_SECONDS);
        answer.add("coupons", new JsonArray());
        return Reply.ok(answer);
    }

    private Reply divisionsAvailability(Call call) {
        double lat = Double.parseDouble(call.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(call.query.getOrDefault("lon", "0"));
        List<Driver> near = driversNear(lat, lon, DISPATCH_RADIUS_METRES);
        JsonArray divisions = new JsonArray();
        for (ServiceClass service : CATALOGUE) {
            JsonObject item = classJson(service);
            if (!near.isEmpty()) {
                item.addProperty("eta", etaSeconds(distanceMetres(lat, lon, near.get(0).lat, near.get(0).lon)) / 60);
            }
            divisions.add(divisionJson(item, service, call.account));
        }
        JsonObject answer = new JsonObject();
        answer.add("divisions", divisions);
        answer.addProperty("private_default_division_id", CATALOGUE.get(0).id);
        return Reply.ok(answer);
    }

    /** A class of the catalogue made a whole division, as the old generation's CarDivisionParser reads one. */
    private JsonObject divisionJson(JsonObject item, ServiceClass service, Account account) {
        // the settings a division always carries (CarDivisionParser reads each object)
        for (String part : new String[] {"images", "terms_of_use", "order_confirmation_screen", "routing"}) {
            item.add(part, new JsonObject());
        }
        JsonObject tip = new JsonObject();
        tip.add("company", new JsonObject());
        item.add("tip", tip);
        JsonObject availability = new JsonObject();
        availability.addProperty("active", true);
        item.add("availability", availability);
        item.add("payment", classPayment(account));
        item.add("order_fields", orderFields.containsKey(service.name) ? orderFields.get(service.name).deepCopy() : new JsonArray());
        return item;
    }

    /**
     * A new order from the pickup (and destination) the rider chose, for the class the request
     * names. A rider has one ride at a time. Its status then moves on with the clock: a driver
     * is assigned, drives to the pickup, waits, drives the route and ends the ride.
     */
    private Reply createOrder(Call call) {
        JsonObject body = call.body;
        JsonElement origin = body.get("origin");
        // A refused order is answered with HTTP 200 and a positive "rc", which CreateOrderAdapter
        // turns into the order's error (CreateOrderParser.parseError).
        if (origin == null || !origin.isJsonObject() || !origin.getAsJsonObject().has("lat")) {
            return Reply.error(200, 1, "Choose a pickup point.");
        }
        if (orderRefusal != null) {
            Reply refused = Reply.error(200, 4, orderRefusal);
            JsonObject dialog = new JsonObject();
            dialog.addProperty("title", "The ride was not ordered");
            dialog.addProperty("body", orderRefusal);
            refused.body.add("error_dialog_content", dialog);
            return refused;
        }
        // a ride booked for later comes as "scheduled_at", in seconds (RideOrderRequest)
        long scheduledAt = body.has("scheduled_at") && !body.get("scheduled_at").isJsonNull()
                ? body.get("scheduled_at").getAsLong() * 1000L : 0;
        if (scheduledAt > 0 && scheduledAt <= now()) {
            return Reply.error(200, 3, "Choose a pickup time later than now.");
        }
        for (Order held : call.account.orders) {
            advance(held);
            if (!held.isFinal() && held.scheduledAt == 0 && scheduledAt == 0) {
                return Reply.error(200, 2, "You already have a ride in progress.");
            }
        }
        ServiceClass service = CATALOGUE.get(0);
        String uuid = stringOf(body, "division_uuid");
        String name = stringOf(body, "division_name");
        for (ServiceClass candidate : CATALOGUE) {
            if (candidate.uuid().equals(uuid) || candidate.name.equalsIgnoreCase(name == null ? "" : name)) {
                service = candidate;
            }
        }
        if (codeClasses.contains(service.name)) {
            return rideRequest(call.account, service, body);
        }
        Order order = new Order();
        order.id = ++lastOrderId;
        order.service = service;
        order.origin = origin.getAsJsonObject().deepCopy();
        JsonElement destination = body.get("destination");
        order.destination = destination != null && destination.isJsonObject() && destination.getAsJsonObject().has("lat")
                ? destination.getAsJsonObject().deepCopy() : null;
        order.note = stringOf(body, "note_to_driver");
        order.sent = body.deepCopy();
        order.country = call.account.countryCode;
        order.rider = call.account;
        order.createdAt = now();
        order.scheduledAt = scheduledAt;
        List<double[]> points = new ArrayList<>();
        points.add(new double[] {latOf(order.origin), lonOf(order.origin)});
        if (order.destination != null) {
            points.add(new double[] {latOf(order.destination), lonOf(order.destination)});
        }
        order.routeMetres = order.destination == null ? 0 : routeMetres(points);
        order.routeSeconds = order.destination == null ? UNKNOWN_ROUTE_SECONDS
                : Math.round(order.routeMetres / AVERAGE_SPEED_METRES_PER_SECOND);
        order.status = scheduledAt > 0 ? "Pending" : "Routing";
        call.account.orders.add(order);
        orders.put(order.id, order);

        JsonObject answer = new JsonObject();
        answer.addProperty("id", order.id);
        // the state of the order request's payment check: a cash order needs no card check
        answer.addProperty("status", "success");
        return Reply.ok(answer);
    }

    /**
     * An order of a class taken by a code: a ride request, kept waiting for the driver the rider gives its code to
     * (until it is cancelled or its code expires); the answer names the request and its code (CreateOrderParser).
     */
    private Reply rideRequest(Account account, ServiceClass service, JsonObject body) {
        RideRequest request = new RideRequest();
        request.id = "rr-" + newToken().substring(0, 12);
        request.rider = account;
        request.service = service;
        request.code = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        request.createdAt = now();
        request.expiresAt = request.createdAt + RIDE_REQUEST_LIFETIME_MILLIS;
        request.paymentType = stringOr(body, "payment_type", "cash");
        request.stops = body.has("stops") && body.get("stops").isJsonArray() ? body.getAsJsonArray("stops").deepCopy() : new JsonArray();
        rideRequests.put(request.id, request);
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", request.id);
        answer.addProperty("status", "success");
        answer.add("code_info", codeInfo(request));
        return Reply.ok(answer);
    }

    /** Cancels the rider's ride request (RequestIdBody's "request_id") that still waits for a driver. */
    private Reply cancelRideRequest(Call call) {
        RideRequest request = rideRequests.get(stringOf(call.body, "request_id"));
        if (request == null || request.rider != call.account) {
            return Reply.error(404, 1, "There is no such ride request.");
        }
        if (!"pending".equals(status(request))) {
            return Reply.error(200, 2, "This ride request can no longer be cancelled.");
        }
        request.cancelled = true;
        return Reply.ok(new JsonObject());
    }

    /** pending while a driver may take its code, else cancelled or expired. */
    private String status(RideRequest request) {
        return request.cancelled ? "cancelled" : now() >= request.expiresAt ? "expired" : "pending";
    }

    private static JsonObject codeInfo(RideRequest request) {
        JsonObject code = texts("code", request.code);
        code.addProperty("expires_at", request.expiresAt / 1000);
        return code;
    }

    /** A ride request as the session's "ride_requests" carry it (the app's RideRequest). */
    private JsonObject rideRequestJson(RideRequest request) {
        JsonObject json = texts("ride_request_id", request.id, "source", "mobile", "type", "private");
        json.add("code_info", codeInfo(request));
        JsonObject carClass = texts("category", "transportation", "uuid", request.service.uuid());
        carClass.add("media", orderingMedia(request.service));
        json.add("class", carClass);
        json.add("payment", texts("payment_type", request.paymentType));
        json.add("stops", request.stops.deepCopy());
        return json;
    }

    /** The texts of a class taken by a code: its request's page and drawer (RideRequest.CarClass.SettingsAndMedia). */
    private static JsonObject orderingMedia(ServiceClass service) {
        return texts("page_title", "Your " + service.name + " code", "code_title", "Give this code to your driver",
            "2_nd_bullet_title", "Any " + service.name.toLowerCase(Locale.ROOT) + " driver at the stand takes it",
            "drawer_bottom_disclaimer", "The code is valid for 30 minutes.", "map_tooltip", "Meet your driver here");
    }

    private Reply orderDetails(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        return Reply.ok(rideJson(order));
    }

    /**
     * Sends a ride that has not ended to another destination: its route from the pickup and the fare of that route
     * are worked out again, and the answer is the new fare (FixPriceParser's "fixed_charge").
     */
    private Reply updateDestination(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        if (order.isFinal()) {
            return Reply.error(409, 1, "This ride has ended.");
        }
        JsonElement destination = call.body.get("destination");
        if (destination == null || !destination.isJsonObject() || !destination.getAsJsonObject().has("lat")) {
            return Reply.error(400, 1, "Choose a destination.");
        }
        order.destination = destination.getAsJsonObject().deepCopy();
        List<double[]> points = new ArrayList<>();
        points.add(new double[] {latOf(order.origin), lonOf(order.origin)});
        points.add(new double[] {latOf(order.destination), lonOf(order.destination)});
        order.routeMetres = routeMetres(points);
        order.routeSeconds = Math.round(order.routeMetres / AVERAGE_SPEED_METRES_PER_SECOND);
        JsonObject charge = new JsonObject();
        charge.addProperty("charge", money(order.country, price(order.service, order.routeMetres, order.routeSeconds)));
        charge.addProperty("comment", "The fare for the new destination");
        charge.addProperty("can_opt_out", false);
        JsonObject answer = new JsonObject();
        answer.add("fixed_charge", charge);
        return Reply.ok(answer);
    }

    /**
     * The popup of a ride whose driver is on the way: "ReturnedDriver" with the number of the rider's finished rides
     * with the same driver; none (error 1) for a driver he has not ridden with.
     */
    private Reply popupDetails(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        int times = 0;
        for (Order past : call.account.orders) {
            advance(past);
            times += past != order && order.driver != null && past.driver == order.driver && "Completed".equals(past.status) ? 1 : 0;
        }
        if (times == 0) {
            return Reply.error(404, 1, "This ride has no popup.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "ReturnedDriver");
        answer.addProperty("times", times);
        return Reply.ok(answer);
    }

    /** A link to follow the rider's ride that has not ended: the token the share link ends in, made once per ride. */
    private Reply shareRide(Call call) {
        Order order = orders.get(call.body.has("order_id") ? call.body.get("order_id").getAsLong() : 0);
        if (order == null || !call.account.orders.contains(order)) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        if (order.isFinal()) {
            return Reply.error(409, 1, "This ride has ended.");
        }
        if (order.shareToken == null) {
            order.shareToken = newToken();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", order.shareToken);
        return Reply.ok(answer);
    }

    /** The page a share link opens: where the shared ride stands. */
    private Reply trackingPage(Call call) {
        Order order = sharedRide(call.params.get(0));
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        String driver = order.driver == null ? "" : "<p>" + escape(order.driver.name + ", " + order.driver.car) + "</p>";
        return Reply.page("<html><body><h1>" + escape(order.status) + "</h1>" + driver + "</body></html>");
    }

    /** The ride whose share link ends in the token, or null. */
    public synchronized Long sharedRideId(String link) {
        Order order = sharedRide(link.substring(link.lastIndexOf('/') + 1));
        return order == null ? null : order.id;
    }

    private Order sharedRide(String token) {
        for (Order order : orders.values()) {
            if (token.equals(order.shareToken)) {
                return order;
            }
        }
        return null;
    }

    /** The rider's ride of a safety call's body, or null. */
    private Order safetyOrder(Call call) {
        Order order = orders.get(call.body.has("order_id") ? call.body.get("order_id").getAsLong() : 0);
        return order != null && call.account.orders.contains(order) ? order : null;
    }

    /** Notes that the rider shared his ride's link from the safety toolkit. */
    private Reply safetyShareLink(Call call) {
        Order order = safetyOrder(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        order.trackingLinkShared = true;
        return Reply.ok(new JsonObject());
    }

    /** Notes that the rider calls the emergency services from the ride, for the safety team. */
    private Reply emergencyCall(Call call) {
        Order order = safetyOrder(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        order.emergencyCalls++;
        return Reply.ok(new JsonObject());
    }

    /** Keeps a safety issue the rider reports about the ride. */
    private Reply safetyReport(Call call) {
        Order order = safetyOrder(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        String text = stringOf(call.body, "report_text");
        if (text == null || text.isBlank()) {
            return Reply.error(400, 1, "Tell us what happened.");
        }
        order.safetyReports.add(text);
        return Reply.ok(new JsonObject());
    }

    /** Cancels a ride that has not started; the rider pays nothing for it. */
    private Reply cancelOrder(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        if (order.isFinal() || "Driving".equals(order.status)) {
            return Reply.error(409, 1, "This ride can no longer be cancelled.");
        }
        if (cancelRefusal != null) {
            return Reply.error(409, 1, cancelRefusal);
        }
        order.status = "Cancelled";
        order.cancelledAt = now();
        if (order.driver != null) {
            order.driver.orderId = 0;
        }
        JsonObject title = new JsonObject();
        title.addProperty("text", "Ride cancelled");
        JsonObject answer = new JsonObject();
        answer.add("title", title);
        answer.addProperty("message", "Your ride is cancelled. No cancellation fee was charged.");
        answer.addProperty("last_grace_no_card", false);
        return Reply.ok(answer);
    }

    /**
     * What a finished ride was charged, as the ride summary shows it: its total at each tip the rider may add
     * (cash rides take none, so only "0"). Before the ride ends there is no charge yet (error 2: not ready).
     */
    private Reply transactionDetails(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        if (!"Completed".equals(order.status)) {
            return Reply.error(409, 2, "The ride's charge is not ready yet.");
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("0", money(order.country, order.cost));
        JsonObject total = new JsonObject();
        total.addProperty("name", "Total");
        total.add("value", totals);
        JsonObject answer = new JsonObject();
        answer.addProperty("transaction_id", order.id);
        answer.addProperty("approval_only", false);
        answer.add("credit_cards", new JsonArray());
        answer.add("extras", new JsonArray());
        answer.add("total", total);
        return Reply.ok(answer);
    }

    /** Keeps the rider's rating of a finished ride, 1 to 5, which the ride's history then shows. */
    private Reply rateOrder(Call call) {
        Order order = orders.get(Long.parseLong(call.params.get(0)));
        if (order == null || !call.account.orders.contains(order)) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        advance(order);
        if (!"Completed".equals(order.status)) {
            return Reply.error(409, 1, "Only a finished ride can be rated.");
        }
        int score = intOf(call.body, "rating_score");
        if (score < 1 || score > 5) {
            return Reply.error(400, 1, "A rating is 1 to 5.");
        }
        List<Integer> reasons = new ArrayList<>();
        if (call.body.has("reasons") && call.body.get("reasons").isJsonArray()) {
            for (JsonElement reason : call.body.getAsJsonArray("reasons")) {
                if (reason.getAsInt() < 1 || reason.getAsInt() > RATING_REASONS.length) {
                    return Reply.error(400, 1, "There is no such reason.");
                }
                reasons.add(reason.getAsInt());
            }
        }
        order.rating = score;
        order.ratingReasons = reasons;
        return Reply.ok(new JsonObject());
    }

    /**
     * The reasons a rider may give for a low rating of a ride in the asked classes ("external_class_ids", comma
     * separated), one entry per class this server sells, with the most stars they are asked for.
     */
    private Reply ratingReasons(Call call) {
        JsonArray entries = new JsonArray();
        for (String id : call.query.getOrDefault("external_class_ids", "").split(",")) {
            for (ServiceClass service : CATALOGUE) {
                if (String.valueOf(service.id).equals(id.trim())) {
                    JsonArray reasons = new JsonArray();
                    for (int i = 0; i < RATING_REASONS.length; i++) {
                        JsonObject reason = new JsonObject();
                        reason.addProperty("id", i + 1);
                        reason.addProperty("text", RATING_REASONS[i]);
                        reasons.add(reason);
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("external_class_id", service.id);
                    entry.add("reasons", reasons);
                    entry.addProperty("max_stars_for_reasons", MAX_STARS_FOR_REASONS);
                    entries.add(entry);
                }
            }
        }
        if (entries.isEmpty()) {
            return Reply.error(404, 1, "There is no such class.");
        }
        JsonObject data = new JsonObject();
        data.add("reasons", entries);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Reply.ok(answer);
    }

    /** Keeps the reason the rider gave for cancelling the ride. */
    private Reply cancellationReason(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        order.cancellationReason = intOf(call.body, "reason_id");
        return Reply.ok(new JsonObject());
    }

    /** Passes the rider's message (its id) on to the ride's driver. */
    private Reply messageToDriver(Call call) {
        Order order = order(call);
        if (order == null || order.isFinal()) {
            return Reply.error(404, 1, "There is no such ride.");
        }
        order.driverMessages.add(intOf(call.body, "message"));
        return Reply.ok(new JsonObject());
    }

    private Order order(Call call) {
        Order order = orders.get(Long.parseLong(call.params.get(1)));
        return order == null || !call.account.orders.contains(order) ? null : order;
    }

    /** Moves the order to the status the clock has reached since it was made. */
    private void advance(Order order) {
        if (order.isFinal()) {
            return;
        }
        long now = now();
        if (order.driver == null) {
            // a ride booked for later is dispatched from its pickup time on
            long dispatchFrom = Math.max(order.createdAt, order.scheduledAt);
            if (now - dispatchFrom < ASSIGN_AFTER_MILLIS) {
                return;
            }
            double lat = latOf(order.origin);
            double lon = lonOf(order.origin);
            List<Driver> near = driversNear(lat, lon, DISPATCH_RADIUS_METRES);
            if (near.isEmpty()) {
                fleet.add(newDriver(lat, lon, 1500));
                near = driversNear(lat, lon, DISPATCH_RADIUS_METRES);
            }
            order.driver = near.get(0);
            order.driver.orderId = order.id;
            order.assignedAt = dispatchFrom + ASSIGN_AFTER_MILLIS;
            order.pickupSeconds = etaSeconds(distanceMetres(lat, lon, order.driver.lat, order.driver.lon));
            order.status = "Confirmed";
        }
        long arrivedAt = order.assignedAt + order.pickupSeconds * 1000L;
        long startedAt = arrivedAt + WAIT_AT_PICKUP_MILLIS;
        long endedAt = startedAt + order.routeSeconds * 1000L;
        if (now >= endedAt) {
            order.status = "Completed";
            order.startedAt = startedAt;
            order.endedAt = endedAt;
            double metres = order.destination == null ? order.routeSeconds * AVERAGE_SPEED_METRES_PER_SECOND : order.routeMetres;
            order.cost = price(order.service, metres, order.routeSeconds);
            redeemCoupons(order, endedAt);
            JsonObject end = order.destination == null ? order.origin : order.destination;
            order.driver.lat = latOf(end);
            order.driver.lon = lonOf(end);
            order.driver.orderId = 0;
        } else if (now >= startedAt) {
            order.status = "Driving";
            order.startedAt = startedAt;
        } else if (now >= arrivedAt) {
            order.status = "Waiting";
        }
    }

    /** An order as RideJsonParser reads it. */
    private JsonObject rideJson(Order order) {
        JsonObject ride = historyJson(order);
        ride.remove("division");
        ride.addProperty("category", order.service.category);
        ride.addProperty("payment_method_type", "CASH");
        ride.addProperty("currency", currency(order.country));
        ride.addProperty("price_symbol", currencySymbol(order.country));
        ride.addProperty("distance", Math.round(order.routeMetres));
        ride.addProperty("cancellable_by_client", !order.isFinal() && !"Driving".equals(order.status));
        ride.addProperty("is_picked_up", "Driving".equals(order.status) || "Completed".equals(order.status));
        if (order.assignedAt > 0) {
            ride.addProperty("driver_assigned_at", isoDate(order.assignedAt));
        }
        if ("Confirmed".equals(order.status)) {
            long left = (order.assignedAt + order.pickupSeconds * 1000L - now()) / 1000L;
            ride.addProperty("eta", Math.max(0, left));
            // while the driver is on the way, the ride's distance is the driver's to the pickup
            double[] at = driverPosition(order);
            ride.addProperty("distance", Math.round(distanceMetres(at[0], at[1], latOf(order.origin), lonOf(order.origin))));
        }
        // whether dispatch turned the order down (RideItemParser reads this object; the code is 0 unless it was)
        JsonObject rejected = new JsonObject();
        rejected.addProperty("code", "Rejected".equals(order.status) ? 1 : 0);
        ride.add("rejected", rejected);
        // the old order-details parser (RideItemParser) reads both as whole divisions, the second even before a driver
        ride.add("ordered_division", divisionJson(classJson(order.service), order.service, order.rider));
        ride.add("actual_division", divisionJson(classJson(order.service), order.service, order.rider));
        return ride;
    }

    /** An order as a row of the ride history (RideAlternateJsonParser). */
    private JsonObject historyJson(Order order) {
        JsonObject ride = new JsonObject();
        ride.addProperty("id", order.id);
        ride.addProperty("status", order.status);
        ride.add("origin", order.origin.deepCopy());
        if (order.destination != null) {
            ride.add("destination", order.destination.deepCopy());
        }
        ride.addProperty("scheduled_at", isoDate(order.scheduledAt > 0 ? order.scheduledAt : order.createdAt));
        if (order.rating > 0) {
            ride.addProperty("rating", order.rating);
        }
        if (order.startedAt > 0) {
            ride.addProperty("started_at", isoDate(order.startedAt));
        }
        if (order.endedAt > 0) {
            ride.addProperty("ended_at", isoDate(order.endedAt));
        }
        if (order.cancelledAt > 0) {
            ride.addProperty("cancelled_at", isoDate(order.cancelledAt));
        }
        ride.addProperty("future_order", order.scheduledAt > 0);
        ride.addProperty("business", false);
        if (order.note != null) {
            ride.addProperty("note_to_driver", order.note);
        }
        if ("Completed".equals(order.status)) {
            ride.addProperty("cost", order.cost);
            ride.addProperty("formatted_cost", money(order.country, order.cost));
        }
        ride.addProperty("division", order.service.name);
        if (order.driver != null) {
            JsonObject driver = new JsonObject();
            driver.addProperty("id", order.driver.id);
            driver.addProperty("name", order.driver.name);
            driver.addProperty("car_model", order.driver.car);
            driver.addProperty("car_number", order.driver.plate);
            // the ride screen's driver card shows the plate under this name
            driver.addProperty("license_number", order.driver.plate);
            driver.addProperty("phone", order.driver.phone);
            ride.add("driver", driver);
        }
        return ride;
    }

    /** A class of the catalogue as CarClassParser reads it. */
    private static JsonObject classJson(ServiceClass service) {
        JsonObject item = new JsonObject();
        item.addProperty("id", service.id);
        item.addProperty("external_id", service.id);
        item.addProperty("uuid", service.uuid());
        item.addProperty("name", service.name);
        item.addProperty("category", service.category);
        item.addProperty("business", false);
        item.addProperty("cancellation_enabled", true);
        item.addProperty("max_seats", service.seats);
        // a ride may stop on the way, up to this many times
        JsonObject supply = new JsonObject();
        supply.addProperty("max_stops", MAX_STOPS);
        supply.addProperty("max_seats", service.seats);
        // the suitcases it takes: a counter field of suitcases (num_of_suitcases) counts up to it
        supply.addProperty("luggage", service.luggage);
        item.add("supply_settings", supply);
        // the rider may send the ride elsewhere while it goes on (updateDestination)
        item.addProperty("update_destination_enabled", true);
        JsonObject messages = new JsonObject();
        messages.addProperty("description", "A " + service.name.toLowerCase(Locale.ROOT) + " car for up to " + service.seats + " riders.");
        messages.addProperty("order_confirmation_text", "Order " + service.name);
        messages.addProperty("order_confirmation_future_text", "Book " + service.name);
        // the ride screen's title at each step of the ride
        messages.addProperty("radar_screen_title", "Looking for a driver");
        messages.addProperty("driver_on_the_way_screen_title", "Your driver is on the way");
        messages.addProperty("taxi_arriving_screen_title", "Your driver is arriving");
        messages.addProperty("taxi_is_here_screen_title", "Your driver is here");
        messages.addProperty("on_board_screen_title", "Enjoy your ride");
        messages.addProperty("cancellation_dialog_title", "Cancel this ride?");
        messages.addProperty("ride_summary_screen_title", "Your ride");
        messages.addProperty("ride_summary_screen_subtitle_without_tip", "Thanks for riding with us");
        messages.addProperty("summary_screen_button_title", "Close");
        messages.addProperty("driver_rating_text", "How was your ride?");
        item.add("messages", messages);
        // a ride may be booked for later (no flight tracking)
        JsonObject futureRide = new JsonObject();
        futureRide.addProperty("enabled", true);
        futureRide.addProperty("flight_tracking", false);
        item.add("future_ride", futureRide);
        return item;
    }

    /**
     * The payments a class takes (CarClassParser's "payment"): the rider's payment methods (cash and his cards, as
     * paymentConfiguration offers them), cash by default.
     */
    private JsonObject classPayment(Account account) {
        JsonArray allowed = new JsonArray();
        for (JsonElement method : paymentConfiguration(account).getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("payment_methods")) {
            allowed.add(method.getAsJsonObject().get("system_name").getAsString());
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("default", "cash");
        payment.add("allowed", allowed);
        return payment;
    }

    private static JsonObject cashMethod() {
        JsonObject cash = new JsonObject();
        cash.addProperty("type", "CASH");
        cash.addProperty("system_name", "cash");
        cash.addProperty("is_default", true);
        return cash;
    }

    /** The class's tariff: what a ride costs to start, per km and per minute, and at least. */
    private static String tariff(String country, ServiceClass service) {
        return money(country, service.base) + " to start, " + money(country, service.perKm) + " a km, "
            + money(country, service.perMinute) + " a minute; at least " + money(country, service.minimum);
    }

    /** The fare of a ride of this length and time, part by part as price() adds it up. */
    private static String fareParts(String country, ServiceClass service, double metres, long seconds) {
        String parts = money(country, service.base) + " start + "
            + money(country, Math.round(service.perKm * metres / 10) / 100.0) + " for " + String.format(Locale.US, "%.1f km", metres / 1000)
            + " + " + money(country, Math.round(service.perMinute * seconds / 0.6) / 100.0) + " for " + String.format(Locale.US, "%.1f min", seconds / 60.0);
        double fare = service.base + service.perKm * metres / 1000 + service.perMinute * seconds / 60.0;
        return fare < service.minimum ? parts + "; the minimum fare " + money(country, service.minimum) + " applies"
            : parts + " = " + money(country, price(service, metres, seconds));
    }

    /** The tariff of the class for a ride of this length and time, never below its minimum. */
    private static double price(ServiceClass service, double metres, long seconds) {
        double fare = service.base + service.perKm * metres / 1000 + service.perMinute * seconds / 60.0;
        return Math.round(Math.max(service.minimum, fare) * 100) / 100.0;
    }

    private static String currency(String country) {
        return "GB".equalsIgnoreCase(country) ? "GBP" : "IL".equalsIgnoreCase(country) ? "ILS" : "EUR";
    }

    private static String currencySymbol(String country) {
        return "GB".equalsIgnoreCase(country) ? "\u00a3" : "IL".equalsIgnoreCase(country) ? "\u20aa" : "\u20ac";
    }

    private static String money(String country, double amount) {
        return currencySymbol(country) + String.format(Locale.US, "%.2f", amount);
    }

    /** The length of the route through the points, along the roads. */
    private static double routeMetres(List<double[]> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += distanceMetres(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        }
        return metres * ROAD_FACTOR;
    }

    /** The points in the encoded polyline format that the app's map decodes. */
    private static String polyline(List<double[]> points) {
        StringBuilder text = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lon = Math.round(point[1] * 1e5);
            encode(lat - lastLat, text);
            encode(lon - lastLon, text);
            lastLat = lat;
            lastLon = lon;
        }
        return text.toString();
    }

    private static void encode(long value, StringBuilder text) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            text.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        text.append((char) (rest + 63));
    }

    private static double latOf(JsonObject place) {
        return place.get("lat").getAsDouble();
    }

    private static double lonOf(JsonObject place) {
        JsonElement lon = place.has("lon") ? place.get("lon") : place.get("lng");
        return lon == null ? 0 : lon.getAsDouble();
    }

    /** The server's clock: real time, running timeScale times as fast since the last change of scale. */
    private long now() {
        return clockBase + Math.round((System.currentTimeMillis() - realBase) * timeScale);
    }

    /**
     * Makes the server's clock run faster from now on, e.g. 60 for a minute of ride each second;
     * the orders move on by it.
     */
    public synchronized void setTimeScale(double scale) {
        clockBase = now();
        realBase = System.currentTimeMillis();
        timeScale = scale;
    }

    // ---- drivers

    /**
     * The free drivers of the fleet within the asked radius (1.5 km when none is given), nearest
     * first, at most "count". Where the fleet has too few drivers near the point, new drivers come
     * on duty around it, and stay where they are for the next calls.
     */
    private Reply nearbyDrivers(Call call) {
        double lat = Double.parseDouble(call.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(call.query.getOrDefault("lon", "0"));
        double radius = call.query.containsKey("radius") ? Double.parseDouble(call.query.get("radius")) : 1500;
        int count = call.query.containsKey("count") ? Integer.parseInt(call.query.get("count")) : 10;
        List<Driver> near = driversNear(lat, lon, radius);
        if (near.size() < MIN_DRIVERS_NEAR) {
            for (int i = near.size(); i < MIN_DRIVERS_NEAR; i++) {
                fleet.add(newDriver(lat, lon, Math.min(radius, 1500)));
            }
            near = driversNear(lat, lon, radius);
        }
        JsonArray drivers = new JsonArray();
        for (Driver driver : near.subList(0, Math.min(count, near.size()))) {
            JsonObject fix = new JsonObject();
            fix.addProperty("bearing", driver.bearing);
            fix.addProperty("lat", driver.lat);
            fix.addProperty("lon", driver.lon);
            fix.addProperty("ts", System.currentTimeMillis() / 1000L);
            JsonArray fixes = new JsonArray();
            fixes.add(fix);
            JsonObject item = new JsonObject();
            item.addProperty("driver_id", String.valueOf(driver.id));
            item.addProperty("eta_seconds", etaSeconds(distanceMetres(lat, lon, driver.lat, driver.lon)));
            item.add("locations", fixes);
            drivers.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("drivers", drivers);
        return Reply.ok(answer);
    }

    /**
     * Where the drivers of the rider's orders are now: on the way to the pickup, at it, or on the
     * route, by the time their order has reached. "order_ids" and "driver_ids" are comma-separated.
     */
    private Reply driverLocations(Call call) {
        List<String> orderIds = List.of(call.query.getOrDefault("order_ids", "").split(","));
        List<String> driverIds = List.of(call.query.getOrDefault("driver_ids", "").split(","));
        JsonArray drivers = new JsonArray();
        for (Order order : call.account.orders) {
            advance(order);
            if (order.driver == null || !orderIds.contains(String.valueOf(order.id))
                    && !driverIds.contains(String.valueOf(order.driver.id))) {
                continue;
            }
            double[] at = driverPosition(order);
            JsonObject fix = new JsonObject();
            fix.addProperty("bearing", order.driver.bearing);
            fix.addProperty("lat", at[0]);
            fix.addProperty("lon", at[1]);
            fix.addProperty("ts", now() / 1000L);
            JsonArray fixes = new JsonArray();
            fixes.add(fix);
            JsonObject item = new JsonObject();
            item.addProperty("driver_id", String.valueOf(order.driver.id));
            if ("Confirmed".equals(order.status)) {
                item.addProperty("eta_seconds", Math.max(0, (order.assignedAt + order.pickupSeconds * 1000L - now()) / 1000L));
            }
            item.add("locations", fixes);
            drivers.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("drivers", drivers);
        return Reply.ok(answer);
    }

    /** The driver's point on the straight way from where it was assigned to the pickup, then on the route. */
    private double[] driverPosition(Order order) {
        double[] from = {order.driver.lat, order.driver.lon};
        double[] pickup = {latOf(order.origin), lonOf(order.origin)};
        JsonObject end = order.destination == null ? order.origin : order.destination;
        double[] drop = {latOf(end), lonOf(end)};
        long now = now();
        switch (order.status) {
            case "Confirmed":
                return between(from, pickup, (now - order.assignedAt) / (order.pickupSeconds * 1000.0));
            case "Waiting":
                return pickup;
            case "Driving":
                return between(pickup, drop, (now - order.startedAt) / (order.routeSeconds * 1000.0));
            case "Completed":
                return drop;
            default:
                return from;
        }
    }

    private static double[] between(double[] from, double[] to, double fraction) {
        double f = Math.max(0, Math.min(1, fraction));
        return new double[] {from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f};
    }

    private List<Driver> driversNear(double lat, double lon, double radius) {
        List<Driver> near = new ArrayList<>();
        for (Driver driver : fleet) {
            if (driver.orderId == 0 && distanceMetres(lat, lon, driver.lat, driver.lon) <= radius) {
                near.add(driver);
            }
        }
        near.sort(Comparator.comparingDouble(d -> distanceMetres(lat, lon, d.lat, d.lon)));
        return near;
    }

    private Driver newDriver(double lat, double lon, double radius) {
        Driver driver = new Driver();
        driver.id = ++lastDriverId;
        double distance = radius * Math.sqrt(random.nextDouble());
        double angle = 2 * Math.PI * random.nextDouble();
        driver.lat = lat + distance * Math.cos(angle) / METRES_PER_DEGREE;
        driver.lon = lon + distance * Math.sin(angle) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat)));
        driver.bearing = random.nextInt(360);
        driver.phone = "+44 7700 9" + String.format(Locale.US, "%05d", driver.id % 100_000);
        driver.name = DRIVER_NAMES[random.nextInt(DRIVER_NAMES.length)];
        driver.car = CARS[random.nextInt(CARS.length)];
        driver.plate = String.format(Locale.US, "%c%c%02d %c%c%c", 'A' + random.nextInt(26), 'A' + random.nextInt(26),
                random.nextInt(100), 'A' + random.nextInt(26), 'A' + random.nextInt(26), 'A' + random.nextInt(26));
        return driver;
    }

    /** Seconds to cover the distance through town at the server's average speed. */
    private static long etaSeconds(double metres) {
        return Math.max(60, Math.round(metres * ROAD_FACTOR / AVERAGE_SPEED_METRES_PER_SECOND));
    }

    /** Great-circle distance between two points, in metres. */
    private static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- plumbing

    private interface Handler {
        Reply answer(Call call);
    }

    private record Route(String method, Pattern path, boolean signedIn, Handler handler) {
    }

    private void route(String method, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, Pattern.compile("/" + path), signedIn, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = Reply.error(500, 500, "The server could not answer: " + e);
        }
        byte[] bytes = reply.image != null ? reply.image : (reply.page != null ? reply.page : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.image != null ? "image/jpeg"
            : (reply.page != null ? "text/html" : "application/json") + "; charset=utf-8");
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) {
                continue;
            }
            Call call = new Call();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                call.params.add(URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8));
            }
            call.query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
            call.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            if (route.signedIn) {
                call.account = bearer(exchange);
                if (call.account == null) {
                    return Reply.error(401, 401, "Sign in first.");
                }
                if (route.path.pattern().contains("/phone/(") && !call.account.phone.equals(call.phone())) {
                    return Reply.error(403, 403, "This session belongs to another phone number.");
                }
            }
            return route.handler.answer(call);
        }
        if (pathKnown) {
            return Reply.error(405, 405, "Method not allowed: " + exchange.getRequestMethod() + " " + path);
        }
        return Reply.error(404, 404, "No such endpoint: " + exchange.getRequestMethod() + " " + path);
    }

    private Account bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "bearer ", 0, 7)) {
            // the old API layer signs its calls with the session token of its own header instead
            String session = exchange.getRequestHeaders().getFirst("X-User-Session-Token");
            return session == null ? null : accessTokens.get(session.trim());
        }
        return accessTokens.get(header.substring(7).trim());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static String stringOf(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String stringOr(JsonObject json, String key, String fallback) {
        String value = stringOf(json, key);
        return value == null ? fallback : value;
    }

    private static int intOf(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String isoDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** One request: the path's values (the phone first where the path has one), query and body. */
    private static final class Call {
        final List<String> params = new ArrayList<>();
        Map<String, String> query;
        JsonObject body;
        Account account;

        String phone() {
            return digits(params.get(0));
        }
    }

    /** An answer: the status and the body; "rc" 0 marks success, as the app's ApiError reads it. */
    private static final class Reply {
        final int status;
        final JsonObject body;
        final String page;
        /** An image (JPEG) the answer carries instead of a body or page. */
        byte[] image;
        /** Headers the answer carries besides its content type. */
        final Map<String, String> headers = new HashMap<>();

        private Reply(int status, JsonObject body, String page) {
            this.status = status;
            this.body = body;
            this.page = page;
        }

        private Reply(int status, JsonObject body) {
            this(status, body, null);
        }

        static Reply page(String html) {
            return new Reply(200, null, html);
        }

        static Reply image(byte[] jpeg) {
            Reply reply = new Reply(200, null, null);
            reply.image = jpeg;
            return reply;
        }

        static Reply ok(JsonObject body) {
            body.addProperty("rc", 0);
            return new Reply(200, body);
        }

        static Reply error(int status, int rc, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("rc", rc);
            body.addProperty("error", message);
            return new Reply(status, body);
        }
    }

    private static final class Challenge {
        String code;
        long issuedAt;
        int tries;
        String countryCode;
        /** The signed-in rider who asked to move to the challenged number, or null for a sign-in. */
        Account changing;
    }

    private static final class Account {
        int id;
        String phone;
        /** Names the account in its page's delete link. */
        String deleteTicket;
        String firstName;
        String lastName;
        String email;
        String countryCode;
        String language;
        String sessionId;
        boolean pushEnabled;
        /** The device's push token, as the app last sent it. */
        String pushToken;
        boolean ridePush = true;
        /** The default tip of auto-pay, null while it is off. */
        Integer autoPayTip;
        /** The profile's photo (JPEG), null until he uploads one, and the token of its address. */
        byte[] photo;
        String photoToken;
        boolean marketingPush;
        boolean marketingEmail;
        double lat;
        double lon;
        final List<Favourite> favourites = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<ActiveCoupon> coupons = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<Debt> debts = new ArrayList<>();
        String inviteCode;
        /** The business leads the rider sent (global-b2b/leads), as sent. */
        final List<JsonObject> leads = new ArrayList<>();
        /** The ids of the legal documents he accepted. */
        final List<String> acceptedDocuments = new ArrayList<>();
    }

    /** An amount a rider owes, and the card whose charge was declined. */
    private static final class Debt {
        double amount;
        Card card;
    }

    /** A card a rider added: what the vault kept of it. */
    private static final class Card {
        String id;
        String lastDigits;
        String type;
        long expiresAt;
        boolean isDefault;
        /** Its issuer asks for a 3-D Secure step when it is added or pays a debt. */
        boolean challenged;
        /** Its issuer declines it: the save is refused. */
        boolean declined;
    }

    /** A card's 3-D Secure step: whose card, what waits for it, and whether the rider has confirmed it on the step's page. */
    private static final class SecureStep {
        Account account;
        Card card;
        Runnable then;
        boolean done;
    }

    /** A rider's place in a company's business account. */
    private static final class Employment {
        int companyId;
        String company;
        String department;
        String contactName;
        String contactPhone;
        String employeeUuid;
    }

    /** A rider's join to a company's account that waits for the mailed link. */
    private static final class PendingJoin {
        Account account;
        Employment company;
    }

    /** A coupon code the server has issued. */
    private static final class Coupon {
        int id;
        String code;
        double amount;
        int validDays;
    }

    /** A coupon an account has activated, and what is left of its amount. */
    private static final class ActiveCoupon {
        Coupon coupon;
        long activatedAt;
        double remaining;
        int usages;

        long expiresAt() {
            return activatedAt + coupon.validDays * 24L * 3600 * 1000;
        }
    }

    private static final class Order {
        long id;
        Account rider;
        ServiceClass service;
        JsonObject origin;
        JsonObject destination;
        String note;
        JsonObject sent;
        String country;
        String status;
        long createdAt;
        /** The booked pickup time of a ride ordered for later, 0 for a ride now. */
        long scheduledAt;
        long assignedAt;
        long startedAt;
        long endedAt;
        long cancelledAt;
        long pickupSeconds;
        double routeMetres;
        long routeSeconds;
        double cost;
        int cancellationReason;
        int rating;
        /** The rider hid it from his history. */
        boolean hidden;
        /** The reasons (ids) the rider gave with the rating. */
        List<Integer> ratingReasons = new ArrayList<>();
        Driver driver;
        /** The token of the ride's share link, once the rider shared it. */
        String shareToken;
        boolean trackingLinkShared;
        int emergencyCalls;
        List<String> safetyReports = new ArrayList<>();
        /** The messages (ids) the rider sent to the driver. */
        List<Integer> driverMessages = new ArrayList<>();

        boolean isFinal() {
            return "Completed".equals(status) || "Cancelled".equals(status) || "Rejected".equals(status);
        }
    }

    /** A favourite place: "home", "work" or "other", and its location as the app sent it. */
    private record Favourite(int id, String name, String type, JsonObject location) {
        double lat() {
            return location.has("lat") ? location.get("lat").getAsDouble() : 0;
        }

        double lon() {
            return location.has("lon") ? location.get("lon").getAsDouble() : 0;
        }
    }

    /** An order of a class taken by a code, waiting for the driver the rider gives the code to. */
    private static final class RideRequest {
        String id;
        Account rider;
        ServiceClass service;
        String code;
        long createdAt;
        long expiresAt;
        String paymentType;
        JsonArray stops;
        boolean cancelled;
    }

    /** A legal document to accept: its id, title, text with a link, and the class (its id) it is of, or null for all. */
    private record LegalDocument(String id, String title, String text, String linkText, Integer classId) {
    }

    private record ServiceClass(int id, String category, String name, int seats, int luggage,
                                double base, double perKm, double perMinute, double minimum) {
        String uuid() {
            return "class-" + id;
        }
    }

    private static final class Driver {
        int id;
        String name;
        String car;
        String plate;
        String phone;
        double lat;
        double lon;
        int bearing;
        long orderId;
    }
}
