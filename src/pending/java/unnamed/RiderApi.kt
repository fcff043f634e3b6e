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

interface RiderApi {
    /**
     * This and calculatePreorderRoute take the same AggregatedRequest and return the same
     * AggregatedResponse; only the path differs.
     */
    @Ve2("api/v1/preorder/aggregated")
    @RequestPolicy(0)
    fun getAggregatedPreorder(@Br body: AggregatedRequest): W92<wD2<AggregatedResponse>>

    @Ve2("api/v1/preorder/route")
    @RequestPolicy(0)
    fun calculatePreorderRoute(@Br body: AggregatedRequest): W92<wD2<AggregatedResponse>>

    /**
     * The longitude is sent under the query name "lng", not "lon". employeeUUID may be null.
     */
    @eX0("api/v1/phone/{phone}/promotion")
    @RequestPolicy(0)
    fun getPromotion(
        @Wg2("phone") phone: String,
        @pw2("lat") lat: Double,
        @pw2("lng") lon: Double,
        @pw2("employee_uuid") employeeUUID: String?
    ): W92<wD2<PromotionRowResponse>>

    /**
     * docsId goes out as one "ids" query value, so several ids have to be packed into this single
     * string first.
     */
    @Ve2("legal/v1/user/{phone}/docs/accept")
    @RequestPolicy(0)
    fun acceptDocuments(
        @Wg2("phone") userPhone: String,
        @pw2("ids") docsId: String
    ): W92<wD2<ApiError>>

    @Ve2("server/3_0/phone/{phone}/hide_orders")
    @RequestPolicy(2)
    fun hideOrders(
        @Wg2("phone") phone: String,
        @Br body: HideOrdersRequest
    ): W92<wD2<ApiError>>

    /**
     * The flag travels as the "enable" query value under the same phone path.
     */
    @We2("api/v1/notification_settings/phone/{phone}/push")
    @RequestPolicy(2)
    fun setPushNotificationEnabled(
        @Wg2("phone") currentPhone: String,
        @pw2("enable") value: Boolean
    ): W92<wD2<ApiError>>

    /**
     * getAuthToken and exchangeToken send the same TokenRequest body but return different response
     * types.
     */
    @Ve2("api/v2/phone/{phone}/auth/token")
    @RequestPolicy(2)
    fun getAuthToken(
        @Wg2("phone") phone: String,
        @Br body: TokenRequest
    ): W92<wD2<AuthTokenResponse3>>

    @Ve2("api/v2/phone/{phone}/auth/exchange_token")
    @RequestPolicy(2)
    fun exchangeToken(
        @Wg2("phone") currentPhone: String,
        @Br body: TokenRequest
    ): W92<wD2<AuthTokenResponse2>>

    @Ve2("api/v2/phone/{phone}/auth/otp/challenge")
    @RequestPolicy(2)
    fun requestOtpChallenge(
        @Wg2("phone") phone: String,
        @Br body: ResendVerificationRequest
    ): W92<wD2<RegisterUserResponse>>

    @Ve2("api/v2/phone/{phone}/auth/otp/verify")
    @RequestPolicy(2)
    fun verifyOtp(
        @Wg2("phone") currentPhone: String,
        @Br body: OtpVerifyRequest
    ): W92<wD2<ActivateResponse>>

    /**
     * verifyMfa, verifyMfaWithCode and verifyMfaCode all use this path. Which one is called sets
     * the body type and the expected response type.
     */
    @Ve2("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfa(
        @Wg2("phone") currentPhone: String,
        @Br body: TempCardInfo
    ): W92<wD2<CreditCardConfirmResponse>>

    @Ve2("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfaWithCode(
        @Wg2("phone") currentPhone: String,
        @Br body: MfaVerifyWithCodeRequest
    ): W92<wD2<CreditCardConfirmResponse>>

    @Ve2("api/v2/phone/{phone}/auth/mfa/challenge")
    @RequestPolicy(2)
    fun requestMfaChallenge(
        @Wg2("phone") currentPhone: String,
        @Br body: MfaChallengeRequest
    ): W92<wD2<EmailOtpResult>>

    @Ve2("api/v2/phone/{phone}/auth/mfa/verify")
    @RequestPolicy(2)
    fun verifyMfaCode(
        @Wg2("phone") currentPhone: String,
        @Br body: AccountDeletionRequest
    ): W92<wD2<ActivateResponse>>

