/*
 * Runs Google Maps place searches and card-tokenization requests through Retrofit services built
 * per call, and emits Rx Observables of ApiError subtypes. Each public call first rebuilds the
 * OkHttpClient through configureClient, storing it in mClient. It then creates a Retrofit service
 * with error and logging interceptors and a Gson chosen for that request. For searches, that Gson
 * carries a SearchResultsType adapter picked by autocomplete versus text search. Responses pass
 * through ResponseMapper, which stamps the HTTP code on success and otherwise throws a
 * ResponseException carrying the parsed error body.
 */
package unnamed

import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.extentions.getBaseUrl
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.network.protocols.typeadapter.GeocodeAutocompleteSearchTypeAdapter
import com.veldevia.android.redesign.network.protocols.typeadapter.GeocodePlacesSearchTypeAdapter
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPayCardTokenizationResponse
import com.veldevia.android.redesign.ui.creditcard.model.paymentos.PaymentOsCardTokenizationResponse
import com.veldevia.network.responseexception.ResponseException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * This class implements the wrapper for Retrofit requests API.
 *
 */
class PlacesApiClient {

    /**
     * Rebuilt by every configureClient call, and createApi and initRetrofit derive their clients
     * from whichever one was built last.
     */
    private lateinit var mClient: OkHttpClient
    /**
     * Holds the default Gson from createGson, which fromErrorBody uses for error bodies whatever
     * Gson parsed the success body.
     */
    private lateinit var mGson: Gson
    /**
     * Both values are in seconds and are multiplied by 1000 for the millisecond defaults below, so
     * 3 becomes 3000 and 25 becomes 25000.
     */
    private val connectTimeoutSeconds = 3
    private val readTimeoutSeconds = 25

    private lateinit var servicesRetrofit: Retrofit
    /**
     * Built once in initRetrofit against the Maps base URL with mGson.
     */
    private lateinit var service: PlacesService

    /**
     * Sets mClient and mGson before any method reads them, because both are lateinit and reading
     * them earlier would throw.
     */
    init {
        initServices()
    }

    /**
     * Builds and logs the final URL, then picks the Gson by isAutocomplete, so the same
     * PlacesService.search call yields a SearchResultsType parsed by the autocomplete or places
     * adapter. The request timestamp passed on is 0.
     */
    private fun searchLocations(
        searchConfiguration: SearchConfiguration,
        deviceLat: Double,
        deviceLng: Double,
        searchString: String,
        countryCode: String,
        logMessage: String,
        isAutocomplete: Boolean
    ): Observable<SearchResultsType> {
        val url = buildSearchUrl(searchConfiguration, deviceLat, deviceLng, searchString, countryCode)
        Logger.logUrl(url, logMessage)

        // A new Gson and service are built for each search because the registered type adapter is
        // constructed with this call's SearchConfiguration.
        val call = if (isAutocomplete) {
            val gsonAutocomplete = autocompleteGsonBuilder(searchConfiguration).create()
            createMapsApi(gsonAutocomplete).search(url)
        } else {
            val placesGson = placesGsonBuilder(searchConfiguration).create()
            createMapsApi(placesGson).search(url)
        }

        return mapResponse(call, SearchResultsType::class.java)
    }

    /**
     * Fills placeholders in the configured source template, and a null source yields an empty
     * template. "[LAT" and "LNG]" are replaced separately, so "location=[LAT,LNG]" with 32.1 and
     * 34.8 becomes "location=32.1,34.8".
     */
    private fun buildSearchUrl(
        searchConfiguration: SearchConfiguration,
        deviceLat: Double,
        deviceLng: Double,
        searchString: String,
        countryCode: String
    ): String {
        var url = searchConfiguration.source ?: ""
        url = url.replace("[LAT", deviceLat.toString())
            .replace("LNG]", deviceLng.toString())

        // With an empty search string, the [QUERY] token stays in the URL unreplaced.
        if (searchString.isNotEmpty()) {
            url = url.replace("[QUERY]", searchString)
        }

        // Replaces [SETTINGS] with the country code, and leaves the URL unchanged when that token
        // is absent.
        url = applyCountryCode(url, countryCode)

        // Runs after every substitution, so the encoding sees the inserted coordinates, query text
        // and country code.
        return StringHelper.encodeQueryUrl(url)
    }

    /**
     * Uses the same date format and naming policy as createGson but without its exclusion
     * strategy, and registers the adapter that reads autocomplete responses.
     */
    private fun autocompleteGsonBuilder(searchConfiguration: SearchConfiguration): GsonBuilder {
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(
                SearchResultsType::class.java,
                GeocodeAutocompleteSearchTypeAdapter(searchConfiguration)
            )
    }

