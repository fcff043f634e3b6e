package unnamed;

/**
 * A host that gives the multiple choice sheet its listener.
 */
public interface FragmentListenerProvider {

    FragmentListener getFragmentListener();
}
