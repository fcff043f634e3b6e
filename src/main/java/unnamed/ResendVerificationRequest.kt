/*
 * Builds the body of a request to resend a verification code, which Gson writes under the
 * snake_case names in each @SerializedName. The caller supplies the country code, phone prefix and
 * resend method. The device tag is fixed. Registration origin, client id, AppsFlyer id and gaid
 * come from app-wide singletons.
 */
package unnamed

import com.appsflyer.AppsFlyerLib
import com.veldevia.android.enums.Enums.ResendMethod
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import com.google.gson.annotations.SerializedName

class ResendVerificationRequest(
    countryCode: String,
    countryCodeNumber: Int,
    resendMethod: ResendMethod
) {
    @SerializedName("registration_origin")
    private var registrationOrigin: String = ""


    @SerializedName("method")
    private var resendMethod: String = ""

    @SerializedName("client_device_unique_id")
    private var clientDeviceUniqueId: String = ""

    @SerializedName("device_tag")
    private var deviceTag: String = ""


    @SerializedName("appsflyer_uid")
    private var appsflyerUid: String = ""

    @SerializedName("gaid")
    private var gaid: String = ""


    @SerializedName("country_code")
    private var countryCode: String = ""


    @SerializedName("country_phone_prefix")
    private var countryPhonePrefix: Int = 0

    /**
     * Runs once, at construction, so the singletons are read when the request is built. The this.
     * prefix is needed where a parameter has the same name as a property.
     */
    init {
        this.countryCode = countryCode
        this.countryPhonePrefix = countryCodeNumber
        // Without a stored origin, getRegistrationOriginOrDefault sets "organic" and that is used.
        this.registrationOrigin = ApplicationSettings.getInstance().getRegistrationOrigin() ?: ApplicationSettings.getInstance()
            .getRegistrationOriginOrDefault()
        this.resendMethod = resendMethod.method
        // A null client id, AppsFlyer id or gaid is sent as an empty string rather than left out.
        this.clientDeviceUniqueId = AppProfile.getInstance().getClientUniqueId() ?: ""
        this.deviceTag = "android_ww"
        this.appsflyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(GettApplication.getAppContext()) ?: ""
        this.gaid = AppProfile.getInstance().refreshLastGaid() ?: ""
    }
}