    /**
     * Differs from autocompleteGsonBuilder only in the type adapter it registers.
     */
    private fun placesGsonBuilder(searchConfiguration: SearchConfiguration): GsonBuilder {
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(
                SearchResultsType::class.java,
                GeocodePlacesSearchTypeAdapter(searchConfiguration)
            )
    }

    /**
     * Maps a Retrofit Response to its body or throws. A fresh instance of clazz is created first
     * so there is always an object to carry status fields, which means T needs an accessible
     * no-argument constructor. Instantiation failures are logged and rethrown as RuntimeException,
     * and only InstantiationException is also sent to Crashlytics.
     */
    class ResponseMapper<T : ApiError>(
        private val clazz: Class<T>,
        private val requestTimeStamp: Long,
        private val placesApiClient: PlacesApiClient
    ) : Function<Response<T>, T> {

        override fun apply(response: Response<T>): T {
            var result: T = try {
                clazz.newInstance()
            } catch (e: InstantiationException) {
                Logger.logError(NetworkDemandConstants.networkDemandType, "Unable to instantiate Class $clazz + error : $e")
                FirebaseCrashlytics.getInstance().recordException(e)
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                Logger.logError(NetworkDemandConstants.networkDemandType, "Unable to instantiate / Access Class $clazz + error : $e")
                throw RuntimeException(e)
            }

            try {
                // A successful response with no body returns the fresh default instance, still
                // stamped with the code and timestamp.
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        result = response.body()!!
                    }

                    result.requestTimeStamp = requestTimeStamp
                    result.httpCode = response.code()
                    return result
                }

                // Reading the body as a string consumes it, so the text is wrapped again for
                // parsing.
                val errorBody = response.errorBody()?.string() ?: ""
                // errorBody2 is always built, but the let on the original body decides whether it
                // reaches fromErrorBody. A missing error body therefore gives null, and the
                // default instance is kept.
                val errorBody2 = ResponseBody.create(response.errorBody()?.contentType(), errorBody)
                val bodyError = placesApiClient.fromErrorBody(response.errorBody()?.let { errorBody2 }, clazz)

                // A parsed error object replaces the default, then the status code, HTTP message
                // and raw error text are added before throwing.
                bodyError?.let { result = it }
                result.httpCode = response.code()
                result.serverMessage = response.message()
                result.rawResponse = errorBody
                throw ResponseException(result)
            } catch (e: Exception) {
                result.throwable = e
                throw ResponseException(result)
            }
        }
    }

    /**
     * Passes a timestamp of 0, and every public call in this class goes through here, so none
     * records a real request time.
     */
    private fun <T : ApiError> mapResponse(call: Observable<Response<T>>, clazz: Class<T>): Observable<T> {
        return mapResponseWithTimestamp(call, clazz, 0)
    }

    private fun <T : ApiError> mapResponseWithTimestamp(
        call: Observable<Response<T>>,
        clazz: Class<T>,
        requestTimeStamp: Long
    ): Observable<T> {
        // The mapper holds this client so it can parse error bodies with mGson.
        return call.map(ResponseMapper(clazz, requestTimeStamp, this))
    }

    private fun applyCountryCode(signedUrl: String, countryCode: String): String {
        return if (signedUrl.contains("[SETTINGS]")) {
            signedUrl.replace("[SETTINGS]", countryCode)
        } else {
            signedUrl
        }
    }

    /**
     * Initialize retrofit services.
     */
    private fun initServices() {
        // The order matters: configureClient must run before initRetrofit, which derives its
        // client from mClient.
        mGson = createGson()
        configureClient()
        initRetrofit(mGson)
    }

    /**
     * Used for the base service and for parsing error bodies, while search success bodies use the
     * two builders above instead.
     */
    private fun createGson(): Gson {
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy()) // do not parse ignored fields
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    /**
     * Derives a client from the current mClient with both interceptors added, so the timeouts from
     * the preceding configureClient apply. Without a gson it uses a default Gson with no naming
     * policy.
     */
    private fun createApi(baseUrl: String, gson: Gson? = null): PlacesService {

        val clientBuilder = mClient.newBuilder()

        clientBuilder.addInterceptor(ErrorInterceptor())
        clientBuilder.addInterceptor(ApiLogInterceptor())

        val builder = Retrofit.Builder()
            .baseUrl(baseUrl.getBaseUrl())
            .client(clientBuilder.build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())

        return (if (gson != null) builder.addConverterFactory(GsonConverterFactory.create(gson))
        else builder.addConverterFactory(GsonConverterFactory.create()))
            .build().create(PlacesService::class.java)
    }

    private fun createMapsApi(
        costumeGson: Gson,
        connectTimeout: Long = connectTimeoutSeconds * 1000L,
        readTimeout: Long = readTimeoutSeconds * 1000L
    ): PlacesService {
        // Replaces the shared mClient with these timeouts, which also affects every later call.
        configureClient(connectTimeout, readTimeout)
        return createApi("https://maps.googleapis.com/", costumeGson)
    }

    private fun createApiForUrl(
        baseUrl: String,
        connectTimeout: Long = connectTimeoutSeconds * 1000L,
        readTimeout: Long = readTimeoutSeconds * 1000L
    ): PlacesService {
        // Tokenization services get the default Gson, so their JSON fields map by property or
        // SerializedName names, not by the underscore policy.
        configureClient(connectTimeout, readTimeout)
        return createApi(baseUrl)
    }

    /**
     * Initializes retrofit, based on base URL.
     */
    private fun initRetrofit(gson: Gson) {
        val clientBuilder = mClient.newBuilder()

        // ErrorInterceptor is added before ApiLogInterceptor, as in createApi, so it sees the
        // request first and the response last.
        clientBuilder.addInterceptor(ErrorInterceptor())
        clientBuilder.addInterceptor(ApiLogInterceptor())

        servicesRetrofit = Retrofit.Builder()
            .baseUrl("https://maps.googleapis.com/")
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        service = servicesRetrofit.create(PlacesService::class.java)
    }

    /**
     * Configures OkHttpClient.
     * Sets Timeouts.
     */
    private fun configureClient(
        connectTimeout: Long = connectTimeoutSeconds * 1000L,
        readTimeoutMillis: Long = readTimeoutSeconds * 1000L
    ) {
        // Starts from a fresh builder each time, so no interceptors carry over, and
        // retryOnConnectionFailure lets OkHttp retry connection-level failures.
        val clientBuilder = OkHttpClient.Builder()

        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        clientBuilder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
        clientBuilder.retryOnConnectionFailure(true)

        mClient = clientBuilder.build()
    }

    /**
     * Returns parsed object from gson deserializer.
     */
    private fun <T : ApiError> fromErrorBody(errorBody: ResponseBody?, clazz: Class<T>): T? {
        // Returns null for a null body, and otherwise converts it with mGson's adapter for clazz
        // through GsonErrorBodyConverter.
        return errorBody?.let {
            val gsonAdapter = mGson.getAdapter(clazz)
            val gsonConverter = GsonErrorBodyConverter<T>(gsonAdapter)
            gsonConverter.convert(it)
        }
    }

    /**
     * Differs from textSearch only in its log label and the adapter used to parse results, and
     * text is substituted for [QUERY].
     */
    fun autocompleteSearch(
        text: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration,
        countryCode: String
    ): Observable<SearchResultsType> =
        searchLocations(searchConfiguration, lat, lon, text, countryCode, "Autocomplete", true)

    fun textSearch(
        text: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration,
        countryCode: String
    ): Observable<SearchResultsType> =
        searchLocations(searchConfiguration, lat, lon, text, countryCode, "Text Search", false)

    /**
     * The full url serves as both the service base and the request target. share() lets concurrent
     * subscribers use one HTTP call, and a new subscription after all have disposed triggers a new
     * request.
     */
    fun tokenizeBridgerPayCard(
        url: String,
        requestHeaders: Map<String, String>,
        requestBody: BridgerPayTokenizationRequest
    ): Observable<BridgerPayCardTokenizationResponse> =
        mapResponse(
            createApiForUrl(url).tokenizeBridgerPay(url, requestHeaders, requestBody),
            BridgerPayCardTokenizationResponse::class.java
        ).share()

    /**
     * Follows the same flow as tokenizeBridgerPayCard, using the PaymentOs request and response
     * types.
     */
    fun tokenizePaymentOsCard(
        url: String,
        requestHeaders: Map<String, String>,
        requestBody: PaymentsOsTokenizationRequest
    ): Observable<PaymentOsCardTokenizationResponse> =
        mapResponse(
            createApiForUrl(url).tokenizePaymentOs(url, requestHeaders, requestBody),
            PaymentOsCardTokenizationResponse::class.java
        ).share()
}
