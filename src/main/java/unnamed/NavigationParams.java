package unnamed;

/**
 * Where a screen's navigator goes next. The one caller (the gett-together map screen going back to
 * the default screen) passes no values, so all five are null there; nothing in this tree names them,
 * so they are kept as plain values.
 */
public class NavigationParams {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public NavigationParams(Object first, Object second, Object third, Object fourth, Object fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /** No value set: the default (home) screen. */
    public boolean isDefault() {
        return first == null && second == null && third == null && fourth == null && fifth == null;
    }
}
