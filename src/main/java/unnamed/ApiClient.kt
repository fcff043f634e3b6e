/*
 * Sends every rider backend request through Retrofit and turns each raw Response into a typed
 * ApiError subclass or a ResponseException. An endpoint method builds a RiderApi in one of two
 * ways: with buildRetrofit, which uses the class-level gson, or with createService and one of the
 * createXGson builders, each of which registers a type adapter for its response class. The
 * resulting Observable then goes through mapResponse. ResponseCallbackMapper reads the status,
 * reports success or failure to AnalyticsEventTracker, parses error bodies through parseErrorBody
 * and checks the body's errorCode in handleResponse. No OkHttpClient or Retrofit instance is
 * cached: each endpoint call builds new ones and reads the server URL and stored user phone from
 * ApplicationSettings at that moment.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap

import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.DeviceProfile
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.utils.generateNotificationPreference
import com.veldevia.android.legacy.utils.migrateUserToPush
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.model.PromotionRowResponse
import com.veldevia.android.redesign.model.ReferenceNameSerializer
import com.veldevia.android.redesign.model.RideOrderRequest
import com.veldevia.android.redesign.model.aggregated.AggregatedTypeAdapter
import com.veldevia.android.redesign.model.marketing.UpdateMarketingSubscriptionsRequest
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.model.response.DeleteCreditCardResponse
import com.veldevia.android.redesign.model.response.RideDetailsResponse
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.model.response.UpdateAutoPayDuringRideResponse
import com.veldevia.android.redesign.model.search.SearchConfigurationProvider
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.network.exceptions.RefreshTokenException
import com.veldevia.android.redesign.network.protocols.typeadapter.CCPoisTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.CreateOrderAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.CreateSessionTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.DeleteCreditCardAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.FavoritesTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.GlobalConfigurationTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.OutStandingBalanceAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.PayDebtAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.RIdeDetailsTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.TransactionsDetailsAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.UpdateAutoPayDuringRideAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.UpdateDestinationTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.UserLoyaltyStatusTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.UserRideHistoryTypeAdapter
import com.veldevia.android.redesign.ui.creditcard.model.addcard.AddCreditCardTypeAdapter
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardRequest
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardTypeAdapter
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.maps.model.LatLng
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Raw implementation for all Rider API's
 */
class ApiClient(val context: Context) : LocationRequests, UserInfoProvider {

    /**
     * Shared default Gson. buildRetrofit registers it, buildService falls back to it when no
     * custom Gson is given, and parseErrorBody uses it for every error body. Because it is a var,
     * assigning a new instance changes all three for calls made afterwards, but not for services
     * already built.
     */
    var gson: Gson = createDefaultGson()

    /**
     * Every read returns a brand-new builder with new interceptor instances and a new base client,
     * so configuring the result of one read has no effect on the next.
     */
    val clientBuilder: OkHttpClient.Builder
        get() {
            return createRetrofitBuilderDefault()
        }

    /**
     * Each call creates new interceptor instances in this fixed order. Only
     * NetworkStateInterceptor receives this ApiClient and is registered through addNetworkInterceptor
     * instead of addInterceptor.
     */
    fun createRetrofitBuilderDefault(): OkHttpClient.Builder {
        // createHttpClient deletes any existing http-cache directory while it builds, so every
        // builder produced here also runs that cleanup.
        val builder = createHttpClient().newBuilder()
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(AuthInterceptor())
        builder.addInterceptor(LocaleInterceptor())
        // OkHttp runs all application interceptors, including Error, ApiLog and Retry added after
        // this line, before any network interceptor, so this one sits closest to the network
        // whatever its position in this list.
        builder.addNetworkInterceptor(NetworkStateInterceptor(this))
        builder.addInterceptor(ErrorInterceptor())
        builder.addInterceptor(ApiLogInterceptor())
        builder.addInterceptor(RetryInterceptor())
        return builder
    }

    /**
     * Only this override parses with createPlainGson, so the response is read without any custom
     * type adapter. isSingle true sends "origin" as the last argument and false sends null.
     */
    override fun requestLocation(
        userPhone: String,
        lat: Double,
        lon: Double,
        isSingle: Boolean,
    ): Observable<LocationResponse> =
        mapResponse(
            createService(createPlainGson()).getLocations(userPhone, lat, lon, if (isSingle) "origin" else null),
            LocationResponse::class.java
        )

    /**
     * Reads the token through the application-wide context, not through the context this ApiClient
     * was built with.
     */
    override fun getToken(): String? {
        val context = GettApplication.getContext()
        return AppInitializer.getToken(context)
    }

    /**
     * A null stored refresh token comes back as an empty string.
     */
    override fun getRefreshToken(): String {
        val context = GettApplication.getContext()
        return AppInitializer.getRefreshToken(context) ?: ""
    }

    /**
     * Runs the refresh synchronously through UserApiService with the phone stored in
     * ApplicationSettings and the grant type "refresh_token". If the returned data is not an
     * AuthTokenResponse3, a blank instance is returned instead of an error. Any exception is
     * logged and rethrown as ApiException with code 1 and the original message.
     */
    @Throws(ApiException::class)
    override fun refreshAuthToken(phone: String): AuthTokenResponse3 {
        try {
            val userApiService: ServerApi = UserApiService()
            // The ApiResponse collects status, data and error, but only its data decides what is
            // returned.
            val userResponse = ApiResponse()
            val response = userApiService.refreshAuthToken(ApplicationSettings.getInstance().userPhone, "refresh_token", null)
            userResponse.httpCode = response.statusCode
            userResponse.data = response.data
            Logger.debug("Token GetAccessTokenTask")
            userResponse.error = response.error
            return userResponse.data as? AuthTokenResponse3 ?: AuthTokenResponse3()
        } catch (e: Exception) {
            Logger.logException(e)
            throw ApiException(1, e.message, null)
        }
    }

    /**
     * Same settings as createDefaultGson. Dates use the pattern yyyy-MM-dd'T'HH:mm:ssZ, fields map
     * from camelCase to lower-case snake_case (userPhone ↔ user_phone), and
     * DeserializationExclusionStrategy applies only when reading. Each call returns a new
     * instance.
     */
    fun createPlainGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /**
     * This is the default Gson converter that is used if no specific one exist.
     */
    fun createDefaultGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    /**
     * Builds a new client with 30-second connect and read timeouts and retry on connection
     * failure; no response cache is installed. Each call also removes any http-cache directory
     * under the app's files directory.
     */
    fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder().apply {
            connectTimeout(30_000, TimeUnit.MILLISECONDS)
            readTimeout(30_000, TimeUnit.MILLISECONDS)
            retryOnConnectionFailure(true)
            // context is also held by the constructor property, so get() on this freshly created
            // reference returns that context. If filesDir were null, dir would be null and
            // File(null, "http-cache") would name a path relative to the process working
            // directory.
            val dir = WeakReference(context).get()?.filesDir?.absolutePath
            val httpCacheDirectory = File(dir, "http-cache")
            if (httpCacheDirectory.exists()) {
                httpCacheDirectory.deleteRecursively()
            }
        }.build()