    /**
     * Sending uses a server/2_9 path, while verifyPhoneChange uses api/v2. Each path is versioned
     * on its own.
     */
    @Ve2("server/2_9/phone/{phone}/change_phone_number_send_confirmation")
    @RequestPolicy(2)
    fun sendPhoneChangeConfirmation(
        @Wg2("phone") currentPhone: String,
        @Br body: NewPhoneNumberBody
    ): W92<wD2<RegisterUserResponse>>

    @Ve2("api/v2/phone/{phone}/change_phone/verify")
    @RequestPolicy(2)
    fun verifyPhoneChange(
        @Wg2("phone") currentPhone: String,
        @Br body: ChangePhoneVerifyRequest
    ): W92<wD2<ChangePhoneCodeResponse>>

    /**
     * This path has no phone placeholder. The country code and phone go as the "cc" and "ph" query
     * values.
     */
    @eX0("server/2_4/phone/get_server_url")
    @RequestPolicy(2)
    fun getServerUrl(
        @pw2("cc") countryCode: String,
        @pw2("ph") phone: String
    ): W92<wD2<ApiError>>

    @Ve2("rider-facade/phone/{phone}/create_session")
    @RequestPolicy(0)
    fun createSession(
        @Wg2("phone") phone: String,
        @Br body: SessionRequest
    ): W92<wD2<CreateSessionResponse>>

    /**
     * No phone appears here; the account data travels only in the body.
     */
    @Ve2("global-b2b/join")
    @RequestPolicy(2)
    fun joinGlobalB2b(
        @Br body: JoinExistingAccountReqBody
    ): W92<wD2<JoinResponse>>

    @Ve2("server/2_6/phone/{phone}/update_user")
    @RequestPolicy(2)
    fun updateUser(
        @Wg2("phone") userPhone: String,
        @Br body: UpdateUserRequest
    ): W92<wD2<ApiError>>

    @Ve2("api/v1/phone/{phone}/users/marketing-subscriptions")
    @RequestPolicy(2)
    fun updateMarketingSubscriptions(
        @Wg2("phone") phone: String,
        @Br body: UpdateMarketingSubscriptionsRequest
    ): W92<wD2<ApiError>>

    @Ve2("server/2_4/phone/{phone}/upload_user_photo")
    @RequestPolicy(2)
    fun uploadUserPhoto(
        @Wg2("phone") userPhone: String,
        @Br body: UploadPhotoRequest
    ): W92<wD2<PhoneBody>>

    /**
     * orderId is a Long here. submitRating takes its order id as a String.
     */
    @Ve2("server/3_0/phone/{phone}/orders/{orderId}/cancel")
    @RequestPolicy(0)
    fun cancelOrder(@Wg2("phone") userPhone: String, @Wg2("orderId") orderId: Long): W92<wD2<CancelOrderPayload>>

    /**
     * The order id is a String for this path, unlike the Long ids used by the server/ order
     * endpoints.
     */
    @Ve2("rating/v1/rider/orders/{orderId}/rating")
    @RequestPolicy(2)
    fun submitRating(@Wg2("orderId") orderId: String, @Br body: RatingFeedback): W92<wD2<ApiError>>

    @Ve2("api/v1/safety/emergency_call")
    @RequestPolicy(2)
    fun sendEmergencyCall(@Br body: EmergencyCallRequest): W92<wD2<SafetyResponse>>

    @Ve2("api/v1/safety/share_link")
    @RequestPolicy(2)
    fun createShareLink(@Br body: SafetyToolkitShareLinkReqBody): W92<wD2<SafetyResponse>>

    @Ve2("api/v1/safety/report")
    @RequestPolicy(2)
    fun reportSafetyIncident(@Br body: SafetyReportRequest): W92<wD2<SafetyResponse>>

    @Ve2("api/v1/live_activity/phone/{phone}/order/{orderId}")
    @RequestPolicy(0)
    fun updateLiveActivity(
        @Wg2("phone") phone: String,
        @Wg2("orderId") orderId: Long,
        @Br body: LiveActivityRequest
    ): W92<wD2<ApiError>>

    @Ve2("sharing/v1/create")
    @RequestPolicy(2)
    fun createSharing(@Br body: SharingRequest): W92<wD2<SharingResponse>>

    /**
     * getPayDebtState and payDebt both return PayDebtResponseBody. The state is looked up by
     * request_id.
     */
    @eX0("v1/pay_debt_state")
    @RequestPolicy(0)
    fun getPayDebtState(@pw2("request_id") requestId: String): W92<wD2<PayDebtResponseBody>>

    @Ve2("v1/pay_debt")
    @RequestPolicy(0)
    fun payDebt(@Br data: PayDebtRequest): W92<wD2<PayDebtResponseBody>>

