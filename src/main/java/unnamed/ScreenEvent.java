package unnamed;

/** The ride drawer's report that what it shows changed (the ride screen then redoes its map controls). */
public class ScreenEvent {
}
