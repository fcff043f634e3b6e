package unnamed;

/**
 * Application service module, registered in the application's service registry.
 */
public class AppModule {
}