    /**
     * getSpsSession and getSpsSessionInfo share this path but use different annotations and return
     * types. Both send language as the Accept-Language header.
     */
    @We2("global-b2b/sps/{sps_session_id}")
    @RequestPolicy(0)
    fun getSpsSession(
        @ra1("Accept-Language") language: String,
        @Wg2("sps_session_id") spsSessionId: String
    ): W92<wD2<SPSSessionResponse>>

    @Ve2("global-b2b/sps/{sps_session_id}")
    @RequestPolicy(0)
    fun getSpsSessionInfo(
        @ra1("Accept-Language") language: String,
        @Wg2("sps_session_id") spsSessionId: String
    ): W92<wD2<ApiError>>

    @Ve2("intercom/api/v1/on_chat_opened")
    @RequestPolicy(0)
    fun onChatOpened(@Br data: ChatOpenedRequest): W92<wD2<ApiError>>

    /**
     * lat and lng are Strings here, so the caller controls their number formatting. Other
     * endpoints take Doubles.
     */
    @eX0("v1/pickup")
    @RequestPolicy(2)
    fun getPickup(
        @pw2("phone_number") phone: String,
        @pw2("lat") lat: String,
        @pw2("lng") lon: String
    ): W92<wD2<MandatoryPickupAreaList>>

    /**
     * fields may be null. The other query values are always given.
     */
    @eX0("rider/api/v1/phone/{phone}/locations")
    @RequestPolicy(0)
    fun getLocations(
        @Wg2("phone") userPhone: String,
        @pw2("lat") lat: Double,
        @pw2("lng") lon: Double,
        @pw2("fields") fields: String?
    ): W92<wD2<LocationResponse>>

    @eX0("server/3_3/phone/{phone}/orders/{orderId}")
    @RequestPolicy(0)
    fun getRideDetails(@Wg2("phone") userPhone: String, @Wg2("orderId") orderId: Long): W92<wD2<RideDetailsResponse>>

    @eX0("server/3_1/phone/{phone}/orders/{orderId}/transaction_details")
    @RequestPolicy(0)
    fun getTransactionDetails(@Wg2("phone") userPhone: String, @Wg2("orderId") orderId: Long): W92<wD2<Payment>>

    @eX0("server/2_9/phone/{phone}/orders/{orderId}/popup_details")
    @RequestPolicy(2)
    fun getPopupDetails(
        @Wg2("phone") currentPhone: String,
        @Wg2("orderId") orderId: Long
    ): W92<wD2<PopupDetailsResponse>>

    /**
     * The body is a plain string map with no typed request class.
     */
    @Ve2("api/v1/payment_methods/global_user_configuration")
    @RequestPolicy(0)
    fun getGlobalUserConfiguration(@Br body: Map<String, String>): W92<wD2<GlobalUserConfigResponse>>

    @Ve2("api/v1/payment_methods/balance_top_up")
    @RequestPolicy(2)
    fun topUpBalance(@Br body: GlobalConfigurationReqBody): W92<wD2<BalanceTopUpResponse>>

    @Ve2("api/v1/payment_methods/default_preferences")
    @RequestPolicy(2)
    fun setDefaultPaymentPreferences(@Br body: SetPaymentDefaultRequestBody): W92<wD2<ApiError>>

    @Ve2("v1/payment/proceed_preauthorization")
    @RequestPolicy(2)
    fun proceedPreauthorization(@Br body: PreauthorizationRequest): W92<wD2<ApiError>>

    @eX0("server/2_9/phone/{phone}/loyalty")
    @RequestPolicy(0)
    fun getLoyalty(@Wg2("phone") phone: String): W92<wD2<ApiResponse2>>

    @eX0("server/3_1/phone/{phone}/favorites")
    @RequestPolicy(0)
    fun getFavorites(@Wg2("phone") userPhone: String): W92<wD2<UserFavouritesList>>

    @Ve2("server/3_1/phone/{phone}/favorites/new")
    @RequestPolicy(0)
    fun addFavorite(@Wg2("phone") userPhone: String, @Br data: FavoritesResponse): W92<wD2<UserFavouritesList>>

    @Ve2("server/3_1/phone/{phone}/favorites/{favExternalId}/update")
    @RequestPolicy(0)
    fun updateFavorite(
        @Wg2("phone") userPhone: String,
        @Wg2("favExternalId") favExternalId: Int,
        @Br body: FavoriteInfo
    ): W92<wD2<ApiError>>

    @Ve2("server/3_1/phone/{phone}/favorites/delete")
    @RequestPolicy(0)
    fun deleteFavorite(
        @Wg2("phone") userPhone: String,
        @Br body: DeleteFavoriteRequest
    ): W92<wD2<ApiError>>

