package unnamed;

/**
 * Configuration of the server API module.
 */
public class ApiConfig {
}
