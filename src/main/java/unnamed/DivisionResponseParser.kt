/*
 * Reads one aggregated JSON object into an AggregatedResponse by running five section parsers over
 * the same root object: routes, prices, car classes paired with prices, division availability and
 * user payment methods. Each list section returns an empty list when its key is missing or JSON
 * null. The division section runs after the class list because, when that list is empty, parse
 * rebuilds it from the division's car classes with no prices.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses routes, prices, car classes, division availability and payment methods from one response.
 */
class DivisionResponseParser : JsonResponseParser<AggregatedResponse?>() {

    /**
     * Order matters for classesWithPrices: it must be parsed before the division section so the
     * fallback can check whether it came back empty.
     */
    @Throws(JSONException::class, ApiException::class)
    override fun parse(jsonObject: JSONObject): AggregatedResponse {
        val response = AggregatedResponse()

        val routes = parseRoutes(jsonObject)
        response.routes = routes

        val prices = parsePrices(jsonObject)
        response.prices = prices

        val classesWithPrices = parseCarClassesWithPrices(jsonObject)
        response.classesWithPrices = classesWithPrices

        val divisionAvailabilityResponse = parseDivisionAvailability(jsonObject)
        // When the division parser yields null, the default class ids and media are never assigned
        // and no fallback list is built.
        if (divisionAvailabilityResponse != null) {
            response.defaultPrivateClassId = divisionAvailabilityResponse.defaultPrivateClassId
            response.defaultBusinessClassId = divisionAvailabilityResponse.defaultBusinessClassId
            response.availableCarClassesMedia = divisionAvailabilityResponse.availableCarClassesMedia
            if (classesWithPrices.isEmpty()) {
                // Without "classes_with_prices" in the response, fall back to the division's car classes
                response.classesWithPrices = divisionAvailabilityResponse.carClasses.map { carClass ->
                    AggregatedResponse.CarClassWithPrice(carClass, null)
                }
            }
        }

        val paymentMethodsResponse = parsePaymentMethods(jsonObject)
        response.methods = paymentMethodsResponse

        return response
    }

    @Throws(ApiException::class)
    fun parseRoutes(jsonObject: JSONObject): List<AggregatedResponse.Route> = ArrayList<AggregatedResponse.Route>().apply {
        // A missing key and an explicit JSON null both give an empty list, while a value that is
        // not an array makes getJSONArray throw JSONException.
        if (jsonObject.has("routes") && !jsonObject.isNull("routes")) {
            val jsonArray = jsonObject.getJSONArray("routes")
            for (i in 0 until jsonArray.length()) {
                // A new RouteParser is used for each element, and elements it parses to null are
                // dropped, so the list can be shorter than the array.
                RouteParser().parse(jsonArray.getJSONObject(i))?.let {
                    add(it)
                }
            }
        }
        Logger.info("routes: $this")
    }

    @Throws(ApiException::class)
    fun parsePrices(jsonObject: JSONObject): List<CarClassPriceInfo> = ArrayList<CarClassPriceInfo>().apply {
        // Reads the same "classes_with_prices" array that parseCarClassesWithPrices reads again,
        // but keeps only each element's price.
        if (jsonObject.has("classes_with_prices") && !jsonObject.isNull("classes_with_prices")) {
            val jsonArray = jsonObject.getJSONArray("classes_with_prices")
            for (i in 0 until jsonArray.length()) {
                PriceParser().parse(jsonArray.getJSONObject(i))?.let {
                    add(it)
                }
            }
        }
        Logger.info("prices: $this")
    }

    @Throws(ApiException::class)
    fun parseCarClassesWithPrices(jsonObject: JSONObject): List<AggregatedResponse.CarClassWithPrice> =
        ArrayList<AggregatedResponse.CarClassWithPrice>().apply {
            if (jsonObject.has("classes_with_prices") && !jsonObject.isNull("classes_with_prices")) {
                val jsonArray = jsonObject.getJSONArray("classes_with_prices")
                for (i in 0 until jsonArray.length()) {
                    val carClass = CarClassParser().parseCarClass(jsonArray.getJSONObject(i))
                    val price = PriceParser().parse(jsonArray.getJSONObject(i))
                    // A null price still keeps the pair, and only a null car class drops the
                    // element; for example, three elements where one has no parsable car class
                    // give two pairs.
                    if (carClass != null) {
                        add(AggregatedResponse.CarClassWithPrice(carClass, price))
                    }
                }
            }
            Logger.info("carClassesWithPrices: $this")
        }

    @Throws(ApiException::class)
    fun parseDivisionAvailability(jsonObject: JSONObject): DivisionAvailabilityResponse? =
        DivisionAvailabilityParser().parse(jsonObject)
            .also {
                Logger.info("divisionAvailabilityResponse: $it")
            }

    fun parsePaymentMethods(jsonObject: JSONObject): List<PaymentMethod> = ArrayList<PaymentMethod>().apply {
        if (jsonObject.has("user_payment_methods") && !jsonObject.isNull("user_payment_methods")) {
            val jsonArray = jsonObject.getJSONArray("user_payment_methods")
            for (i in 0 until jsonArray.length()) {

                // Elements that parseOrNull returns as null are skipped.
                PaymentMethodParser().parseOrNull(jsonArray.getJSONObject(i))?.let {
                    add(it)
                }

            }
        }
        Logger.info("paymentMethodsResponse: $this")
    }

    /**
     * Returns null in place of a response, which the type argument AggregatedResponse? permits.
     */
    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(jsonObject: JSONObject) = null

}
