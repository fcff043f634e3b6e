package unnamed;

/**
 * A legacy screen that can load its content again when asked.
 */
public interface ReloadListener {
    void onReload();
}
