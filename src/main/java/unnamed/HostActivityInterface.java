package unnamed;

/**
 * A screen that hands its fragments a {@link FragmentHost} to report to.
 */
public interface HostActivityInterface {

    FragmentHost getFragmentHost();
}
