/*
 * Each call returns an RxJava Observable of the raw Retrofit Response, so a non-2xx status arrives
 * as a Response with its code and error body rather than as an error in the stream.
 */
package unnamed

import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPayCardTokenizationResponse
import com.veldevia.android.redesign.ui.creditcard.model.paymentos.PaymentOsCardTokenizationResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Calls on full URLs outside the app's own server: a place search built from the search
 * configuration, and the card tokenization gateways.
 */
interface PlacesService {

    /**
     * The whole query travels in the url, so the caller must build and encode it before the call.
     */
    @GET
    fun search(@Url url: String): Observable<Response<SearchResultsType>>

    /**
     * The map's headers are added to this call only, and the body is serialized by the Retrofit
     * converter.
     */
    @POST
    fun tokenizeBridgerPay(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: BridgerPayTokenizationRequest
    ): Observable<Response<BridgerPayCardTokenizationResponse>>

    /**
     * Same shape as tokenizeBridgerPay, with the PaymentOS request and response types.
     */
    @POST
    fun tokenizePaymentOs(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: PaymentsOsTokenizationRequest
    ): Observable<Response<PaymentOsCardTokenizationResponse>>
}
