/*
 * Groups shared constants in a final class whose private constructor blocks instantiation, so they
 * are only read statically: order state names, path strings under one common prefix, a
 * notification id, two action codes and message parameter keys.
 */
package com.veldevia.android.common;

public final class Constants {

    private Constants() {
        // Not invoked Constructor
    }

    // Order States
    public static final String Cancelled = "Cancelled";
    /**
     * Each state's text equals its field name, e.g. Completed holds "Completed"; the text, not the
     * field name, is what any string comparison sees.
     */
    public static final String Completed = "Completed";
    public static final String Waiting = "Waiting";
    public static final String Confirmed = "Confirmed";
    public static final String Driving = "Driving";
    public static final String Pending = "Pending";
    public static final String Rejected = "Rejected";
    public static final String Routing = "Routing";
    public static final String CareReq = "CareReq";
    public static final String DriverRate = "DriverRate";
    public static final String Unknown = "Unknown";

    //Notification ID
    public static final int WATCH_NOTIFICATION_ID = 2;

    //Paths
    public static final String I_BE_RIGHT_THERE_PATH = "/gettaxi/i_be_right_there";
    public static final String ORDER_UPDATE_PATH = "/gettaxi/order/update";
    public static final String ORDER_CANCELED_PATH = "/gettaxi/order_canceled";
    public static final String ORDER_LOCATING_ERROR_PATH = "/gettaxi/order/locating/error";
    public static final String LOCATING_YOU_PATH = "/gettaxi/locating_you";
    public static final String LOCATING_YOU_ERROR_PATH = "/gettaxi/locating_you_error";
    public static final String ORDER_TAXI_PATH = "/gettaxi/order_taxi";
    /**
     * Some paths extend others, e.g. ORDER_TAXI_SUCCESS_PATH is ORDER_TAXI_PATH plus "/success",
     * so a prefix test on ORDER_TAXI_PATH also matches its success and error paths.
     */
    public static final String ORDER_TAXI_SUCCESS_PATH = "/gettaxi/order_taxi/success";
    public static final String ORDER_TAXI_ERROR_PATH = "/gettaxi/order_taxi/error";
    public static final String RATE_DRIVER_PATH = "/gettaxi/rate_driver";


    //watch action
    public static final int I_BE_RIGHT_THERE_CODE = 101;
    /**
     * The two action codes, 101 and 102, differ from each other and from the notification id 2.
     */
    public static final int SHOW_RATE_DRIVER = 102;

    // Message parameters
    public static final String PARAM_COMMAND = "param_command";
    /**
     * Each key's text is its field name in lower case, e.g. PARAM_RIDE_ID holds "param_ride_id".
     */
    public static final String PARAM_STATUS = "param_status";
    public static final String PARAM_MESSAGE = "param_message";
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_ADDRESS = "param_address";
    public static final String PARAM_IMAGE = "param_image";
    public static final String PARAM_OPTIONAL = "param_optional";
    public static final String PARAM_DRIVER_NAME = "param_driver_name";
    public static final String PARAM_RIDE_ID = "param_ride_id";
}
