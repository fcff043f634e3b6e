package unnamed;

/**
 * The listener a hosting screen gives its fragments through ListenerProvider. A fragment casts it
 * to the listener interface it needs (a failed cast means the host does not listen to it).
 */
public interface FavoriteListHost extends BaseListener {
}
