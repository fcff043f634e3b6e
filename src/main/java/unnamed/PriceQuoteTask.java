package unnamed;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.veldevia.android.legacy.useCases.line.LineDeepLinkUseCase;
import com.veldevia.android.legacy.useCases.line.LineDeepLinkUseCaseImpl;

/**
 * The legacy pickup screen's quote of a ride on its line (requestPriceQuote): the ride's two ends
 * resolved on the line, as the existing LineDeepLinkUseCase does (reverse geocoding of both points
 * through the legacy server API, then the line's nearest pickup stop and the drop-off stop after
 * it, RouteFinder). The request carries the same data under the presenter's names (srcCoord /
 * dstCoord for the two points), the answer the four geocodes the screen applies.
 * pickupAddress / dropoffAddress are the reverse-geocoded ends (the use case's start / end
 * geocodes), pickupGeocode / dropoffGeocode its stops of the same names; the user's position and
 * device info of the request are not sent by that call.
 */
public class PriceQuoteTask extends ServerUseCase implements UseCase<PriceQuoteRequest.Builder, PriceQuoteRequest.Result> {

    @Override
    public PriceQuoteRequest.Result execute(PriceQuoteRequest.Builder request) {
        PriceQuoteRequest.Result result = new PriceQuoteRequest.Result();
        LineDeepLinkUseCase.Request lineRequest = new LineDeepLinkUseCase.Request();
        lineRequest.data = request.data;
        lineRequest.line = request.line;
        lineRequest.startLatLng = request.srcCoord;
        lineRequest.endLatLng = request.dstCoord;
        lineRequest.searchConfiguration = Settings.getInstance().getSearchConfiguration();
        lineRequest.routeFinder = new RouteFinder();
        // The line use case dereferences the line and both points without checks.
        if (request.line == null || request.srcCoord == null || request.dstCoord == null) {
            result.status = ResponseStatus.NOT_SUCCEED;
            return result;
        }
        LineDeepLinkUseCase.Response lineResponse = new LineDeepLinkUseCaseImpl().execute(lineRequest);
        result.status = lineResponse.routeFound ? ResponseStatus.SUCCEED : ResponseStatus.NOT_SUCCEED;
        result.success = lineResponse.routeFound;
        result.pickupGeocode = lineResponse.pickupGeocode;
        result.dropoffGeocode = lineResponse.dropoffGeocode;
        result.pickupAddress = lineResponse.startGeocode;
        result.dropoffAddress = lineResponse.endGeocode;
        return result;
    }
}
