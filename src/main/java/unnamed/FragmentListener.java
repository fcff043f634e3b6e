package unnamed;

/**
 * The listener a host gives the multiple choice sheet (see FragmentListenerProvider); the sheet
 * casts it to the selection listener it needs.
 */
public interface FragmentListener {
}
