package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.createSession: the device, its push token and notification setting, the user's
 * language, country, default card and position. ApiClient.createSession fills it in this order.
 */
class SessionRequest(
    @SerializedName("device_id") private val deviceId: String?,
    @SerializedName("device_model") private val deviceModel: String?,
    @SerializedName("os_version") private val osVersion: String?,
    @SerializedName("push_token") private val pushToken: String?,
    @SerializedName("device_name") private val deviceName: String?,
    @SerializedName("screen_id") private val screenId: String?,
    @SerializedName("version") private val version: Int,
    @SerializedName("notification_preference") private val notificationPreference: Int,
    @SerializedName("language") private val language: String?,
    @SerializedName("country_code") private val countryCode: String?,
    @SerializedName("default_card") private val defaultCard: String?,
    @SerializedName("lat") private val lat: Double,
    @SerializedName("lon") private val lon: Double,
    @SerializedName("employee_uuid") private val employeeUuid: String?,
    @SerializedName("user_id") private val userId: String?,
    @SerializedName("platform") private val platform: String,
    @SerializedName("referral_code") private val referralCode: String,
)
