package unnamed;

import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

/** Request and answer of the legacy pickup screen's driver settings request (its DriverSettingsUseCase), in the legacy use cases' form. */
public final class ServerRequest {

    private ServerRequest() {
    }

    /** The company whose driver settings are asked for, and the service the request uses. */
    public static class Builder extends ServerUseCase.RequestBase {
        public DefaultGeocodeService service;
        /** The active company (its employee uuid, UserProfile.getCompanyId). */
        public String companyId;
    }

    /** The status and the in-ride driver settings (what Settings keeps as getDriverInRideSettings). */
    public static class Response extends ServerUseCase.ResponseBase {
        public DriverInRideSettings data;
    }
}
