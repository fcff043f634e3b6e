/*
 * Declares the rider app's Retrofit HTTP contract, and Retrofit builds the implementation at
 * runtime. Each method sets one endpoint's verb, relative path, path segments, query parameters,
 * headers and JSON body. Every method returns an RxJava Observable of Response, so the request
 * runs on subscription and callers read status codes and error bodies themselves. Most methods
 * carry a RequestPolicy of 0 or 2, and four carry none. Several flows are split across methods
 * that share response types: paying a debt, saving a card and creating an order each have a
 * separate lookup keyed by a request id.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.model.PromotionRowResponse
import com.veldevia.android.redesign.model.RideOrderRequest
import com.veldevia.android.redesign.model.marketing.UpdateMarketingSubscriptionsRequest
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.model.response.DeleteCreditCardResponse
import com.veldevia.android.redesign.model.response.RideDetailsResponse
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.model.response.UpdateAutoPayDuringRideResponse
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardRequest
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response

interface RiderApi {
    /**
     * Both preorder calls send the same AggregatedRequest and parse the same AggregatedResponse;
     * only the last path segment differs, aggregated here and route in calculatePreorderRoute.
     */
    @POST("api/v1/preorder/aggregated")
    @RequestPolicy(0)
    fun getAggregatedPreorder(@Body body: AggregatedRequest): Observable<Response<AggregatedResponse>>

    @POST("api/v1/preorder/route")
    @RequestPolicy(0)
    fun calculatePreorderRoute(@Body body: AggregatedRequest): Observable<Response<AggregatedResponse>>

    /**
     * The lon argument is sent under the query name lng, and a null employeeUUID makes Retrofit
     * leave the employee_uuid parameter out entirely rather than send an empty value.
     */
    @GET("api/v1/phone/{phone}/promotion")
    @RequestPolicy(0)
    fun getPromotion(
        @Path("phone") phone: String,
        @Query("lat") lat: Double,
        @Query("lng") lon: Double,
        @Query("employee_uuid") employeeUUID: String?
    ): Observable<Response<PromotionRowResponse>>

    /**
     * docsId goes out as a single ids query value, so several document ids must already be joined
     * into one string before the call.
     */
    @POST("legal/v1/user/{phone}/docs/accept")
    @RequestPolicy(0)
    fun acceptDocuments(
        @Path("phone") userPhone: String,
        @Query("ids") docsId: String
    ): Observable<Response<ApiError>>

    @POST("server/3_0/phone/{phone}/hide_orders")
    @RequestPolicy(2)
    fun hideOrders(
        @Path("phone") phone: String,
        @Body body: HideOrdersRequest
    ): Observable<Response<ApiError>>

    /**
     * The Boolean is written into the query as the text true or false.
     */
    @PUT("api/v1/notification_settings/phone/{phone}/push")
    @RequestPolicy(2)
    fun setPushNotificationEnabled(
        @Path("phone") currentPhone: String,
        @Query("enable") value: Boolean
    ): Observable<Response<ApiError>>

    /**
     * getAuthToken and exchangeToken post the same TokenRequest body but parse different response
     * classes, AuthTokenResponse3 here and AuthTokenResponse2 for exchangeToken.
     */
    @POST("api/v2/phone/{phone}/auth/token")
    @RequestPolicy(2)
    fun getAuthToken(
        @Path("phone") phone: String,
        @Body body: TokenRequest
    ): Observable<Response<AuthTokenResponse3>>

    @POST("api/v2/phone/{phone}/auth/exchange_token")
    @RequestPolicy(2)
    fun exchangeToken(
        @Path("phone") currentPhone: String,
        @Body body: TokenRequest
    ): Observable<Response<AuthTokenResponse2>>

    /**
     * Posts to the auth/otp/challenge path, whose sibling auth/otp/verify path is called by
     * verifyOtp with an OtpVerifyRequest body.
     */
    @POST("api/v2/phone/{phone}/auth/otp/challenge")
    @RequestPolicy(2)
    fun requestOtpChallenge(
        @Path("phone") phone: String,
        @Body body: ResendVerificationRequest
    ): Observable<Response<RegisterUserResponse>>

    @POST("api/v2/phone/{phone}/auth/otp/verify")
    @RequestPolicy(2)
    fun verifyOtp(
        @Path("phone") currentPhone: String,
        @Body body: OtpVerifyRequest
    ): Observable<Response<ActivateResponse>>

    /**
     * verifyMfa, verifyMfaWithCode and verifyMfaCode all post to the same auth/mfa/verify path;
     * the body type passed decides the JSON sent, and the reply is parsed as
     * CreditCardConfirmResponse for the first two but as ActivateResponse for verifyMfaCode.
     */
    @POST("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfa(
        @Path("phone") currentPhone: String,
        @Body body: TempCardInfo
    ): Observable<Response<CreditCardConfirmResponse>>

    @POST("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfaWithCode(
        @Path("phone") currentPhone: String,
        @Body body: MfaVerifyWithCodeRequest
    ): Observable<Response<CreditCardConfirmResponse>>

    @POST("api/v2/phone/{phone}/auth/mfa/challenge")
    @RequestPolicy(2)
    fun requestMfaChallenge(
        @Path("phone") currentPhone: String,
        @Body body: MfaChallengeRequest
    ): Observable<Response<EmailOtpResult>>

    /**
     * Same endpoint as verifyMfa; only the AccountDeletionRequest body and the ActivateResponse
     * parsing differ.
     */
    @POST("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfaCode(
        @Path("phone") currentPhone: String,
        @Body body: AccountDeletionRequest
    ): Observable<Response<ActivateResponse>>

    /**
     * The confirmation goes to the older server/2_9 path, while verifyPhoneChange sends its
     * ChangePhoneVerifyRequest to the api/v2 change_phone/verify path.
     */
    @POST("server/2_9/phone/{phone}/change_phone_number_send_confirmation")
    @RequestPolicy(2)
    fun sendPhoneChangeConfirmation(
        @Path("phone") currentPhone: String,
        @Body body: NewPhoneNumberBody
    ): Observable<Response<RegisterUserResponse>>

    @POST("api/v2/phone/{phone}/change_phone/verify")
    @RequestPolicy(2)
    fun verifyPhoneChange(
        @Path("phone") currentPhone: String,
        @Body body: ChangePhoneVerifyRequest
    ): Observable<Response<ChangePhoneCodeResponse>>

    /**
     * Takes no phone path segment: country code and phone travel as the cc and ph query
     * parameters, and the reply is parsed only as ApiError.
     */
    @GET("server/2_4/phone/get_server_url")
    @RequestPolicy(2)
    fun getServerUrl(
        @Query("cc") countryCode: String,
        @Query("ph") phone: String
    ): Observable<Response<ApiError>>

    @POST("rider-facade/phone/{phone}/create_session")
    @RequestPolicy(0)
    fun createSession(
        @Path("phone") phone: String,
        @Body body: SessionRequest
    ): Observable<Response<CreateSessionResponse>>

    @POST("global-b2b/join")
    @RequestPolicy(2)
    fun joinGlobalB2b(
        @Body body: JoinExistingAccountReqBody
    ): Observable<Response<JoinResponse>>

    @POST("server/2_6/phone/{phone}/update_user")
    @RequestPolicy(2)
    fun updateUser(
        @Path("phone") userPhone: String,
        @Body body: UpdateUserRequest
    ): Observable<Response<ApiError>>

    @POST("api/v1/phone/{phone}/users/marketing-subscriptions")
    @RequestPolicy(2)
    fun updateMarketingSubscriptions(
        @Path("phone") phone: String,
        @Body body: UpdateMarketingSubscriptionsRequest
    ): Observable<Response<ApiError>>

    /**
     * Sends the app's preferred language (ApiClient.updateLanguage). No phone in the path; the
     * account comes from the request's auth headers.
     */
    @POST("api/v1/users/preferred_language")
    @RequestPolicy(2)
    fun updateLanguage(
        @Body body: PreferredLanguageRequest
    ): Observable<Response<LanguageResponse>>

    @POST("server/2_4/phone/{phone}/upload_user_photo")
    @RequestPolicy(2)
    fun uploadUserPhoto(
        @Path("phone") userPhone: String,
        @Body body: UploadPhotoRequest
    ): Observable<Response<PhoneBody>>

    /**
     * The order is identified only by the Long orderId path segment; the call sends no body.
     */
    @POST("server/3_0/phone/{phone}/orders/{orderId}/cancel")
    @RequestPolicy(0)
    fun cancelOrder(@Path("phone") userPhone: String, @Path("orderId") orderId: Long): Observable<Response<CancelOrderPayload>>

    /**
     * Unlike the other order calls, orderId is a String here and no phone appears in the path.
     */
    @POST("rating/v1/rider/orders/{orderId}/rating")
    @RequestPolicy(2)
    fun submitRating(@Path("orderId") orderId: String, @Body body: RatingFeedback): Observable<Response<ApiError>>

    /**
     * The three safety calls share SafetyResponse as their reply type and put no phone in the path
     * or query.
     */
    @POST("api/v1/safety/emergency_call")
    @RequestPolicy(2)
    fun sendEmergencyCall(@Body body: EmergencyCallRequest): Observable<Response<SafetyResponse>>

    @POST("api/v1/safety/share_link")
    @RequestPolicy(2)
    fun createShareLink(@Body body: SafetyToolkitShareLinkReqBody): Observable<Response<SafetyResponse>>

    @POST("api/v1/safety/report")
    @RequestPolicy(2)
    fun reportSafetyIncident(@Body body: SafetyReportRequest): Observable<Response<SafetyResponse>>

    @POST("api/v1/live_activity/phone/{phone}/order/{orderId}")
    @RequestPolicy(0)
    fun updateLiveActivity(
        @Path("phone") phone: String,
        @Path("orderId") orderId: Long,
        @Body body: LiveActivityRequest
    ): Observable<Response<ApiError>>

    @POST("sharing/v1/create")
    @RequestPolicy(2)
    fun createSharing(@Body body: SharingRequest): Observable<Response<SharingResponse>>

    /**
     * Looks up a debt payment by request_id and parses the same PayDebtResponseBody that payDebt
     * and reserveAndPay return.
     */
    @GET("v1/pay_debt_state")
    @RequestPolicy(0)
    fun getPayDebtState(@Query("request_id") requestId: String): Observable<Response<PayDebtResponseBody>>

    @POST("v1/pay_debt")
    @RequestPolicy(0)
    fun payDebt(@Body data: PayDebtRequest): Observable<Response<PayDebtResponseBody>>

    /**
     * Completes a debt payment after its card flow (OutstandingBalanceActivityViewModel); the path
     * follows pay_debt's.
     */
    @POST("v1/reserve_and_pay")
    @RequestPolicy(0)
    fun reserveAndPay(@Body data: PayDebtRequest): Observable<Response<PayDebtResponseBody>>

    /**
     * getSpsSession and getSpsSessionInfo use the same path and Accept-Language header and differ
     * only in verb: PUT parsed as SPSSessionResponse here, POST parsed as ApiError below.
     */
    @PUT("global-b2b/sps/{sps_session_id}")
    @RequestPolicy(0)
    fun getSpsSession(
        @Header("Accept-Language") language: String,
        @Path("sps_session_id") spsSessionId: String
    ): Observable<Response<SPSSessionResponse>>

    @POST("global-b2b/sps/{sps_session_id}")
    @RequestPolicy(0)
    fun getSpsSessionInfo(
        @Header("Accept-Language") language: String,
        @Path("sps_session_id") spsSessionId: String
    ): Observable<Response<ApiError>>

    @POST("intercom/api/v1/on_chat_opened")
    @RequestPolicy(0)
    fun onChatOpened(@Body data: ChatOpenedRequest): Observable<Response<ApiError>>

    /**
     * The coordinates are Strings here, so their text form is whatever the caller formats, unlike
     * the Double lat and lng used by getPromotion and getLocations.
     */
    @GET("v1/pickup")
    @RequestPolicy(2)
    fun getPickup(
        @Query("phone_number") phone: String,
        @Query("lat") lat: String,
        @Query("lng") lon: String
    ): Observable<Response<MandatoryPickupAreaList>>

    /**
     * fields is nullable, and when it is null Retrofit omits the parameter from the query.
     */
    @GET("rider/api/v1/phone/{phone}/locations")
    @RequestPolicy(0)
    fun getLocations(
        @Path("phone") userPhone: String,
        @Query("lat") lat: Double,
        @Query("lng") lon: Double,
        @Query("fields") fields: String?
    ): Observable<Response<LocationResponse>>

    @GET("server/3_3/phone/{phone}/orders/{orderId}")
    @RequestPolicy(0)
    fun getRideDetails(@Path("phone") userPhone: String, @Path("orderId") orderId: Long): Observable<Response<RideDetailsResponse>>

    @GET("server/3_1/phone/{phone}/orders/{orderId}/transaction_details")
    @RequestPolicy(0)
    fun getTransactionDetails(@Path("phone") userPhone: String, @Path("orderId") orderId: Long): Observable<Response<Payment>>

    @GET("server/2_9/phone/{phone}/orders/{orderId}/popup_details")
    @RequestPolicy(2)
    fun getPopupDetails(
        @Path("phone") currentPhone: String,
        @Path("orderId") orderId: Long
    ): Observable<Response<PopupDetailsResponse>>

    /**
     * The converter serializes the Map into a flat JSON object of string keys and values; an empty
     * map sends an empty object.
     */
    @POST("api/v1/payment_methods/global_user_configuration")
    @RequestPolicy(0)
    fun getGlobalUserConfiguration(@Body body: Map<String, String>): Observable<Response<PaymentMethodsListResponse>>

    @POST("api/v1/payment_methods/balance_top_up")
    @RequestPolicy(2)
    fun topUpBalance(@Body body: GlobalConfigurationReqBody): Observable<Response<BalanceTopUpResponse>>

    @POST("api/v1/payment_methods/default_preferences")
    @RequestPolicy(2)
    fun setDefaultPaymentPreferences(@Body body: SetPaymentDefaultReqBody): Observable<Response<ApiError>>

    @POST("v1/payment/proceed_preauthorization")
    @RequestPolicy(2)
    fun proceedPreauthorization(@Body body: PreauthorizationRequest): Observable<Response<ApiError>>

    @GET("server/2_9/phone/{phone}/loyalty")
    @RequestPolicy(0)
    fun getLoyalty(@Path("phone") phone: String): Observable<Response<ApiResponse2>>

    @GET("server/3_1/phone/{phone}/favorites")
    @RequestPolicy(0)
    fun getFavorites(@Path("phone") userPhone: String): Observable<Response<UserFavouritesList>>

    /**
     * The body is a FavoritesResponse, and the reply is a full UserFavouritesList, the same type
     * getFavorites returns.
     */
    @POST("server/3_1/phone/{phone}/favorites/new")
    @RequestPolicy(0)
    fun addFavorite(@Path("phone") userPhone: String, @Body data: FavoritesResponse): Observable<Response<UserFavouritesList>>

    /**
     * favExternalId is an Int path segment, whereas deleteFavorite has no id in its path and sends
     * only a DeleteFavoriteRequest body.
     */
    @POST("server/3_1/phone/{phone}/favorites/{favExternalId}/update")
    @RequestPolicy(0)
    fun updateFavorite(
        @Path("phone") userPhone: String,
        @Path("favExternalId") favExternalId: Int,
        @Body body: FavoriteInfo
    ): Observable<Response<ApiError>>

    @POST("server/3_1/phone/{phone}/favorites/delete")
    @RequestPolicy(0)
    fun deleteFavorite(
        @Path("phone") userPhone: String,
        @Body body: DeleteFavoriteRequest
    ): Observable<Response<ApiError>>

    @POST
    @RequestPolicy(0)
    fun createOrderFromJsonUrl(
        @Url url: String,
        @Body data: JsonElement
    ): Observable<Response<CreateOrderResponse>>

    @POST
    @RequestPolicy(0)
    fun createOrderFromUrl(
        @Url url: String,
        @Body data: RideOrderRequest
    ): Observable<Response<CreateOrderResponse>>

    /**
     * Reads a ride request's state by request_id and parses it as CreateOrderResponse, the type
     * the two create calls return.
     */
    @GET("global-ride-request/api/v1/state")
    @RequestPolicy(0)
    fun getRequestState(
        @Query("request_id") requestId: String
    ): Observable<Response<CreateOrderResponse>>

    /**
     * The request id travels inside a RequestIdBody, not as the request_id query parameter used by
     * getRequestState.
     */
    @POST("global-ride-request/api/v1/cancel")
    @RequestPolicy(0)
    fun cancelRideRequest(
        @Body body: RequestIdBody
    ): Observable<Response<ApiError>>

    /**
     * Year, month and day are separate String path segments, so their padding and format come from
     * the caller. A null IATA code is left out of the query.
     */
    @GET("api/v1/flights/{flightNumber}/{year}/{month}/{day}")
    @RequestPolicy(0)
    fun getFlightInfo(
        @Path("flightNumber") flightNumber: String,
        @Path("year") year: String,
        @Path("month") month: String,
        @Path("day") day: String,
        @Query("env") env: String,
        @Query("pickup_airport_iata") pickupIATA: String?,
        @Query("destination_airport_iata") destinationIATA: String?
    ): Observable<Response<FlightValidationResponse>>

    @POST("global-b2b/ott")
    @RequestPolicy(0)
    fun requestOtt(@Body body: OttRequest): Observable<Response<AuthTokenResponse>>

    /**
     * The rideId argument is sent as the last_known query value, next to type.
     */
    @GET("server/3_1/phone/{phone}/history")
    @RequestPolicy(0)
    fun getRideHistory(
        @Path("phone") phone: String,
        @Query("last_known") rideId: String,
        @Query("type") type: String
    ): Observable<Response<RideHistory>>

    @GET("server/2_4/phone/{phone}/bill_to/{type}")
    @RequestPolicy(0)
    fun getBillTo(
        @Path("phone") userPhone: String,
        @Path("type") type: String,
        @Query("company_id") companyId: Int
    ): Observable<Response<ReferenceList>>

    /**
     * cardId is a String path segment, URL-encoded by Retrofit like the phone.
     */
    @POST("server/3_4/phone/{phone}/credit_cards/{credit_card}/remove")
    @RequestPolicy(0)
    fun removeCreditCard(
        @Path("phone") userPhone: String,
        @Path("credit_card") cardId: String
    ): Observable<Response<DeleteCreditCardResponse>>

    @PUT("server/2_4/phone/{phone}/auto_payment")
    @RequestPolicy(0)
    fun setAutoPayment(@Path("phone") userPhone: String, @Body data: AutoPayRequest): Observable<Response<ApiError>>

    /**
     * The reply is parsed as GatewayRequestParams rather than as a card record.
     */
    @POST("server/3_6/phone/{phone}/credit_cards/new")
    @RequestPolicy(0)
    fun addCreditCard(@Path("phone") phone: String, @Body body: AddCreditCardRequest): Observable<Response<GatewayRequestParams>>

    @POST("server/3_5/phone/{phone}/credit_cards/save")
    @RequestPolicy(0)
    fun saveCreditCard(
        @Path("phone") phone: String,
        @Body body: SaveCreditCardRequest
    ): Observable<Response<SaveCreditCardResponse>>

    /**
     * Has no RequestPolicy and returns the raw okhttp3 ResponseBody, so the caller must read,
     * parse and close the body itself.
     */
    @GET("server/3_5/phone/{phone}/credit_cards/save_state")
    fun getCreditCardSaveState(
        @Path("phone") phone: String,
        @Query("request_id") requestId: String
    ): Observable<Response<okhttp3.ResponseBody>>

    /**
     * getCreditCardConsentState and postCreditCardConsent carry no RequestPolicy and share
     * CreditCardConsentResponse as their reply type.
     */
    @GET("v1/credit_card_consent_state")
    fun getCreditCardConsentState(
        @Query("card_id") cardId: String
    ): Observable<Response<CreditCardConsentResponse>>

    @POST("v1/credit_card_consent")
    fun postCreditCardConsent(
        @Body data: CreditCardConsentRequest
    ): Observable<Response<CreditCardConsentResponse>>

    /**
     * Longitude is sent under the query name lon here, not lng as in getPromotion and
     * getLocations.
     */
    @GET("rider-facade/api/v1/phone/{phone}/categories")
    @RequestPolicy(2)
    fun getCategories(
        @Path("phone") phone: String,
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): Observable<Response<TransportCategoriesResponse>>

    @POST("atest/v1/estimate_assignment_time")
    @RequestPolicy(2)
    fun estimateAssignmentTime(
        @Body body: AssignmentTimeRequest
    ): Observable<Response<AssignmentTimeEstimate>>

    /**
     * radius, count and both division filters are nullable, and each null one is left out of the
     * query. classId is sent as divisions and externalClassId as divisions_external_id.
     */
    @GET("api/v2/drivers/nearby")
    @RequestPolicy(2)
    fun getNearbyDrivers(
        @Query("env") env: String,
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius") radius: Double?,
        @Query("count") count: Int?,
        @Query("divisions") classId: String?,
        @Query("divisions_external_id") externalClassId: String?
    ): Observable<Response<DriverSearchResult>>

    /**
     * orderIds and driverIds are each a single query value, so lists must be joined into a string
     * first; showRoute becomes route=true or route=false.
     */
    @GET("api/v2/drivers/locations")
    @RequestPolicy(2)
    fun getDriversLocations(
        @Query("order_ids") orderIds: String,
        @Query("driver_ids") driverIds: String,
        @Query("env") env: String,
        @Query("route") showRoute: Boolean
    ): Observable<Response<DriverSearchResult>>

    @POST("server/3_1/phone/{phone}/locations/search_cc_pois")
    @RequestPolicy(0)
    fun searchCreditCardPois(@Path("phone") userPhone: String, @Body data: GeoLocation): Observable<Response<SearchResultsType>>

    /**
     * The order id fills the {order} segment, and the reply is UpdateAutoPayDuringRideResponse
     * rather than the ApiError that setAutoPayment returns.
     */
    @PUT("server/3_3/phone/{phone}/orders/{order}/autopayment")
    @RequestPolicy(0)
    fun updateAutoPaymentDuringRide(
        @Path("phone") userPhone: String,
        @Path("order") orderId: Long,
        @Body data: AutopaymentDuringRideRequest
    ): Observable<Response<UpdateAutoPayDuringRideResponse>>

    /**
     * Returns a FixPriceEntity for the changed destination, while optOutFixPrice on the same
     * orders path family returns only ApiError.
     */
    @POST("server/3_1/phone/{phone}/orders/{orderId}/update_destination")
    @RequestPolicy(0)
    fun updateDestination(
        @Path("phone") currentPhone: String,
        @Path("orderId") orderId: Long,
        @Body body: UpdateDestinationRequest
    ): Observable<Response<FixPriceEntity>>

    @POST("server/3_1/phone/{phone}/orders/{orderId}/opt_out_fix_price")
    @RequestPolicy(2)
    fun optOutFixPrice(
        @Path("phone") currentPhone: String,
        @Path("orderId") orderId: Long,
        @Body body: OptOutFixPriceRequest
    ): Observable<Response<ApiError>>

    /**
     * The parameter named type is a Long that fills the {order} path segment.
     */
    @POST("server/2_9/phone/{phone}/orders/{order}/order_cancellation_reason")
    @RequestPolicy(0)
    fun submitCancellationReason(
        @Path("phone") userPhone: String,
        @Path("order") type: Long, @Body body: CancellationReasonRequest
    ): Observable<Response<ApiError>>

    /**
     * Carries no RequestPolicy, unlike autocompleteLocations under the same locations-proxy
     * prefix.
     */
    @POST("locations-proxy/api/v1/locations/retrieve")
    fun retrieveLocations(@Body data: LocationPayload): Observable<Response<GeocodePayload>>

    @POST("locations-proxy/api/v2/locations/autocomplete")
    @RequestPolicy(2)
    fun autocompleteLocations(@Body data: AutocompleteRequestBody): Observable<Response<LocationSearchResponse>>

    @GET("server/3_1/phone/{phone}/debts")
    @RequestPolicy(0)
    fun getOutstandingDebts(@Path("phone") userPhone: String): Observable<Response<OutstandingBalance>>

    @POST("documents/resend")
    @RequestPolicy(2)
    fun resendDocuments(@Body body: ResendDocumentsRequest): Observable<Response<ResendDocumentsResponse>>

    /**
     * Both coupon calls are POSTs with JSON bodies, including the list request.
     */
    @POST("v1/coupons/activate_coupon")
    @RequestPolicy(2)
    fun activateCoupon(@Body data: ActivateCouponRequest): Observable<Response<ActivateCouponResponse>>

    @POST("v1/coupons/coupons_list")
    @RequestPolicy(2)
    fun getCouponsList(@Body data: CouponsListRequest): Observable<Response<CouponBundle>>
}