    /**
     * There is no fixed path; url supplies the target at call time. The body is raw JSON, unlike
     * createOrderFromUrl's typed RideOrderRequest.
     */
    @Ve2
    @RequestPolicy(0)
    fun createOrderFromJsonUrl(
        @WA3 url: String,
        @Br data: JsonElement
    ): W92<wD2<CreateOrderResponse>>

    /**
     * This has the same url-driven target and response as createOrderFromJsonUrl, but with a typed
     * body.
     */
    @Ve2
    @RequestPolicy(0)
    fun createOrderFromUrl(
        @WA3 url: String,
        @Br data: RideOrderRequest
    ): W92<wD2<CreateOrderResponse>>

    /**
     * Ride request state is looked up by request_id. Cancelling the same request sends the id in a
     * RequestIdBody instead.
     */
    @eX0("global-ride-request/api/v1/state")
    @RequestPolicy(0)
    fun getRequestState(
        @pw2("request_id") requestId: String
    ): W92<wD2<CreateOrderResponse>>

    @Ve2("global-ride-request/api/v1/cancel")
    @RequestPolicy(0)
    fun cancelRideRequest(
        @Br body: RequestIdBody
    ): W92<wD2<ApiError>>

    /**
     * The date is split into separate year, month and day path Strings, so the caller formats each
     * part. Both IATA codes may be null.
     */
    @eX0("api/v1/flights/{flightNumber}/{year}/{month}/{day}")
    @RequestPolicy(0)
    fun getFlightInfo(
        @Wg2("flightNumber") flightNumber: String,
        @Wg2("year") year: String,
        @Wg2("month") month: String,
        @Wg2("day") day: String,
        @pw2("env") env: String,
        @pw2("pickup_airport_iata") pickupIATA: String?,
        @pw2("destination_airport_iata") destinationIATA: String?
    ): W92<wD2<FlightValidationResponse>>

    @Ve2("global-b2b/ott")
    @RequestPolicy(0)
    fun requestOtt(@Br body: OttRequest): W92<wD2<AuthTokenResponse>>

    /**
     * rideId is sent as "last_known", alongside a "type" filter.
     */
    @eX0("server/3_1/phone/{phone}/history")
    @RequestPolicy(0)
    fun getRideHistory(
        @Wg2("phone") phone: String,
        @pw2("last_known") rideId: String,
        @pw2("type") type: String
    ): W92<wD2<RideHistory>>

    /**
     * company_id is a required Int. The type string fills the {type} path segment.
     */
    @eX0("server/2_4/phone/{phone}/bill_to/{type}")
    @RequestPolicy(0)
    fun getBillTo(
        @Wg2("phone") userPhone: String,
        @Wg2("type") type: String,
        @pw2("company_id") companyId: Int
    ): W92<wD2<ReferenceList>>

    /**
     * The card id is a String path segment.
     */
    @Ve2("server/3_4/phone/{phone}/credit_cards/{credit_card}/remove")
    @RequestPolicy(0)
    fun removeCreditCard(
        @Wg2("phone") userPhone: String,
        @Wg2("credit_card") cardId: String
    ): W92<wD2<DeleteCreditCardResponse>>

    @We2("server/2_4/phone/{phone}/auto_payment")
    @RequestPolicy(0)
    fun setAutoPayment(@Wg2("phone") userPhone: String, @Br data: AutoPayRequest): W92<wD2<ApiError>>

    @Ve2("server/3_6/phone/{phone}/credit_cards/new")
    @RequestPolicy(0)
    fun addCreditCard(@Wg2("phone") phone: String, @Br body: AddCreditCardRequest): W92<wD2<GatewayRequestParams>>

    @Ve2("server/3_5/phone/{phone}/credit_cards/save")
    @RequestPolicy(0)
    fun saveCreditCard(
        @Wg2("phone") phone: String,
        @Br body: SaveCreditCardRequest
    ): W92<wD2<SaveCreditCardResponse>>

    @eX0("server/3_5/phone/{phone}/credit_cards/save_state")
    fun getCreditCardSaveState(
        @Wg2("phone") phone: String,
        @pw2("request_id") requestId: String
    ): W92<wD2<okhttp3.o>>

    @eX0("v1/credit_card_consent_state")
    fun getCreditCardConsentState(
        @pw2("card_id") cardId: String
    ): W92<wD2<CreditCardConsentResponse>>

    @Ve2("v1/credit_card_consent")
    fun postCreditCardConsent(
        @Br data: CreditCardConsentRequest
    ): W92<wD2<CreditCardConsentResponse>>

