package unnamed;

/**
 * The state of the old ride screen's bottom sheet (its RideDrawerViewModel's state): hidden,
 * collapsed, expanded, sliding between them (with its height and the fades), or settled at a height.
 */
public interface DrawerState {
}
