package unnamed;

/**
 * The base of a screen's presenter/view contract (MapLinePickerContract extends it); its view role
 * is BaseView. The callers use no members of either.
 */
public interface BaseContract {

    /** The view role that a contract's view interface extends. */
    interface BaseView {
    }
}