    /**
     * Coordinates go as "lat" and "lon", while getPromotion and getLocations use "lng".
     */
    @eX0("rider-facade/api/v1/phone/{phone}/categories")
    @RequestPolicy(2)
    fun getCategories(
        @Wg2("phone") phone: String,
        @pw2("lat") lat: Double,
        @pw2("lon") lon: Double
    ): W92<wD2<TransportCategoriesResponse>>

    @Ve2("atest/v1/estimate_assignment_time")
    @RequestPolicy(2)
    fun estimateAssignmentTime(
        @Br body: AssignmentTimeRequest
    ): W92<wD2<AssignmentTimeEstimate>>

    /**
     * radius, count and both division filters may be null. classId is sent as "divisions".
     */
    @eX0("api/v2/drivers/nearby")
    @RequestPolicy(2)
    fun getNearbyDrivers(
        @pw2("env") env: String,
        @pw2("lat") lat: Double,
        @pw2("lon") lon: Double,
        @pw2("radius") radius: Double?,
        @pw2("count") count: Int?,
        @pw2("divisions") classId: String?,
        @pw2("divisions_external_id") externalClassId: String?
    ): W92<wD2<DriverSearchResult>>

    /**
     * order_ids and driver_ids are single strings, so several ids have to be joined first.
     * showRoute goes as "route".
     */
    @eX0("api/v2/drivers/locations")
    @RequestPolicy(2)
    fun getDriversLocations(
        @pw2("order_ids") orderIds: String,
        @pw2("driver_ids") driverIds: String,
        @pw2("env") env: String,
        @pw2("route") showRoute: Boolean
    ): W92<wD2<DriverSearchResult>>

    @Ve2("server/3_1/phone/{phone}/locations/search_cc_pois")
    @RequestPolicy(0)
    fun searchCreditCardPois(@Wg2("phone") userPhone: String, @Br data: GeoLocation): W92<wD2<SearchResultsType>>

    @We2("server/3_3/phone/{phone}/orders/{order}/autopayment")
    @RequestPolicy(0)
    fun updateAutoPaymentDuringRide(
        @Wg2("phone") userPhone: String,
        @Wg2("order") orderId: Long,
        @Br data: AutopaymentDuringRideRequest
    ): W92<wD2<UpdateAutoPayDuringRideResponse>>

    @Ve2("server/3_1/phone/{phone}/orders/{orderId}/update_destination")
    @RequestPolicy(0)
    fun updateDestination(
        @Wg2("phone") currentPhone: String,
        @Wg2("orderId") orderId: Long,
        @Br body: UpdateDestinationRequest
    ): W92<wD2<FixPriceEntity>>

    @Ve2("server/3_1/phone/{phone}/orders/{orderId}/opt_out_fix_price")
    @RequestPolicy(2)
    fun optOutFixPrice(
        @Wg2("phone") currentPhone: String,
        @Wg2("orderId") orderId: Long,
        @Br body: OptOutFixPriceRequest
    ): W92<wD2<ApiError>>

    /**
     * The parameter named type carries the order id for the {order} segment.
     */
    @Ve2("server/2_9/phone/{phone}/orders/{order}/order_cancellation_reason")
    @RequestPolicy(0)
    fun submitCancellationReason(
        @Wg2("phone") userPhone: String,
        @Wg2("order") type: Long, @Br body: CancellationReasonRequest
    ): W92<wD2<ApiError>>

    @Ve2("locations-proxy/api/v1/locations/retrieve")
    fun retrieveLocations(@Br data: LocationPayload): W92<wD2<LocationSearchResponse>>

    @Ve2("locations-proxy/api/v2/locations/autocomplete")
    @RequestPolicy(2)
    fun autocompleteLocations(@Br data: AutocompleteRequestBody): W92<wD2<LocationSearchResponse>>

    @eX0("server/3_1/phone/{phone}/debts")
    @RequestPolicy(0)
    fun getOutstandingDebts(@Wg2("phone") userPhone: String): W92<wD2<OutstandingBalance>>

    @Ve2("documents/resend")
    @RequestPolicy(2)
    fun resendDocuments(@Br body: ResendDocumentsRequest): W92<wD2<ResendDocumentsResponse>>

    @Ve2("v1/coupons/activate_coupon")
    @RequestPolicy(2)
    fun activateCoupon(@Br data: ActivateCouponRequest): W92<wD2<ActivateCouponResponse>>

    @Ve2("v1/coupons/coupons_list")
    @RequestPolicy(2)
    fun getCouponsList(@Br data: CouponsListRequest): W92<wD2<CouponsListResponse>>
}
