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

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Raw implementation for all Rider API's
 */
class ApiClient(val context: Context) : LocationRequests, UserInfoProvider {

    /**
     * This is mutable. buildRetrofit and parseErrorBody read it at call time, so reassigning it
     * affects every later call.
     */
    var gson: Gson = createDefaultGson()

    /**
     * A getter, not a stored value. Every access calls createRetrofitBuilderDefault again, which
     * runs createHttpClient and its cache directory check again.
     */
    val clientBuilder: Za2.a
        get() {
            return createRetrofitBuilderDefault()
        }

    /**
     * Each call creates new interceptor instances in this fixed order. Only
     * NetworkStateInterceptor receives this ApiClient and is registered through c instead of a.
     */
    fun createRetrofitBuilderDefault(): Za2.a {
        val builder = createHttpClient().z()
        builder.a(HeaderInterceptor())
        builder.a(AuthInterceptor())
        builder.a(LocaleInterceptor())
        builder.c(NetworkStateInterceptor(this))
        builder.a(ErrorInterceptor())
        builder.a(ApiLogInterceptor())
        builder.a(RetryInterceptor())
        return builder
    }

    override fun getLocations(
        userPhone: String,
        lat: Double,
        lon: Double,
        isSingle: Boolean,
    ): W92<LocationResponse> =
        mapResponse(
            createService(createPlainGson()).getLocations(userPhone, lat, lon, if (isSingle) "origin" else null),
            LocationResponse::class.java
        )

    override fun getToken(): String? {
        val context = GettApplication.getContext()
        return AppInitializer.getToken(context)
    }

    override fun getRefreshToken(): String {
        val context = GettApplication.getContext()
        // A missing refresh token is returned as "".
        return AppInitializer.getRefreshToken(context) ?: ""
    }

    /**
     * Any exception is logged and rewrapped as ApiException with code 1 and the original message.
     * Data of any other type gives an empty AuthTokenResponse3 instead of null.
     */
    @Throws(ApiException::class)
    override fun refreshAuthToken(phone: String): AuthTokenResponse3 {
        try {
            val userApiService: UserApi = UserApiService()
            val userResponse = ApiResponse<Any>()
            // The phone is read from ApplicationSettings at call time.
            val response = userApiService.refreshAuthToken(ApplicationSettings.getInstance().userPhone, "refresh_token", null)
            userResponse.httpCode = response.httpCode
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
     * This has the same settings as createDefaultGson but is a separate instance, so later changes
     * to gson do not affect calls built with it.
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

    fun createHttpClient(): Za2 =
        Za2.a().apply {
            // Both values are 30_000 ms, which is 30 seconds.
            g(30_000, TimeUnit.MILLISECONDS)
            X(30_000, TimeUnit.MILLISECONDS)
            Y(true)
            // If context has no files directory, dir is null and File(null, "http-cache") resolves
            // "http-cache" against the process working directory.
            val dir = WeakReference(context).get()?.filesDir?.absolutePath
            val httpCacheDirectory = File(dir, "http-cache")
            // An existing "http-cache" directory is deleted with all of its contents every time a
            // client is created.
            if (httpCacheDirectory.exists()) {
                httpCacheDirectory.deleteRecursively()
            }
        }.d()

    fun createAggregatedGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(AggregatedResponse::class.java, AggregatedTypeAdapter())
            .create()

    fun createSessionGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CreateSessionResponse::class.java, CreateSessionTypeAdapter())
            .create()

    fun createOrderGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CreateOrderResponse::class.java, CreateOrderAdapter())
            .create()

    fun createFixPriceGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(FixPriceEntity::class.java, UpdateDestinationTypeAdapter())
            .create()

    /**
     * The search configuration, which may be null, is handed to FavoritesTypeAdapter and applies
     * only to responses parsed with this instance.
     */
    fun createFavoritesGson(searchConfiguration: SearchConfiguration?): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(UserFavouritesList::class.java, FavoritesTypeAdapter(searchConfiguration))
            .create()

    fun createSaveCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(SaveCreditCardResponse::class.java, SaveCreditCardTypeAdapter())
            .create()

