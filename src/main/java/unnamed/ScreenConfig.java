package unnamed;

/**
 * The settings of the gett-together map screen that its presenter holds and the screen hands out
 * (GettTogetherMapContractView.getScreenConfig). No caller reads a value of it yet, so it carries none.
 */
public class ScreenConfig {
}
