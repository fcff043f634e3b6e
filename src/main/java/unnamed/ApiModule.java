package unnamed;

/**
 * Server API service module, registered in the application's service registry.
 */
public class ApiModule {

    private final ApiConfig config;

    public ApiModule(ApiConfig config) {
        this.config = config;
    }
}