    fun createTransactionsGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Payment::class.java, TransactionsDetailsAdapter())
            .create()

    fun createAutoPayGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(UpdateAutoPayDuringRideResponse::class.java, UpdateAutoPayDuringRideAdapter())
            .create()

    fun createBalanceGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(OutstandingBalance::class.java, OutStandingBalanceAdapter())
            .create()

    fun createAddCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(GatewayRequestParams::class.java, AddCreditCardTypeAdapter())
            .create()

    fun createDeleteCardGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(DeleteCreditCardResponse::class.java, DeleteCreditCardAdapter())
            .create()

    fun createGlobalConfigGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(GlobalUserConfigResponse::class.java, GlobalConfigurationTypeAdapter())
            .create()

    /**
     * The search configuration, which may be null, is handed to CCPoisTypeAdapter for
     * SearchResultsType.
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

    fun createDebtGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(PayDebtResponseBody::class.java, PayDebtAdapter())
            .create()

    fun createRideHistoryGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(RideHistoryResponse::class.java, UserRideHistoryTypeAdapter())
            .create()

    fun createLoyaltyGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LoyaltyResponse::class.java, UserLoyaltyStatusTypeAdapter())
            .create()

    fun createRideDetailsGson(): Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(RideDetailsResponse::class.java, RIdeDetailsTypeAdapter())
            .create()

    /**
     * Uses the given base url, or the entry point server url from the settings when it is empty.
     */
    fun createRetrofitBuilder(baseUrl: String): RD2.b {
        // An empty baseUrl falls back to entryPointServerUrl, which is the same setting serverUrl
        // reads.
        return RD2.b().run {
            if (baseUrl.isNotEmpty()) {
                c(baseUrl)
            } else {
                c(ApplicationSettings.getInstance().entryPointServerUrl)
            }
        }
    }

    /**
     * Uses the class-level gson and, unlike buildService, adds a second factory R81.f() after the
     * one built from gson.
     */
    fun buildRetrofit(baseUrl: String = serverUrl): RD2 {
        return createRetrofitBuilder(baseUrl)
            .a(GM2.a())
            .g(clientBuilder.d())
            .b(lX0.f(gson))
            .b(R81.f())
            .e()
    }

    /**
     * A null costumeGson falls back to the class-level gson. Each call builds a new client and
     * Retrofit instance, and nothing is cached.
     */
    fun buildService(costumeGson: Gson?, baseUrl: String): RiderApi {
        val builder = createRetrofitBuilderDefault()
        return createRetrofitBuilder(baseUrl)
            .a(GM2.a())
            .g(builder.d())
            .b(lX0.f(costumeGson ?: gson))
            .e()
            .b(RiderApi::class.java)
    }

    fun createService(costumeGson: Gson?): RiderApi {
        return buildService(costumeGson, serverUrl)
    }

    fun checkPhone(userPhone: String, countryCode: String?): W92<ApiError> {
        return mapResponse(
            buildRetrofit(serverUrl).b(RiderApi::class.java).checkPhone(countryCode ?: "", userPhone),
            ApiError::class.java
        )
    }

    fun requestOrderEnvironment(orderId: Long, envId: String): W92<OrderEnvironmentResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.requestOrderEnvironment(OrderEnvironmentRequest(orderId, userPhone, envId)),
            OrderEnvironmentResponse::class.java
        )
    }

    fun deleteFavorites(userPhone: String, favExternalIds: String): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java)
                .deleteFavorites(userPhone, DeleteFavoritesRequest(favExternalIds)),
            ApiError::class.java
        )
    }

    /**
     * Enabled API for join operation
     */
    fun getUserAccountStatus(userAccountEmail: String): W92<JoinResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.joinGlobalB2b(JoinRequest(JoinExistingAccountReqBody(userAccountEmail))),
            JoinResponse::class.java
        )
    }

    /**
     * Verify entered code
     */
    fun verifyTempCode(tempCode: String): W92<ActivateResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyMfaCode(
                userPhone,
                MfaVerifyRequestBody(tempCode, true)
            ), ActivateResponse::class.java
        )
    }

    fun getPayment(phone: String, orderId: Long): W92<Payment> {
        val service = createService(createTransactionsGson())
        return mapResponse(
            service.getTransactionDetails(phone, orderId),
            Payment::class.java
        )
    }

    fun linkGlobalUser(env: String, globalUserId: String): W92<GlobalUserResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).linkGlobalUser(GlobalUserRequest(env, globalUserId)),
            GlobalUserResponse::class.java
        )
    }

    fun searchPlaces(
        userPhone: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration?,
        source: Int,
        searchedText: String
    ): W92<SearchResultsType> {
        // A source of 1 selects "origin". Every other value, including 0, selects "destination".
        val type = if (source == 1) "origin" else "destination"
        // Longitude comes before latitude in this constructor. Both are sent as their Double text,
        // so 32.1 becomes "32.1".
        val request = SearchPlacesRequest(lon.toString(), lat.toString(), type, searchedText)
        return mapResponse(
            createService(createSearchGson(searchConfiguration)).searchPlaces(userPhone, request),
            SearchResultsType::class.java
        )
    }

    fun updateLanguage(): W92<LanguageResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java)
                .updateLanguage(PreferredLanguageRequest(LocaleHelper.getPreferredLanguage())),
            LanguageResponse::class.java
        )
    }

    fun getCompanyInfo(userPhone: String, type: String, companyId: Int): W92<BillToResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).getBillTo(userPhone, type, companyId),
            BillToResponse::class.java
        )
    }

    /**
     * Using for posting Push notifications status
     */
    fun setEnabled(phone: String, enabled: Boolean): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.setPushNotificationEnabled(phone, enabled), ApiError::class.java
        )
    }

    fun setFavorites(
        userPhone: String,
        favorites: List<FavoriteGeocode>,
        searchConfiguration: SearchConfiguration?
    ): W92<UserFavouritesList> {
        // Each favorite is converted before sending. An empty list sends a request with an empty
        // list.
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

    fun updateFavorite(userPhone: String, fav: FavoriteGeocode): W92<ApiError> {
        val favourite = fav.favoriteGeocodeToFavourite()
        val request = UpdateFavouriteRequest(favourite)
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).updateFavorite(userPhone, fav.externalId, request),
            ApiError::class.java
        )
    }

    fun registerUser(
        phone: String,
        registerUserReqBody: ResendVerificationRequest
    ): W92<RegisterUserResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.requestOtpChallenge(phone, registerUserReqBody),
            RegisterUserResponse::class.java
        )
    }

    fun getFavorites(
        userPhone: String,
        searchConfiguration: SearchConfiguration?
    ): W92<UserFavouritesList> {
        return mapResponse(
            createService(createFavoritesGson(searchConfiguration)).getFavorites(
                userPhone
            ), UserFavouritesList::class.java
        )
    }

    fun uploadData(data: ChatOpenedRequest): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).onChatOpened(data),
            ApiError::class.java
        )

    }

    fun submitCardRequest(
        phone: String,
        request: AddCreditCardRequest
    ): W92<GatewayRequestParams> {
        return mapResponse(
            createService(createAddCardGson()).addCreditCard(phone, request),
            GatewayRequestParams::class.java
        )
    }

    fun getCardConsent(cardId: String): u63<CreditCardConsentResponse> {
        return u63.k(
            mapResponse(
                buildRetrofit().b(RiderApi::class.java)
                    .postCreditCardConsent(CreditCardConsentRequest(cardId)),
                CreditCardConsentResponse::class.java
            )
        ).o { e ->
            (e as? ResponseException)?.error as? CreditCardConsentResponse ?: throw e
        }
    }

    fun getCardConsentOnError(cardId: String): u63<CreditCardConsentResponse> {
        return u63.k(
            mapResponse(
                buildRetrofit().b(RiderApi::class.java)
                    .getCreditCardConsentState(cardId),
                CreditCardConsentResponse::class.java
            )
        ).o { e ->
            (e as? ResponseException)?.error as? CreditCardConsentResponse ?: throw e
        }
    }

    fun deleteCreditCard(
        userPhone: String,
        cardId: String
    ): W92<DeleteCreditCardResponse> {
        return mapResponse(
            createService(createDeleteCardGson()).deleteCreditCard(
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
    ): W92<PromotionRowResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java)
                .getPromotions(userPhone, lat, lng, employeeUUID),
            PromotionRowResponse::class.java
        )
    }

    fun createSession(
        userPhone: String,
        latLng: LatLng
    ): W92<CreateSessionResponse> {
        val appProfile = AppProfile.getInstance()
        // This runs before the request body is built, and the body reads AppProfile fields
        // afterwards.
        migrateUserToPush(appProfile)
        val deviceProfile = DeviceProfile.createFromDevice()
        val createSessionReqBody = CreateSessionRequest(
            deviceProfile.deviceId,
            deviceProfile.deviceModel,
            deviceProfile.osVersion,
            PushNotificationHelper.getPushToken(),
            deviceProfile.deviceName,
            AppProfile.getInstance().screenId,
            1,
            generateNotificationPreference(
                AppProfile.getInstance().notificationsPreferences,
                AppHelper.getMajorMinorVersion()
            ),
            LocaleHelper.getPreferredLanguage(),
            ApplicationSettings.getInstance().countryCode,
            AppProfile.getInstance().defaultCard,
            latLng.latitude,
            latLng.longitude,
            null,
            AppProfile.getInstance().userId,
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
    ): W92<CreateOrderResponse> {

        Logger.debug("createOrder - orderRequestBody - $orderRequestBody")

        // Requests with reference fields are sent as a JsonElement built with
        // ReferenceNameSerializer. That GsonBuilder has no date format or field naming policy,
        // unlike the other Gson instances in this class.
        val response =
            if (orderRequestBody.hasRefFields()) {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(RideOrderRequest::class.java, ReferenceNameSerializer())
                val jsonObject: JsonElement = gsonBuilder.create().toJsonTree(orderRequestBody)

                // The catch covers only exceptions thrown by the createOrderFromJsonUrl call
                // itself. In that case the plain request object is posted to the same URL.
                // Failures reported later through the returned stream do not reach this fallback.
                try {
                    createService(createOrderGson()).createOrderFromJsonUrl(createOrderUrl, jsonObject)
                } catch (e: Exception) {
                    createService(createOrderGson()).createOrderFromUrl(createOrderUrl, orderRequestBody)
                }
            } else {
                createService(createOrderGson()).createOrderFromUrl(createOrderUrl, orderRequestBody)
            }

        return mapResponse(response, CreateOrderResponse::class.java)
    }

    /**
     * Cancel order by request id
     */
    fun cancelRequest(requestID: String): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val cancelRideRequest = CancelRideRequest(requestID)
        return mapResponse(service.cancelRideRequest(cancelRideRequest), ApiError::class.java)
    }

    /**
     * Cancel order by ride id
     */
    fun cancelRide(
        userPhone: String,
        orderId: Long,
        reasonId: Int
    ): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val cancellationReasonRequest = CancellationReasonRequest(reasonId)
        return mapResponse(
            service.submitCancellationReason(
                userPhone,
                orderId,
                cancellationReasonRequest
            ), ApiError::class.java
        )
    }

    fun getCancellationInfo(userPhone: String, orderId: Long): W92<CancellationInfoResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).getCancellationInfo(userPhone, orderId),
            CancellationInfoResponse::class.java
        )
    }

    /**
     * Get order state by request id
     */
    fun getCreateOrderState(requestID: String): u63<CreateOrderResponse> {
        Logger.debug("createOrderState - requestID - $requestID")
        return u63
            .k(
                mapResponse(
                    createService(createOrderGson()).getOrderState(requestID),
                    CreateOrderResponse::class.java
                )
            )
            .o { e ->
                (e as? ResponseException)?.error as? CreateOrderResponse ?: throw e
            }

    }

    fun getRideDetails(rideId: Long): W92<RideDetailsResponse> {
        val service = createService(createRideDetailsGson())
        // The phone comes from ApplicationSettings at call time, not from a parameter.
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(service.getRideDetails(userPhone, rideId), RideDetailsResponse::class.java)
    }

    fun updatePhone(newPhone: String, activationCode: String): W92<ChangePhoneCodeResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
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
    ): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.updateUser(userPhone, updateUserReqBody), ApiError::class.java
        )
    }

    fun validateFlight(
        flightNumber: String,
        day: String,
        month: String,
        year: String,
        env: String,
        pikcupIATA: String?,
        destinationIATA: String?
    ): W92<FlightValidationResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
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

    fun getFixPrice(rideId: Long, destination: Geocode): W92<FixPriceEntity> {
        val service = createService(createFixPriceGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.updateDestination(
                userPhone, rideId,
                UpdateDestinationRequest(GeocodeDto.fromGeocode(destination))
            ), FixPriceEntity::class.java
        )
    }

    fun dropUser(orderId: Long): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val phone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.optOutFixPrice(phone, orderId, OptOutRequest(true)),
            ApiError::class.java
        )
    }

    fun getDriversLocations(
        driverIds: String,
        showRoute: Boolean,
        orderId: Long,
        envId: String
    ): W92<DriverSearchResult> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.getDriversLocations(
                orderId.toString(),
                driverIds,
                envId,
                showRoute
            ), DriverSearchResult::class.java
        )
    }

    fun submitRide(ride: Ride, isRetry: Boolean): W92<RideResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).submitRide(RideRequest(ride, isRetry)),
            RideResponse::class.java
        )
    }

    fun submitDigitalToken(rideRequestId: String, digitalToken: String): W92<ApiError> {
        return mapResponse(
            buildRetrofit(serverUrl).b(RiderApi::class.java)
                .submitDigitalToken(DigitalTokenRequest.create(rideRequestId, digitalToken)),
            ApiError::class.java
        )
    }

    fun submitOrderToken(userPhone: String, orderId: Long, token: String): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).submitOrderToken(userPhone, orderId, SubmitTokenRequest(token)),
            ApiError::class.java
        )
    }

    /**
     * request debt from backend
     */
    fun getOutstandingBalance(userPhone: String): W92<OutstandingBalance> {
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
    fun payDebt(cardId: String, requestID: String): W92<PayDebtResponseBody> {
        return mapResponse(
            createService(createDebtGson()).payDebt(PayDebtRequest(requestID, cardId)),
            PayDebtResponseBody::class.java
        )
    }

    /**
     * Get the payDebt asynchronous state
     * @param requestID - the request to pay id
     */
    fun payDebtAsync(requestID: String): u63<PayDebtResponseBody> {
        return u63
            .k(
                mapResponse(
                    createService(createDebtGson()).getPayDebtState(requestID),
                    PayDebtResponseBody::class.java
                )
            )
            .o { e ->
                (e as? ResponseException)?.error as? PayDebtResponseBody ?: throw e
            }
    }

    fun setAutoPay(userPhone: String, isAutoPay: Boolean, tip: Int?): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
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
    ): W92<UpdateAutoPayDuringRideResponse> {
        val request = AutopaymentDuringRideRequest(cardId, tip)
        return mapResponse(
            createService(createAutoPayGson())
                .updateAutoPaymentDuringRide(userPhone, orderId, request),
            UpdateAutoPayDuringRideResponse::class.java
        )
    }

    fun reportLocation(userPhone: String, lat: Double, lon: Double): W92<TransportCategoriesResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).getCategories(userPhone, lat, lon),
            TransportCategoriesResponse::class.java
        )
    }

    /**
     * Verify code
     */
    fun verifyCode(code: String): W92<ActivateResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyOtp(
                userPhone,
                OtpVerifyRequest(code)
            ), ActivateResponse::class.java
        )
    }

    fun getOtpToken(tempCode: String): W92<MfaChallengeResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.requestMfaChallenge(
                userPhone,
                MfaChallengeRequest(tempCode)
            ), MfaChallengeResponse::class.java
        )
    }

    /**
     * Verify token again with last digits
     */
    fun verifyCardDigits(tempCode: String, lastDigits: String): W92<CreditCardConfirmResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.verifyMfa(
                userPhone,
                MfaRequestBody(tempCode, lastDigits)
            ), CreditCardConfirmResponse::class.java
        )
    }

    fun verifyOtp(tempCode: String, otpCode: String): W92<CreditCardConfirmResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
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
    fun refreshSession(refreshToken: String?): W92<AuthTokenResponse2> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        // Only refreshToken is set by name, so TokenRequest uses its own default for the other
        // field.
        return mapResponse(
            service.exchangeToken(
                userPhone,
                TokenRequest(refreshToken = refreshToken)
            ), AuthTokenResponse2::class.java
        )
    }

    fun refreshSpsSession(language: String, previousSpsSessionId: String): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).refreshSpsSession(language, previousSpsSessionId),
            ApiError::class.java
        )
    }

    fun requestOrderInfo(orderId: Long): W92<OrderInfoResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).requestOrderInfo(OrderInfoRequest(orderId.toString())),
            OrderInfoResponse::class.java
        )
    }

    fun getGlobalConfiguration(): W92<GlobalUserConfigResponse> {
        // An empty map is passed, so no extra parameters are added.
        return mapResponse(
            createService(createGlobalConfigGson()).getGlobalConfiguration(emptyMap()),
            GlobalUserConfigResponse::class.java
        )
    }

    fun reverseGeocode(reverseGeocodeRequestBody: ReverseGeocodeRequestBody): W92<GeocodeResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).reverseGeocode(reverseGeocodeRequestBody),
            GeocodeResponse::class.java
        )
    }

    fun searchGeocode(
        searchConfiguration: SearchConfiguration?,
        locale: String,
        coordinates: Coordinates,
        resource: SearchResource?,
        providers: List<SearchConfigurationProvider>,
        searchedText: String
    ): W92<GeocodeResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java)
                .searchGeocode(
                    GeocodeSearchRequest(GeocodeSearchQuery(searchedText, locale, coordinates, resource, providers))
                ),
            GeocodeResponse::class.java
        )
    }

    fun getClientInfo(): W92<ClientInfoResponse> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).getClientInfo(ClientInfoRequest()),
            ClientInfoResponse::class.java
        )
    }

    fun setDefaultPaymentPreferences(body: SetPaymentDefaultRequestBody): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).setDefaultPaymentPreferences(body),
            ApiError::class.java
        )
    }

    fun addCoupon(userPhone: String, couponText: String, lat: Double, lon: Double): W92<CouponResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val language = LocaleHelper.getPreferredLanguage()
        return mapResponse(
            service.addCoupon(CouponRequest(couponText, lon, lat, language)),
            CouponResponse::class.java
        )
    }

    fun getRideStatus(orderId: Long): W92<RideStatusResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(service.getRideStatus(userPhone, orderId), RideStatusResponse::class.java)
    }

    fun acceptDocuments(userPhone: String, docsId: String): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).acceptDocuments(userPhone, docsId),
            ApiError::class.java
        )
    }

    fun rateDriver(rideId: String, rateDriverReqBody: RateDriverRequestBody): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java).rateDriver(rideId, rateDriverReqBody),
            ApiError::class.java
        )
    }

    fun updateMarketingSubscriptions(
        userPhone: String,
        subscriptions: List<UpdateMarketingSubscriptionsRequest.Subscription>
    ): W92<ApiError> {
        return mapResponse(
            buildRetrofit().b(RiderApi::class.java)
                .updateMarketingSubscriptions(userPhone, UpdateMarketingSubscriptionsRequest(subscriptions)),
            ApiError::class.java
        )
    }

    fun uploadProfilePicture(userPhone: String, bitmap: Bitmap?): W92<ProfileImageResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val stream = ByteArrayOutputStream()
        // A null bitmap writes nothing, so zero bytes are encoded and sent. Otherwise the image is
        // JPEG-compressed at quality 90.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        val bytes = stream.toByteArray()
        return mapResponse(
            service.uploadProfilePicture(userPhone, ProfileImageRequest(Base64Utils.encode(bytes))),
            ProfileImageResponse::class.java
        )
    }

    fun getOrderReport(orderId: Long): W92<SafetyResponse> {
        // serverUrl is passed explicitly here, which is the same value as buildRetrofit's default.
        val service = buildRetrofit(serverUrl).b(RiderApi::class.java)
        return mapResponse(
            service.requestSafetyToolkit(SafetyToolkitRequest(orderId)), SafetyResponse::class.java
        )
    }

    fun getRideReport(orderId: Long): W92<SafetyResponse> {
        val service = buildRetrofit(serverUrl).b(RiderApi::class.java)
        return mapResponse(
            service.shareLink(ShareLinkRequest(orderId)), SafetyResponse::class.java
        )
    }

    fun reportIssue(orderId: Long, reportText: String): W92<SafetyResponse> {
        val service = buildRetrofit(serverUrl).b(RiderApi::class.java)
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
    ): W92<SaveCreditCardResponse> {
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
    fun saveCreditCardRequest(phone: String, requestID: String): u63<SaveCreditCardResponse> {
        // Unlike the other calls, this goes through SaveCreditCardMapper instead of mapResponse,
        // so errors arrive as plain Throwables, not ResponseException.
        return u63
            .k(
                buildRetrofit().b(RiderApi::class.java).getCreditCardSaveState(
                    phone,
                    requestID
                )
            )
            .m(SaveCreditCardMapper())

    }

    fun refreshAccessToken(
        userPhone: String,
        grantType: String,
        refreshToken: String?
    ): W92<AuthTokenResponse3> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.getAuthToken(userPhone, TokenRequest(grantType, refreshToken)),
            AuthTokenResponse3::class.java
        )
    }

    fun sendPhoneChangeConfirmation(newPhone: String): W92<RegisterUserResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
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
    ): W92<DriverSearchResult> {
        val service = buildRetrofit().b(RiderApi::class.java)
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
    ): W92<PickupResponse> {
        val service = buildRetrofit().b(RiderApi::class.java)
        return mapResponse(
            service.getPickup(
                userPhone, latLng.latitude.toString(),
                latLng.longitude.toString()
            ), PickupResponse::class.java
        )
    }

    /**
     * SpsSessionErrorMapper is attached after mapResponse, so it sees the ResponseException built
     * there.
     */
    fun getSpsSession(language: String, spsSessionId: String): W92<SPSSessionResponse> {
        return mapResponse(
            buildRetrofit().b(
                RiderApi::class.java
            ).getSpsSession(language, spsSessionId), SPSSessionResponse::class.java
        )
            .H0(SpsSessionErrorMapper())
    }

    fun getRidesByIds(rideIds: String): W92<ApiError> {
        val service = buildRetrofit().b(RiderApi::class.java)
        val userPhone = ApplicationSettings.getInstance().userPhone
        // The ids are sent to hideOrders together with the phone from ApplicationSettings, not one
        // passed in.
        return mapResponse(
            service.hideOrders(
                userPhone,
                HideOrdersRequest(rideIds)
            ), ApiError::class.java
        )
    }

    fun getAggregated(aggregatedRequest: AggregatedRequest): W92<AggregatedResponse> {
        return mapResponse(
            createService(createAggregatedGson()).getAggregated(aggregatedRequest),
            AggregatedResponse::class.java
        )
    }

    fun getAggregatedRequest(aggregatedRequest: AggregatedRequest): W92<AggregatedResponse> {
        return mapResponse(
            createService(createAggregatedGson()).getAggregatedPreorder(aggregatedRequest),
            AggregatedResponse::class.java
        )
    }

    fun getRideHistory(rideId: String, type: String): W92<RideHistoryResponse> {
        val service = createService(createRideHistoryGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.getRideHistory(
                userPhone,
                rideId, type
            ), RideHistoryResponse::class.java
        )
    }

    fun getLoyaltyStatus(): W92<LoyaltyResponse> {
        val service = createService(createLoyaltyGson())
        val userPhone = ApplicationSettings.getInstance().userPhone
        return mapResponse(
            service.getLoyalty(userPhone),
            LoyaltyResponse::class.java
        )
    }

    /**
     * This maps a save-state response directly, bypassing mapResponse, so it neither tracks
     * analytics nor produces ResponseException. An unsuccessful response or a null body becomes a
     * plain Throwable carrying the status code and message.
     */
    class SaveCreditCardMapper : QV0<wD2<ResponseBody>, SaveCreditCardResponse> {
        @Throws(Throwable::class)
        override fun apply(response: wD2<ResponseBody>): SaveCreditCardResponse {
            // The body is read into a string once, before the success check, and parsed from that
            // string afterwards.
            val json = response.a()?.string()
            if (!response.g() || json == null) {
                throw Throwable(
                    "ErrorCode: " + response.b()
                            + ", Message: " + response.h()
                )
            }
            val parser = SaveCreditCardGsonAdapter()
            // JSONObject throws on malformed JSON, so a successful response with an invalid body
            // fails here.
            return parser.parse(JSONObject(json)) as SaveCreditCardResponse
        }
    }

    /**
     * The lock covers only attaching the mapper, not the request itself. The default
     * requestTimeStamp is taken when mapResponse is called, and callDuration is measured from that
     * value.
     */
    @Synchronized
    fun <T : ApiError> mapResponse(
        call: W92<wD2<T>>,
        clazz: Class<T>,
        requestTimeStamp: Long = CalendarUtils.newCalendar().timeInMillis
    ): W92<T> =
        call.u0(ResponseCallbackMapper(clazz, requestTimeStamp, this))

    class ResponseCallbackMapper<T : ApiError>(
        private val clazz: Class<T>,
        private val requestTimeStamp: Long,
        private val client: ApiClient
    ) : QV0<wD2<T>, T> {

        @Throws(ResponseException::class, NoSuchMethodException::class, InvocationTargetException::class)
        override fun apply(response: wD2<T>): T {
            var apiError: ApiError
            try {
                apiError = clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "Unable to instantiate Class $clazz + error : $e"
                )
                FirebaseCrashlytics.getInstance().recordException(e)
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "Unable to instantiate / Access Class $clazz + error : $e"
                )
                throw RuntimeException(e)
            }

            try {
                val callDuration = CalendarUtils.newCalendar().timeInMillis - requestTimeStamp
                val callMethod = client.getCallMethod(response)
                if (!response.g()) {
                    val serverMessage = response.e()?.string() ?: ""
                    val responseUrl = client.getResponseUrl(response)
                    apiError.httpCode = response.b()
                    apiError.errorMessage = response.h()
                    apiError.serverMessage = serverMessage
                    AnalyticsEventTracker.getInstance().trackApiError(
                        client.lastPathSegment(response.i().k0().m().toString()),
                        response.h(),
                        apiError.errorCode,
                        callDuration,
                        callMethod,
                        response.b()
                    )

                    // Both this check and the 403 check below match any URL containing
                    // "auth/token", not only an exact path. getResponseUrl returns "" when the URL
                    // cannot be read, so such a response never matches and goes through normal
                    // error parsing.
                    if (response.b() == 400 && responseUrl.contains("auth/token")) {
                        throw RefreshTokenException(
                            response.h(),
                            serverMessage,
                            response.b()
                        )
                    }
                    if (response.b() == 403 && responseUrl.contains("auth/token")) {
                        throw RefreshTokenException(
                            response.h(),
                            serverMessage,
                            response.b()
                        )
                    }
                    // The error body is parsed as the same clazz the call expects, so a
                    // ResponseException can carry a typed response such as
                    // CreditCardConsentResponse. The recovery blocks in getCardConsent,
                    // getCreateOrderState, payDebtAsync and SpsSessionErrorMapper depend on that.
                    // When parsing yields null, the blank instance keeps the httpCode and messages
                    // set above.
                    val parserError = client.parseErrorBody(response.e(), clazz)
                    if (parserError != null) {
                        apiError = parserError
                    }
                    Logger.debug(" executeObservable - failed - error code : " + response.b() + " server body  response : " + serverMessage + " source " + response.e()?.source().toString() + " ")
                    throw ResponseException(apiError)
                }

                // On success the body replaces the blank instance. If the body is null, the blank
                // instance is returned, with only requestTimeStamp and httpCode set.
                if (response.a() != null) {
                    apiError = response.a() as T
                }
                apiError.requestTimeStamp = requestTimeStamp
                apiError.httpCode = response.b()
                // A successful HTTP status can still fail here. handleResponse throws ApiException
                // whenever the body's errorCode is not 0.
                client.handleResponse(apiError, response, callDuration, callMethod, response.b())
                @Suppress("UNCHECKED_CAST")
                return apiError as T

            } catch (refreshTokenException: RefreshTokenException) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "ApiException 400 " + refreshTokenException.message + " stack trace " + refreshTokenException.stackTrace
                )
                // Only a 400 is reported as a failed refresh. A 403 on the token URL is still
                // logged, recorded and rethrown, but is not tracked here.
                if (!response.g() && response.b() == 400) {
                    AnalyticsEventTracker.getInstance()
                        .trackRefreshTokenFailed(refreshTokenException.code)
                }
                FirebaseCrashlytics.getInstance().recordException(refreshTokenException)
                apiError.exception = refreshTokenException
                apiError.errorMessage = refreshTokenException.message
                // This is the only path in this method that passes true as the second argument.
                throw ResponseException(apiError, true)
            } catch (apiException: ApiException) {
                // In this try, ApiException comes from handleResponse. Its errorCode is the
                // errorCode from the body, not the HTTP status, so 503 here means the server
                // reported 503 inside a response that was otherwise successful.
                if (apiException.errorCode == 503) {
                    AppHelper.logoutThirdParties()
                }
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "ApiException 503 " + apiException.message + " stack trace " + apiException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(apiException)
                apiError.exception = apiException
                apiError.errorMessage = apiException.message
                throw ResponseException(apiError)

            } catch (ioException: IOException) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "IOException " + ioException.message + " stack trace " + ioException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(ioException)
                apiError.exception = ioException
                apiError.errorMessage =
                    GettApplication.getContext().getString(R.string.NetError_CantConnect)
                throw ResponseException(apiError)
            } catch (httpException: HttpException) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "HttpException " + httpException.message + " stack trace " + httpException.stackTrace
                )
                FirebaseCrashlytics.getInstance().recordException(httpException)

                apiError.exception = httpException
                apiError.errorMessage = httpException.message()
                throw ResponseException(apiError)
            } catch (e: Exception) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "Exception " + e.message + " stack trace " + e.stackTrace
                )
                apiError.errorMessage = GettApplication.getContext()
                    .getString(R.string.NetError_ServerErrorFormat)
                throw ResponseException(apiError)
            }
        }
    }

    /**
     * Any failure reading the URL yields "", so building analytics and the auth/token check never
     * throw from here.
     */
    private fun getResponseUrl(response: wD2<*>): String =
        try {
            response.i().k0().m().toString()
        } catch (e: Exception) {
            ""
        }

    /**
     * Returns "" instead of throwing when the method cannot be read.
     */
    private fun getCallMethod(response: wD2<*>): String =
        try {
            response.i().k0().i()
        } catch (e: Exception) {
            ""
        }

    /**
     * The query string is dropped and the last non-empty segment is kept. For example,
     * "/api/v1/orders/?page=2" gives "orders". Null or empty input, or input made only of slashes,
     * gives "N/A".
     */
    private fun lastPathSegment(responseUrl: String?): String =
        if (responseUrl.isNullOrEmpty())
            "N/A"
        else
            responseUrl.substringBefore("?").split("/").findLast { it.isNotEmpty() } ?: "N/A"

    @Throws(ApiException::class)
    private fun handleResponse(
        newResponse: ApiError?,
        response: wD2<*>,
        callDuration: Long,
        callMethod: String,
        statusCode: Int
    ) {
        // Success means a non-null response whose errorCode is exactly 0. A null response falls
        // back to errorCode 1.
        val success = newResponse != null && newResponse.errorCode == 0
        if (success) {
            AnalyticsEventTracker.getInstance().trackNetworkApiSuccess(
                lastPathSegment(response.i().k0().m().toString()),
                callDuration,
                callMethod,
                statusCode
            )
            return
        }

        val errorMessage = newResponse?.errorMessage
        val errorCode = newResponse?.errorCode ?: 1
        var errorMessageSafe = errorMessage
        // When the message is blank, the server error format string is filled with the errorCode.
        // For example, errorCode 42 fills the format's first placeholder with 42.
        if (CreditCardFormatter.isBlank(errorMessage)) {
            errorMessageSafe = MessageFormat.format(
                GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat),
                newResponse?.errorCode
            )
        }

        AnalyticsEventTracker.getInstance().trackApiError(
            lastPathSegment(response.i().k0().m().toString()),
            errorMessageSafe,
            errorCode,
            callDuration,
            callMethod,
            statusCode
        )
        // The ApiException carries the parsed response, so callers can still read its fields after
        // the failure.
        throw ApiException(errorCode, errorMessageSafe, newResponse)
    }

    /**
     * This uses the class-level gson, not the custom Gson the call was built with, so type
     * adapters registered only on the custom instance do not apply to error bodies. Any parse
     * failure is logged and returns null instead of throwing.
     */
    @Throws(IOException::class)
    private fun <T : ApiError> parseErrorBody(errorBody: ResponseBody?, clazz: Class<T>): T? {
        var parsedError: T? = null
        if (errorBody != null) {
            try {
                val adapter = gson.getAdapter(clazz)
                parsedError =
                    mX0(adapter).convert(errorBody)
            } catch (e: Exception) {
                Logger.error(
                    NetworkDemandConstants.getNetworkDemandType(),
                    "parseErrorBody " + e.message
                )
                parsedError = null
            }
        }
        return parsedError
    }

    /**
     * Turns a ResponseException whose error is an SPSSessionResponse into a normal value, so the
     * caller can read the session fields from an error response. Any other throwable is rethrown
     * unchanged.
     */
    class SpsSessionErrorMapper : QV0<Throwable, SPSSessionResponse> {
        @Throws(Throwable::class)
        override fun apply(it: Throwable): SPSSessionResponse {
            return (it as? ResponseException)?.error as? SPSSessionResponse ?: throw it
        }
    }

    companion object {
        /**
         * The setting is read on every access, so a changed entry point applies to the next
         * service built.
         */
        val serverUrl: String
            get() {
                return ApplicationSettings.getInstance().entryPointServerUrl
            }
    }
}