    /**
     * Same as createDefaultGson plus one adapter, so only AggregatedResponse is read by
     * AggregatedTypeAdapter. Every createXGson builder below follows this pattern for exactly one
     * response class, and every other type falls back to default Gson reflection.
     */
    fun createAggregatedGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(AggregatedResponse::class.java, AggregatedTypeAdapter())
            .create()

    /**
     * CreateSessionResponse, returned by createSession, is read by CreateSessionTypeAdapter.
     */
    fun createSessionGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CreateSessionResponse::class.java, CreateSessionTypeAdapter())
            .create()

    /**
     * Shared by createOrder and getCreateOrderState, so both the creation response and the
     * request-state response go through CreateOrderAdapter.
     */
    fun createOrderGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CreateOrderResponse::class.java, CreateOrderAdapter())
            .create()

    /**
     * FixPriceEntity, returned by getFixPrice after a destination update, is read by
     * UpdateDestinationTypeAdapter.
     */
    fun createFixPriceGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(FixPriceEntity::class.java, UpdateDestinationTypeAdapter())
            .create()

    /**
     * The SearchConfiguration is captured by the adapter when this Gson is built, so a different
     * configuration needs a new Gson. A null configuration is passed through unchanged.
     */
    fun createFavoritesGson(searchConfiguration: SearchConfiguration?): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(UserFavouritesList::class.java, FavoritesTypeAdapter(searchConfiguration))
            .create()

    /**
     * Used only by saveCreditCard. saveCreditCardRequest parses its response with
     * SaveCreditCardParser instead.
     */
    fun createSaveCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(SaveCreditCardResponse::class.java, SaveCreditCardTypeAdapter())
            .create()

    /**
     * Payment, returned by getPayment, is read by TransactionsDetailsAdapter.
     */
    fun createTransactionsGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Payment::class.java, TransactionsDetailsAdapter())
            .create()

    /**
     * UpdateAutoPayDuringRideResponse, returned by updateAutoPay, is read by
     * UpdateAutoPayDuringRideAdapter.
     */
    fun createAutoPayGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(UpdateAutoPayDuringRideResponse::class.java, UpdateAutoPayDuringRideAdapter())
            .create()

    /**
     * OutstandingBalance, returned by getOutstandingBalance, is read by OutStandingBalanceAdapter.
     */
    fun createBalanceGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(OutstandingBalance::class.java, OutStandingBalanceAdapter())
            .create()

    /**
     * The adapter is registered on GatewayRequestParams, the response type of submitCardRequest,
     * not on the AddCreditCardRequest that is sent.
     */
    fun createAddCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(GatewayRequestParams::class.java, AddCreditCardTypeAdapter())
            .create()

    /**
     * DeleteCreditCardResponse, returned by deleteCreditCard, is read by DeleteCreditCardAdapter.
     */
    fun createDeleteCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(DeleteCreditCardResponse::class.java, DeleteCreditCardAdapter())
            .create()

    /**
     * PaymentMethodsListResponse, returned by fetchGlobalConfig, is read by
     * GlobalConfigurationTypeAdapter.
     */
    fun createGlobalConfigGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(PaymentMethodsListResponse::class.java, GlobalConfigurationTypeAdapter())
            .create()

    /**
     * Same per-configuration rule as createFavoritesGson, with CCPoisTypeAdapter reading
     * SearchResultsType for searchPlaces.
     */
    fun createSearchGson(searchConfiguration: SearchConfiguration?): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(
                SearchResultsType::class.java, CCPoisTypeAdapter(
                    searchConfiguration
                )
            )
            .create()

    /**
     * Shared by payDebt, reserveAndPay and payDebtAsync, so all three read PayDebtResponseBody
     * through PayDebtAdapter.
     */
    fun createDebtGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(PayDebtResponseBody::class.java, PayDebtAdapter())
            .create()

    /**
     * RideHistory, returned by getRideHistory, is read by UserRideHistoryTypeAdapter.
     */
    fun createRideHistoryGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(RideHistory::class.java, UserRideHistoryTypeAdapter())
            .create()

    /**
     * ApiResponse2, returned by getLoyaltyStatus, is read by UserLoyaltyStatusTypeAdapter.
     */
    fun createLoyaltyGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ApiResponse2::class.java, UserLoyaltyStatusTypeAdapter())
            .create()

    /**
     * RideDetailsResponse, returned by getRideDetails, is read by RIdeDetailsTypeAdapter.
     */
    fun createRideDetailsGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(RideDetailsResponse::class.java, RIdeDetailsTypeAdapter())
            .create()

    /**
     * Uses the given base url, or the entry point server url from the settings when it is empty.
     */
    fun createRetrofitBuilder(baseUrl: String): Retrofit.Builder {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException when the URL's path does not
        // end in "/", so both the argument and the stored server URL must end that way.
        return Retrofit.Builder().run {
            if (baseUrl.isNotEmpty()) {
                baseUrl(baseUrl)
            } else {
                baseUrl(ApplicationSettings.getInstance().serverUrl)
            }
        }
    }

    /**
     * Uses the class-level gson and, unlike buildService, adds a second factory,
     * GsonConverterFactory.create(), after the one built from gson.
     */
    fun buildRetrofit(baseUrl: String = serverUrl): Retrofit {
        // Retrofit asks converter factories in the order they were added, so the class-level gson
        // is offered every body type before the plain factory. A new OkHttpClient is built on each
        // call through clientBuilder. The default baseUrl is read from the companion at the moment
        // of the call.
        return createRetrofitBuilder(baseUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun buildService(costumeGson: Gson?, baseUrl: String): RiderApi {
        // The client comes from this local builder rather than from clientBuilder; both are made
        // by createRetrofitBuilderDefault, so the interceptor chain is the same.
        val builder = createRetrofitBuilderDefault()
        return createRetrofitBuilder(baseUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(costumeGson ?: gson))
            .build()
            .create(RiderApi::class.java)
    }

    fun createService(costumeGson: Gson?): RiderApi {
        // The server URL is read from ApplicationSettings on each call, so a changed URL takes
        // effect for the next service created.
        return buildService(costumeGson, serverUrl)
    }

    fun requestVerificationCode(userPhone: String, countryCode: String?): Observable<ApiError> {
        // A null countryCode is sent as an empty string.
        return mapResponse(
            buildRetrofit(serverUrl).create(RiderApi::class.java).getServerUrl(countryCode ?: "", userPhone),
            ApiError::class.java
        )
    }

    fun fetchOrderStatus(orderId: Long, envId: String): Observable<SharingResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The phone comes from ApplicationSettings, not from a parameter, and goes into
        // SharingRequest with the order id and envId.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.createSharing(SharingRequest(orderId, userPhone, envId)),
            SharingResponse::class.java
        )
    }

    fun updateFavorites(userPhone: String, favExternalIds: String): Observable<ApiError> {
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java)
                .deleteFavorite(userPhone, DeleteFavoriteRequest(favExternalIds)),
            ApiError::class.java
        )
    }

    /**
     * Enabled API for join operation
     */
    fun getUserAccountStatus(userAccountEmail: String): Observable<JoinResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The email is wrapped in JoinUser, which is wrapped in JoinExistingAccountReqBody.
        return mapResponse(
            service.joinGlobalB2b(JoinExistingAccountReqBody(JoinUser(userAccountEmail))),
            JoinResponse::class.java
        )
    }

    /**
     * Verify entered code
     */
    fun verifyTempCode(tempCode: String): Observable<ActivateResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The code is sent with the stored phone inside AccountDeletionRequest, with its second
        // argument fixed to true.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyMfaCode(
                userPhone,
                AccountDeletionRequest(tempCode, true)
            ), ActivateResponse::class.java
        )
    }

    fun getPayment(phone: String, orderId: Long): Observable<Payment> {
        // The service uses the transactions Gson, so the Payment is built by
        // TransactionsDetailsAdapter.
        val service = createService(createTransactionsGson())
        return mapResponse(
            service.getTransactionDetails(phone, orderId),
            Payment::class.java
        )
    }

    /** A one-time token for [globalUserId] (RiderApi.requestOtt, "global-b2b/ott"). */
    fun requestOtt(env: String, globalUserId: String): Observable<AuthTokenResponse> {
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).requestOtt(OttRequest(env, globalUserId)),
            AuthTokenResponse::class.java
        )
    }

    fun fetchGlobalUserData(env: String, globalUserId: String): Observable<BalanceTopUpResponse> {
        // env and globalUserId go into GlobalConfigurationReqBody for topUpBalance. The reply is
        // parsed as BalanceTopUpResponse by the class-level gson.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).topUpBalance(GlobalConfigurationReqBody(env, globalUserId)),
            BalanceTopUpResponse::class.java
        )
    }

    fun searchPlaces(
        userPhone: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration?,
        source: Int,
        searchedText: String
    ): Observable<SearchResultsType> {
        // Only 1 selects an origin search; any other value, such as 0 or 2, becomes "destination".
        val type = if (source == 1) "origin" else "destination"
        // Longitude is the first argument and latitude the second, each as its Double.toString
        // form, for example 32.08 → "32.08".
        val request = GeoLocation(lon.toString(), lat.toString(), type, searchedText)
        return mapResponse(
            createService(createSearchGson(searchConfiguration)).searchCreditCardPois(userPhone, request),
            SearchResultsType::class.java
        )
    }

    fun updateLanguage(): Observable<LanguageResponse> {
        // The preferred language is read when this method is called, not when the Observable is
        // subscribed.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java)
                .updateLanguage(PreferredLanguageRequest(LanguageUtils.getPreferredLanguage())),
            LanguageResponse::class.java
        )
    }

    fun getCompanyInfo(userPhone: String, type: String, companyId: Int): Observable<ReferenceList> {
        // userPhone, type and companyId are passed unchanged to getBillTo.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).getBillTo(userPhone, type, companyId),
            ReferenceList::class.java
        )
    }

    /**
     * Using for posting Push notifications status
     */
    fun setEnabled(phone: String, enabled: Boolean): Observable<ApiError> {
        // The enabled flag goes to setPushNotificationEnabled for the given phone; only a status
        // ApiError comes back.
        val service = buildRetrofit().create(RiderApi::class.java)
        return mapResponse(
            service.setPushNotificationEnabled(phone, enabled), ApiError::class.java
        )
    }

    fun setFavorites(
        userPhone: String,
        favorites: List<FavoriteGeocode>,
        searchConfiguration: SearchConfiguration?
    ): Observable<UserFavouritesList> {
        // Each FavoriteGeocode is converted in list order. An empty list sends a FavoritesResponse
        // with an empty list.
        val list = favorites.map { it.favoriteGeocodeToFavourite() }
        val body = FavoritesResponse(list)

        return mapResponse(
            createService(
                createFavoritesGson(
                    searchConfiguration
                )
            ).addFavorite(userPhone, body), UserFavouritesList::class.java
        )
    }

    fun saveFavorite(userPhone: String, fav: FavoriteGeocode): Observable<ApiError> {
        // The favorite's externalId selects the entry to update, and the same favorite, converted,
        // goes in the body.
        val favourite = fav.favoriteGeocodeToFavourite()
        val request = FavoriteInfo(favourite)
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).updateFavorite(userPhone, fav.externalId, request),
            ApiError::class.java
        )
    }

    fun registerUser(
        phone: String,
        registerUserReqBody: ResendVerificationRequest
    ): Observable<RegisterUserResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The request body is sent unchanged with the phone to requestOtpChallenge.
        return mapResponse(
            service.requestOtpChallenge(phone, registerUserReqBody),
            RegisterUserResponse::class.java
        )
    }

    fun getFavorites(
        userPhone: String,
        searchConfiguration: SearchConfiguration?
    ): Observable<UserFavouritesList> {
        // The reply is read by FavoritesTypeAdapter built with the given configuration.
        return mapResponse(
            createService(createFavoritesGson(searchConfiguration)).getFavorites(
                userPhone
            ), UserFavouritesList::class.java
        )
    }

    fun uploadData(data: ChatOpenedRequest): Observable<ApiError> {
        // The ChatOpenedRequest is posted as is to onChatOpened.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).onChatOpened(data),
            ApiError::class.java
        )

    }

    fun submitCardRequest(
        phone: String,
        request: AddCreditCardRequest
    ): Observable<GatewayRequestParams> {
        // The reply is read by AddCreditCardTypeAdapter into GatewayRequestParams.
        return mapResponse(
            createService(createAddCardGson()).addCreditCard(phone, request),
            GatewayRequestParams::class.java
        )
    }

    fun getCardConsent(cardId: String): Single<CreditCardConsentResponse> {
        // Single.fromObservable fails with NoSuchElementException if the Observable completes
        // without an item. The mapper builds every ResponseException from a new instance of the
        // requested class, so here the carried error is a CreditCardConsentResponse even when the
        // body did not parse, and onErrorReturn emits it as a normal result. Errors the call emits
        // before the mapper runs, such as a failed connection, are rethrown.
        return Single.fromObservable(
            mapResponse(
                buildRetrofit().create(RiderApi::class.java)
                    .postCreditCardConsent(CreditCardConsentRequest(cardId)),
                CreditCardConsentResponse::class.java
            )
        ).onErrorReturn { e ->
            (e as? ResponseException)?.error as? CreditCardConsentResponse ?: throw e
        }
    }

    fun getCardConsentOnError(cardId: String): Single<CreditCardConsentResponse> {
        // Same recovery as getCardConsent, but reads the stored consent state for cardId instead
        // of posting a new consent.
        return Single.fromObservable(
            mapResponse(
                buildRetrofit().create(RiderApi::class.java)
                    .getCreditCardConsentState(cardId),
                CreditCardConsentResponse::class.java
            )
        ).onErrorReturn { e ->
            (e as? ResponseException)?.error as? CreditCardConsentResponse ?: throw e
        }
    }

    fun deleteCreditCard(
        userPhone: String,
        cardId: String
    ): Observable<DeleteCreditCardResponse> {
        // cardId and phone go to removeCreditCard, and DeleteCreditCardAdapter reads the reply.
        return mapResponse(
            createService(createDeleteCardGson()).removeCreditCard(
                userPhone,
                cardId
            ), DeleteCreditCardResponse::class.java
        )
    }

    fun getPromotions(
        userPhone: String,
        lat: Double,
        lng: Double,
        employeeUUID: String?
    ): Observable<PromotionRowResponse> {
        // A null employeeUUID is passed through to getPromotion unchanged.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java)
                .getPromotion(userPhone, lat, lng, employeeUUID),
            PromotionRowResponse::class.java
        )
    }

    fun createSession(
        userPhone: String,
        latLng: LatLng
    ): Observable<CreateSessionResponse> {
        val appProfile = AppProfile.getInstance()
        // This runs before any profile field below is read, so whatever it changes in the profile
        // is already in place when the request is built.
        migrateUserToPush(appProfile)
        val deviceProfile = DeviceProfile.createFromDevice()
        // Values are positional for SessionRequest. The literal arguments, including 1, null and
        // "android", are sent unchanged on every session, the coordinates come from latLng, and a
        // null referral code becomes an empty string.
        val createSessionReqBody = SessionRequest(
            deviceProfile.generatedToken,
            deviceProfile.deviceTypeName,
            deviceProfile.osVersion,
            PushNotificationHelper.getPushToken(),
            AppHelper.getDeviceModel(),
            AppProfile.getInstance().screenId,
            1,
            generateNotificationPreference(
                AppProfile.getInstance().notificationsPreferences,
                AppHelper.getMajorMinorVersion()
            ),
            LanguageUtils.getPreferredLanguage(),
            ApplicationSettings.getInstance().countryCode,
            AppProfile.getInstance().defaultCard,
            latLng.latitude,
            latLng.longitude,
            null,
            UserIdStore.getUserId(),
            "android",
            AppProfile.getInstance().referralCode ?: ""
        )
        return mapResponse(
            createService(createSessionGson()).createSession(userPhone, createSessionReqBody),
            CreateSessionResponse::class.java
        )
    }

    fun createOrder(
        orderRequestBody: RideOrderRequest,
        createOrderUrl: String,
    ): Observable<CreateOrderResponse> {

        // The whole request body is written to the debug log through its toString.
        Logger.debug("createOrder - orderRequestBody - $orderRequestBody")

        val response =
            if (orderRequestBody.hasRefFields()) {
                // A bare GsonBuilder holding only ReferenceNameSerializer builds this tree, so the
                // date format, snake_case policy and exclusion strategy of the other builders do
                // not apply to it.
                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(RideOrderRequest::class.java, ReferenceNameSerializer())
                val jsonObject: JsonElement = gsonBuilder.create().toJsonTree(orderRequestBody)

                // The try only covers creating the Observable. A request that later fails reports
                // its error through the Observable and never reaches this fallback. If creating
                // the JSON call throws, the typed body is posted to the same URL instead.
                try {
                    createService(createOrderGson()).createOrderFromJsonUrl(createOrderUrl, jsonObject)
                } catch (e: Exception) {
                    createService(createOrderGson()).createOrderFromUrl(createOrderUrl, orderRequestBody)
                }
            } else {
                createService(createOrderGson()).createOrderFromUrl(createOrderUrl, orderRequestBody)
            }

        // Both branches share this mapping, and createOrderGson reads the reply through
        // CreateOrderAdapter.
        return mapResponse(response, CreateOrderResponse::class.java)
    }

    /**
     * Cancel order by request id
     */
    fun cancelRequest(requestID: String): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The request id is wrapped in RequestIdBody; no phone is sent.
        val cancelRideRequest = RequestIdBody(requestID)
        return mapResponse(service.cancelRideRequest(cancelRideRequest), ApiError::class.java)
    }

    /**
     * Cancel order by ride id
     */
    fun cancelRide(
        userPhone: String,
        orderId: Long,
        reasonId: Int
    ): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // Only the reason id goes into the body; the phone and order id are separate arguments.
        val cancellationReasonRequest = CancellationReasonRequest(reasonId)
        return mapResponse(
            service.submitCancellationReason(
                userPhone,
                orderId,
                cancellationReasonRequest
            ), ApiError::class.java
        )
    }

    fun getRideStatus(userPhone: String, orderId: Long): Observable<CancelOrderPayload> {
        // Calls RiderApi.cancelOrder for the phone and order and returns its CancelOrderPayload.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).cancelOrder(userPhone, orderId),
            CancelOrderPayload::class.java
        )
    }

    /**
     * Get order state by request id
     */
    fun getCreateOrderState(requestID: String): Single<CreateOrderResponse> {
        // Logs the request id, then applies the same recovery as getCardConsent: a
        // ResponseException carrying a CreateOrderResponse becomes a normal result, so a failed
        // state can be read from it.
        Logger.debug("createOrderState - requestID - $requestID")
        return Single
            .fromObservable(
                mapResponse(
                    createService(createOrderGson()).getRequestState(requestID),
                    CreateOrderResponse::class.java
                )
            )
            .onErrorReturn { e ->
                (e as? ResponseException)?.error as? CreateOrderResponse ?: throw e
            }

    }

    fun getRideDetails(rideId: Long): Observable<RideDetailsResponse> {
        val service = createService(createRideDetailsGson())
        // The phone comes from ApplicationSettings; only the ride id is a parameter.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(service.getRideDetails(userPhone, rideId), RideDetailsResponse::class.java)
    }

    fun updatePhone(newPhone: String, activationCode: String): Observable<ChangePhoneCodeResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The current stored phone identifies the user, while newPhone and the activation code go
        // in the body.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyPhoneChange(userPhone, ChangePhoneVerifyRequest(newPhone, activationCode)), ChangePhoneCodeResponse::class.java
        )
    }

    /**
     * Update user info
     */
    fun updateUser(
        userPhone: String,
        updateUserReqBody: UpdateUserRequest
    ): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The request body is sent unchanged; only a status ApiError comes back.
        return mapResponse(
            service.updateUser(userPhone, updateUserReqBody), ApiError::class.java
        )
    }

    fun getFlightInfo(
        flightNumber: String,
        day: String,
        month: String,
        year: String,
        env: String,
        pikcupIATA: String?,
        destinationIATA: String?
    ): Observable<FlightValidationResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The service receives year, month, day, the reverse of this method's parameter order.
        // Either IATA code may be null.
        return mapResponse(
            service.getFlightInfo(
                flightNumber,
                year,
                month,
                day,
                env,
                pikcupIATA,
                destinationIATA
            ), FlightValidationResponse::class.java
        )
    }

    fun getFixPrice(rideId: Long, destination: Geocode): Observable<FixPriceEntity> {
        val service = createService(createFixPriceGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        // The destination is converted with GeocodeDto.fromGeocode, and the reply is read by
        // UpdateDestinationTypeAdapter into FixPriceEntity.
        return mapResponse(
            service.updateDestination(
                userPhone, rideId,
                UpdateDestinationRequest(GeocodeDto.fromGeocode(destination))
            ), FixPriceEntity::class.java
        )
    }

    fun getOrderSummary(orderId: Long): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        val phone = ApplicationSettings.getInstance().userPhone
        // Calls optOutFixPrice with OptOutFixPriceRequest(true) for the stored phone and order.
        return mapResponse(
            service.optOutFixPrice(phone, orderId, OptOutFixPriceRequest(true)),
            ApiError::class.java
        )
    }

    fun getDrivers(
        driverIds: String,
        showRoute: Boolean,
        orderId: Long,
        envId: String
    ): Observable<DriverSearchResult> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The order id goes first as a string (42L → "42"), then driverIds, envId and showRoute.
        return mapResponse(
            service.getDriversLocations(
                orderId.toString(),
                driverIds,
                envId,
                showRoute
            ), DriverSearchResult::class.java
        )
    }

    fun requestRide(ride: Ride, isRetry: Boolean): Observable<AssignmentTimeEstimate> {
        // isRetry travels inside AssignmentTimeRequest together with the ride.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).estimateAssignmentTime(AssignmentTimeRequest(ride, isRetry)),
            AssignmentTimeEstimate::class.java
        )
    }

    fun sendRideDigitalToken(rideRequestId: String, digitalToken: String): Observable<ApiError> {
        // Passing serverUrl explicitly gives the same base URL as the default argument.
        return mapResponse(
            buildRetrofit(serverUrl).create(RiderApi::class.java)
                .proceedPreauthorization(PreauthorizationRequest(rideRequestId, digitalToken)),
            ApiError::class.java
        )
    }

    fun submitOrderToken(userPhone: String, orderId: Long, token: String): Observable<ApiError> {
        // The token is wrapped in LiveActivityRequest for the given phone and order.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).updateLiveActivity(userPhone, orderId, LiveActivityRequest(token)),
            ApiError::class.java
        )
    }

    /**
     * request debt from backend
     */
    fun getOutstandingBalance(userPhone: String): Observable<OutstandingBalance> {
        // Reads the phone's debts through OutStandingBalanceAdapter.
        return mapResponse(
            createService(createBalanceGson()).getOutstandingDebts(userPhone),
            OutstandingBalance::class.java
        )
    }

    /**
     * Send the payDebt request credentials
     * @param cardId - credit card id
     * @param requestID - the request to pay id
     */
    fun payDebt(cardId: String, requestID: String): Observable<PayDebtResponseBody> {
        // PayDebtRequest takes requestID first and cardId second, the reverse of this method's
        // parameter order.
        return mapResponse(
            createService(createDebtGson()).payDebt(PayDebtRequest(requestID, cardId)),
            PayDebtResponseBody::class.java
        )
    }

    /**
     * Completes a debt payment after its card flow, with the payment's request (request id and card).
     */
    fun reserveAndPay(request: PayDebtRequest): Observable<PayDebtResponseBody> {
        // The caller builds the PayDebtRequest, and the reply is read by PayDebtAdapter as in
        // payDebt.
        return mapResponse(
            createService(createDebtGson()).reserveAndPay(request),
            PayDebtResponseBody::class.java
        )
    }

    /**
     * Get the payDebt asynchronous state
     * @param requestID - the request to pay id
     */
    fun payDebtAsync(requestID: String): Single<PayDebtResponseBody> {
        // Same recovery as getCardConsent: a ResponseException carrying a PayDebtResponseBody is
        // emitted as the state result, and anything else is rethrown.
        return Single
            .fromObservable(
                mapResponse(
                    createService(createDebtGson()).getPayDebtState(requestID),
                    PayDebtResponseBody::class.java
                )
            )
            .onErrorReturn { e ->
                (e as? ResponseException)?.error as? PayDebtResponseBody ?: throw e
            }
    }

    fun setAutoPay(userPhone: String, isAutoPay: Boolean, tip: Int?): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // A null tip is passed inside AutoPayRequest unchanged.
        return mapResponse(
            service.setAutoPayment(
                userPhone,
                AutoPayRequest(isAutoPay, tip)
            ), ApiError::class.java
        )
    }

    fun updateAutoPay(
        userPhone: String,
        cardId: String?,
        orderId: Long,
        tip: Int
    ): Observable<UpdateAutoPayDuringRideResponse> {
        // A null cardId is allowed and travels in the request with the tip.
        val request = AutopaymentDuringRideRequest(cardId, tip)
        return mapResponse(
            createService(createAutoPayGson())
                .updateAutoPaymentDuringRide(userPhone, orderId, request),
            UpdateAutoPayDuringRideResponse::class.java
        )
    }

    fun reportLocation(userPhone: String, lat: Double, lon: Double): Observable<TransportCategoriesResponse> {
        // Calls getCategories with the phone and coordinates and returns
        // TransportCategoriesResponse.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).getCategories(userPhone, lat, lon),
            TransportCategoriesResponse::class.java
        )
    }

    /**
     * Verify code
     */
    fun verifyCode(code: String): Observable<ActivateResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The stored phone is used, with the code wrapped in OtpVerifyRequest.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyOtp(
                userPhone,
                OtpVerifyRequest(code)
            ), ActivateResponse::class.java
        )
    }

    fun getOtpToken(tempCode: String): Observable<EmailOtpResult> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // Calls requestMfaChallenge for the stored phone with MfaChallengeRequest built from
        // tempCode.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.requestMfaChallenge(
                userPhone,
                MfaChallengeRequest(tempCode)
            ), EmailOtpResult::class.java
        )
    }

    /**
     * Verify token again with last digits
     */
    fun verifyCardWithDigits(tempCode: String, lastDigits: String): Observable<CreditCardConfirmResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // tempCode and lastDigits travel together in TempCardInfo for the stored phone.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyMfa(
                userPhone,
                TempCardInfo(tempCode, lastDigits)
            ), CreditCardConfirmResponse::class.java
        )
    }

    fun verifyOtp(tempCode: String, otpCode: String): Observable<CreditCardConfirmResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // tempCode and otpCode travel together in MfaVerifyWithCodeRequest for the stored phone.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyMfaWithCode(
                userPhone,
                MfaVerifyWithCodeRequest(tempCode, otpCode)
            ), CreditCardConfirmResponse::class.java
        )
    }

    /**
     * Get AUTH token again with refresh token
     */
    fun refreshSession(refreshToken: String?): Observable<AuthTokenResponse2> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // Only newRefreshToken is set by name, so the other TokenRequest fields keep their default
        // values. A null refreshToken is sent as null.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.exchangeToken(
                userPhone,
                TokenRequest(newRefreshToken = refreshToken)
            ), AuthTokenResponse2::class.java
        )
    }

    fun setLanguage(language: String, previousSpsSessionId: String): Observable<ApiError> {
        // Calls getSpsSessionInfo with the language and previous session id and reads only a
        // status ApiError.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).getSpsSessionInfo(language, previousSpsSessionId),
            ApiError::class.java
        )
    }

    fun getOrderInfo(orderId: Long): Observable<ResendDocumentsResponse> {
        // The order id is sent as its decimal string inside ResendDocumentsRequest.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).resendDocuments(ResendDocumentsRequest(orderId.toString())),
            ResendDocumentsResponse::class.java
        )
    }

    fun fetchGlobalConfig(): Observable<PaymentMethodsListResponse> {
        // Sends an empty map, and GlobalConfigurationTypeAdapter reads the reply.
        return mapResponse(
            createService(createGlobalConfigGson()).getGlobalUserConfiguration(emptyMap()),
            PaymentMethodsListResponse::class.java
        )
    }

    fun reverseGeocode(reverseGeocodeRequestBody: LocationPayload): Observable<GeocodePayload> {
        // The payload is posted as is to retrieveLocations.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).retrieveLocations(reverseGeocodeRequestBody),
            GeocodePayload::class.java
        )
    }

    fun searchAddresses(
        searchConfiguration: SearchConfiguration?,
        locale: String,
        coordinates: LocationCoordinates,
        resource: SearchProviderResource?,
        providers: List<SearchConfigurationProvider>,
        searchedText: String
    ): Observable<LocationSearchResponse> {
        // The search text, locale, coordinates, optional resource and providers are combined into
        // one AutocompleteRequestBody. searchConfiguration is not part of that body.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java)
                .autocompleteLocations(
                    AutocompleteRequestBody(searchedText, locale, coordinates, resource, providers)
                ),
            LocationSearchResponse::class.java
        )
    }

    fun getConfig(): Observable<CouponBundle> {
        // A CouponsListRequest built with its defaults is posted, and the reply is read as
        // CouponBundle.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).getCouponsList(CouponsListRequest()),
            CouponBundle::class.java
        )
    }

    fun submitBody(body: SetPaymentDefaultReqBody): Observable<ApiError> {
        // The body is posted as is to setDefaultPaymentPreferences.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).setDefaultPaymentPreferences(body),
            ApiError::class.java
        )
    }

    fun applyCoupon(userPhone: String, couponText: String, lat: Double, lon: Double): Observable<ActivateCouponResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The language is read when this method is called, and ActivateCouponRequest takes
        // longitude before latitude.
        val language = LanguageUtils.getPreferredLanguage()
        return mapResponse(
            service.activateCoupon(ActivateCouponRequest(couponText, lon, lat, language)),
            ActivateCouponResponse::class.java
        )
    }

    fun fetchOrderRoute(orderId: Long): Observable<PopupDetailsResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // Calls getPopupDetails for the stored phone and order.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(service.getPopupDetails(userPhone, orderId), PopupDetailsResponse::class.java)
    }

    fun deleteDocument(userPhone: String, docsId: String): Observable<ApiError> {
        // Sends docsId and the phone to RiderApi.acceptDocuments.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).acceptDocuments(userPhone, docsId),
            ApiError::class.java
        )
    }

    fun rateDriver(rideId: String, rateDriverReqBody: RatingFeedback): Observable<ApiError> {
        // The feedback body is sent with the ride id to submitRating.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java).submitRating(rideId, rateDriverReqBody),
            ApiError::class.java
        )
    }

    fun updateSubscriptions(
        userPhone: String,
        subscriptions: List<UpdateMarketingSubscriptionsRequest.Subscription>
    ): Observable<ApiError> {
        // The subscriptions list is wrapped in UpdateMarketingSubscriptionsRequest for the phone.
        return mapResponse(
            buildRetrofit().create(RiderApi::class.java)
                .updateMarketingSubscriptions(userPhone, UpdateMarketingSubscriptionsRequest(subscriptions)),
            ApiError::class.java
        )
    }

    fun uploadPhoto(userPhone: String, bitmap: Bitmap?): Observable<PhoneBody> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The image is compressed to JPEG at quality 90 of 100 into memory. With a null bitmap
        // compress is skipped, bytes is empty, and the Base64Utils encoding of an empty array is
        // uploaded.
        val stream = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        val bytes = stream.toByteArray()
        return mapResponse(
            service.uploadUserPhoto(userPhone, UploadPhotoRequest(Base64Utils.encode(bytes))),
            PhoneBody::class.java
        )
    }

    fun getOrderReport(orderId: Long): Observable<SafetyResponse> {
        // Posts EmergencyCallRequest for the order through sendEmergencyCall.
        val service = buildRetrofit(serverUrl).create(RiderApi::class.java)
        return mapResponse(
            service.sendEmergencyCall(EmergencyCallRequest(orderId)), SafetyResponse::class.java
        )
    }

    fun getRideReport(orderId: Long): Observable<SafetyResponse> {
        // Posts SafetyToolkitShareLinkReqBody for the order through createShareLink.
        val service = buildRetrofit(serverUrl).create(RiderApi::class.java)
        return mapResponse(
            service.createShareLink(SafetyToolkitShareLinkReqBody(orderId)), SafetyResponse::class.java
        )
    }

    fun reportIssue(orderId: Long, reportText: String): Observable<SafetyResponse> {
        // The order id and free text go together in SafetyReportRequest.
        val service = buildRetrofit(serverUrl).create(RiderApi::class.java)
        return mapResponse(
            service.reportSafetyIncident(SafetyReportRequest(orderId, reportText)), SafetyResponse::class.java
        )
    }

    /**
     * Check the creditcard status
     */
    fun saveCreditCard(
        phone: String,
        request: SaveCreditCardRequest
    ): Observable<SaveCreditCardResponse> {
        // The reply is read by SaveCreditCardTypeAdapter.
        return mapResponse(
            createService(createSaveCardGson()).saveCreditCard(
                phone,
                request
            ), SaveCreditCardResponse::class.java
        )
    }

    /**
     * Check the creditcard status
     */
    fun saveCreditCardRequest(phone: String, requestID: String): Single<SaveCreditCardResponse> {
        // This call skips mapResponse: the raw Response<ResponseBody> goes to
        // SaveCreditCardMapper. So no analytics events are sent, no ResponseException is built,
        // and failures arrive as a plain Throwable.
        return Single
            .fromObservable(
                buildRetrofit().create(RiderApi::class.java).getCreditCardSaveState(
                    phone,
                    requestID
                )
            )
            .map(SaveCreditCardMapper())

    }

    fun refreshAccessToken(
        userPhone: String,
        grantType: String,
        refreshToken: String?
    ): Observable<AuthTokenResponse3> {
        // grantType is passed explicitly, and a null refreshToken is sent as null.
        val service = buildRetrofit().create(RiderApi::class.java)
        return mapResponse(
            service.getAuthToken(userPhone, TokenRequest(grantType, refreshToken)),
            AuthTokenResponse3::class.java
        )
    }

    fun changeUserPhone(newPhone: String): Observable<RegisterUserResponse> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The current stored phone identifies the user, and newPhone goes in NewPhoneNumberBody.
        val phone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.sendPhoneChangeConfirmation(phone, NewPhoneNumberBody(newPhone)),
            RegisterUserResponse::class.java
        )
    }

    fun getWaveDrivers(
        env: String,
        lat: Double,
        lon: Double,
        maxWaveLengthInKm: Double?,
        classId: String?,
        externalClassId: String?,
        count: Int?
    ): Observable<DriverSearchResult> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // count is passed before classId and externalClassId, a different order from the
        // parameters. Each nullable value is passed as is.
        return mapResponse(
            service.getNearbyDrivers(
                env, lat, lon, maxWaveLengthInKm, count,
                classId, externalClassId
            ), DriverSearchResult::class.java
        )
    }

    fun getNearbyPlaces(
        userPhone: String,
        latLng: LatLng
    ): Observable<MandatoryPickupAreaList> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The coordinates are sent as strings from Double.toString.
        return mapResponse(
            service.getPickup(
                userPhone, latLng.latitude.toString(),
                latLng.longitude.toString()
            ), MandatoryPickupAreaList::class.java
        )
    }

    fun getSpsSession(language: String, spsSessionId: String): Observable<SPSSessionResponse> {
        // SpsSessionErrorMapper turns a ResponseException carrying an SPSSessionResponse into a
        // normal emission.
        return mapResponse(
            buildRetrofit().create(
                RiderApi::class.java
            ).getSpsSession(language, spsSessionId), SPSSessionResponse::class.java
        )
            .onErrorReturn(SpsSessionErrorMapper())
    }

    fun getRidesByIds(rideIds: String): Observable<ApiError> {
        val service = buildRetrofit().create(RiderApi::class.java)
        // The ride ids string is wrapped in HideOrdersRequest for the stored phone and sent to
        // hideOrders.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.hideOrders(
                userPhone,
                HideOrdersRequest(rideIds)
            ), ApiError::class.java
        )
    }

    fun getAggregated(aggregatedRequest: AggregatedRequest): Observable<AggregatedResponse> {
        // Uses calculatePreorderRoute, and AggregatedTypeAdapter reads the reply.
        return mapResponse(
            createService(createAggregatedGson()).calculatePreorderRoute(aggregatedRequest),
            AggregatedResponse::class.java
        )
    }

    fun getAggregatedRequest(aggregatedRequest: AggregatedRequest): Observable<AggregatedResponse> {
        // Same request and Gson as getAggregated, but sent to getAggregatedPreorder.
        return mapResponse(
            createService(createAggregatedGson()).getAggregatedPreorder(aggregatedRequest),
            AggregatedResponse::class.java
        )
    }

    fun getRideHistory(rideId: String, type: String): Observable<RideHistory> {
        // The stored phone, ride id and type go to getRideHistory, and UserRideHistoryTypeAdapter
        // reads the reply.
        val service = createService(createRideHistoryGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.getRideHistory(
                userPhone,
                rideId, type
            ), RideHistory::class.java
        )
    }

    fun getLoyaltyStatus(): Observable<ApiResponse2> {
        // UserLoyaltyStatusTypeAdapter reads the loyalty reply into ApiResponse2 for the stored
        // phone.
        val service = createService(createLoyaltyGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.getLoyalty(userPhone),
            ApiResponse2::class.java
        )
    }

    /**
     * Converts the raw save-state response into SaveCreditCardResponse with SaveCreditCardParser,
     * outside the ApiError mapping path.
     */
    class SaveCreditCardMapper : Function<Response<ResponseBody>, SaveCreditCardResponse> {
        @Throws(Throwable::class)
        override fun apply(response: Response<ResponseBody>): SaveCreditCardResponse {
            // string() reads the body and closes it, so it can be read only once.
            val json = response.body()?.string()
            // For an unsuccessful response Retrofit's body() is null, so json is null too. For
            // example, a 404 with message "Not Found" throws Throwable("ErrorCode: 404, Message:
            // Not Found"). A successful response with an empty body passes this check and fails in
            // the JSONObject constructor.
            if (!response.isSuccessful || json == null) {
                throw Throwable(
                    "ErrorCode: " + response.code()
                            + ", Message: " + response.message()
                )
            }
            val parser = SaveCreditCardParser()
            return parser.parse(JSONObject(json))
        }
    }

    /**
     * The lock on this ApiClient covers only attaching the map; the request runs later, when the
     * Observable is subscribed. The default requestTimeStamp is taken here, so the measured
     * duration also includes any delay before subscription.
     */
    @Synchronized
    fun <T : ApiError> mapResponse(
        call: Observable<Response<T>>,
        clazz: Class<T>,
        requestTimeStamp: Long = CalendarUtils.getCalendar().timeInMillis
    ): Observable<T> =
        call.map(ResponseCallbackMapper(clazz, requestTimeStamp, this))

    /**
     * Turns one Response<T> into T or a ResponseException, filling in httpCode, messages and
     * timestamp, and reporting each result to AnalyticsEventTracker and failures to Crashlytics.
     */
    class ResponseCallbackMapper<T : ApiError>(
        private val clazz: Class<T>,
        private val requestTimeStamp: Long,
        private val client: ApiClient
    ) : Function<Response<T>, T> {

        @Throws(ResponseException::class, NoSuchMethodException::class, InvocationTargetException::class)
        override fun apply(response: Response<T>): T {
            var apiError: ApiError
            try {
                // Every clazz needs a no-argument constructor. Without one, NoSuchMethodException
                // escapes apply as declared. This blank instance is what a failure carries when
                // nothing better can be parsed.
                apiError = clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "Unable to instantiate Class $clazz + error : $e"
                )
                FirebaseCrashlytics.getInstance().recordException(e)
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "Unable to instantiate / Access Class $clazz + error : $e"
                )
                throw RuntimeException(e)
            }

            try {
                // For example, a requestTimeStamp of 1000 and a current time of 1350 give a
                // callDuration of 350 ms.
                val callDuration = CalendarUtils.getCalendar().timeInMillis - requestTimeStamp
                val callMethod = client.getCallMethod(response)
                if (!response.isSuccessful) {
                    // An absent error body becomes an empty string. Reading the body consumes it,
                    // so serverMessage is the only copy left.
                    val serverMessage = response.errorBody()?.string() ?: ""
                    val responseUrl = client.getResponseUrl(response)
                    apiError.httpCode = response.code()
                    apiError.errorMessage = response.message()
                    apiError.serverMessage = serverMessage
                    // The errorCode reported here still comes from the blank instance, because the
                    // body is parsed only afterwards.
                    AnalyticsEventTracker.getInstance().trackApiError(
                        client.lastPathSegment(response.raw().request.url.toString()),
                        response.message(),
                        apiError.errorCode,
                        callDuration,
                        callMethod,
                        response.code()
                    )

                    // For example, a 400 from a URL containing "auth/token" throws
                    // RefreshTokenException, which the catch below turns into
                    // ResponseException(apiError, true). A 401 on that URL matches neither check
                    // and goes on to the normal error parsing.
                    if (response.code() == 400 && responseUrl.contains("auth/token")) {
                        throw RefreshTokenException(
                            response.message(),
                            serverMessage,
                            response.code()
                        )
                    }
                    if (response.code() == 403 && responseUrl.contains("auth/token")) {
                        throw RefreshTokenException(
                            response.message(),
                            serverMessage,
                            response.code()
                        )
                    }
                    // The error body is parsed as the same clazz the call expects, so a
                    // ResponseException can carry a typed response such as
                    // CreditCardConsentResponse. The recovery blocks in getCardConsent,
                    // getCreateOrderState, payDebtAsync and SpsSessionErrorMapper depend on that.
                    // When parsing yields null, the blank instance keeps the httpCode and messages
                    // set above.
                    // The body was read into serverMessage above; it is parsed from that text.
                    val parserError = client.parseErrorBody(serverMessage.toResponseBody(response.errorBody()?.contentType()), clazz)
                    if (parserError != null) {
                        apiError = parserError
                    }
                    Logger.debug(" executeObservable - failed - error code : " + response.code() + " server body  response : " + serverMessage + " source " + response.errorBody()?.source().toString() + " ")
                    throw ResponseException(apiError)
                }

                if (response.body() != null) {
                    // The cast is unchecked. A successful response with a null body returns the
                    // blank instance with only its timestamp and httpCode set.
                    apiError = response.body() as T
                }
                apiError.requestTimeStamp = requestTimeStamp
                apiError.httpCode = response.code()
                // handleResponse throws ApiException when the body's errorCode is not 0, and the
                // ApiException catch below turns that into ResponseException.
                client.handleResponse(apiError, response, callDuration, callMethod, response.code())
                return apiError

            } catch (refreshTokenException: RefreshTokenException) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "ApiException 400 " + refreshTokenException.message + " stack trace " + refreshTokenException.stackTrace
                )
                // Only a 400 counts as a refresh-token failure in analytics; a 403 is recorded
                // only to Crashlytics.
                if (!response.isSuccessful && response.code() == 400) {
                    AnalyticsEventTracker.getInstance()
                        .trackRefreshTokenFailed(refreshTokenException.statusCode())
                }
                FirebaseCrashlytics.getInstance().recordException(refreshTokenException)
                apiError.exception = refreshTokenException
                apiError.errorMessage = refreshTokenException.message
                // This is the only place the mapper passes true as the second argument to
                // ResponseException.
                throw ResponseException(apiError, true)
            } catch (apiException: ApiException) {
                // The code comes from the ApiException, which carries the body's errorCode through
                // handleResponse. So a 200 response whose body has errorCode 503 triggers
                // logoutThirdParties.
                if (apiException.errorCode == 503) {
                    AppHelper.logoutThirdParties()
                }
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "ApiException 503 " + apiException.message + " stack trace " + apiException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(apiException)
                apiError.exception = apiException
                apiError.errorMessage = apiException.message
                throw ResponseException(apiError)

            } catch (ioException: IOException) {
                // An IOException here comes from reading the error body inside apply. The
                // user-facing message is replaced by the NetError_CantConnect string.
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "IOException " + ioException.message + " stack trace " + ioException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(ioException)
                apiError.exception = ioException
                apiError.errorMessage =
                    GettApplication.getContext().getString(R.string.NetError_CantConnect)
                throw ResponseException(apiError)
            } catch (httpException: HttpException) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "HttpException " + httpException.message + " stack trace " + httpException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(httpException)

                apiError.exception = httpException
                // HttpException.message() gives the HTTP status message, which replaces the error
                // message.
                apiError.errorMessage = httpException.message()
                throw ResponseException(apiError)
            } catch (responseException: ResponseException) {
                // The failed answer built above goes out as it is, with the server's message.
                throw responseException
            } catch (e: Exception) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "Exception " + e.message + " stack trace " + e.stackTrace
                )
                // Any other failure, such as a ClassCastException from the body cast, gets the
                // server-error text formatted with 500.
                apiError.errorMessage = MessageFormat.format(
                    GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat), 500
                )
                throw ResponseException(apiError)
            }
        }
    }

    /**
     * Any failure while reading the raw request URL yields an empty string, so the auth/token
     * checks simply do not match.
     */
    private fun getResponseUrl(response: Response<*>): String =
        try {
            response.raw().request.url.toString()
        } catch (e: Exception) {
            ""
        }

    /**
     * Any failure while reading the request method yields an empty string for analytics.
     */
    private fun getCallMethod(response: Response<*>): String =
        try {
            response.raw().request.method
        } catch (e: Exception) {
            ""
        }

    /**
     * The query string is dropped first, then the last non-empty segment is kept. For example,
     * "a/b/rides/?x=1" becomes "rides". A null or empty URL, or one made only of slashes, becomes
     * "N/A".
     */
    private fun lastPathSegment(responseUrl: String?): String =
        if (responseUrl.isNullOrEmpty())
            "N/A"
        else
            responseUrl.substringBefore("?").split("/").findLast { it.isNotEmpty() } ?: "N/A"

    /**
     * Reports a success to analytics when the parsed body's errorCode is 0. Otherwise it reports
     * an error and throws ApiException with that code and a message that is never blank.
     */
    @Throws(ApiException::class)
    private fun handleResponse(
        newResponse: ApiError?,
        response: Response<*>,
        callDuration: Long,
        callMethod: String,
        statusCode: Int
    ) {
        val success = newResponse != null && newResponse.errorCode == 0
        if (success) {
            AnalyticsEventTracker.getInstance().trackNetworkApiSuccess(
                lastPathSegment(response.raw().request.url.toString()),
                callDuration,
                callMethod,
                statusCode
            )
            return
        }

        val errorMessage = newResponse?.errorMessage
        // A null response defaults the code to 1. For example, errorCode 7 with a blank message
        // reports NetError_ServerErrorFormat formatted with 7. MessageFormat applies locale
        // grouping, so 1234 would appear as "1,234".
        val errorCode = newResponse?.errorCode ?: 1
        var errorMessageSafe = errorMessage
        if (CreditCardFormatter.isBlank(errorMessage)) {
            errorMessageSafe = MessageFormat.format(
                GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat),
                newResponse?.errorCode
            )
        }

        AnalyticsEventTracker.getInstance().trackApiError(
            lastPathSegment(response.raw().request.url.toString()),
            errorMessageSafe,
            errorCode,
            callDuration,
            callMethod,
            statusCode
        )
        throw ApiException(errorCode, errorMessageSafe, newResponse)
    }

    /**
     * Parses with the class-level gson, so the type adapters registered by the createXGson
     * builders are not used for error bodies. An empty or malformed body, or any other exception,
     * gives null. use closes the body in every case.
     */
    @Throws(IOException::class)
    private fun <T : ApiError> parseErrorBody(errorBody: ResponseBody?, clazz: Class<T>): T? {
        var parsedError: T? = null
        if (errorBody != null) {
            try {
                val adapter = gson.getAdapter(clazz)
                parsedError =
                    errorBody.use { adapter.fromJson(it.charStream()) }
            } catch (e: Exception) {
                Logger.error(
                    NetworkDemandConstants.networkDemandType,
                    "parseErrorBody " + e.message
                )
                parsedError = null
            }
        }
        return parsedError
    }

    /**
     * Recovers getSpsSession: a ResponseException whose error is an SPSSessionResponse becomes the
     * emitted value, and any other throwable is rethrown.
     */
    class SpsSessionErrorMapper : Function<Throwable, SPSSessionResponse> {
        @Throws(Throwable::class)
        override fun apply(it: Throwable): SPSSessionResponse {
            return (it as? ResponseException)?.error as? SPSSessionResponse ?: throw it
        }
    }

    companion object {
        /**
         * Read from ApplicationSettings on every access, so a changed server URL applies to the
         * next service built.
         */
        val serverUrl: String
            get() {
                return ApplicationSettings.getInstance().serverUrl
            }
    }
}
