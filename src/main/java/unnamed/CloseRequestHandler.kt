package unnamed

/**
 * A view or screen that can be asked to close itself (RouteInfoDrawerView clears its dialogs and
 * passes the request to its view model).
 */
interface CloseRequestHandler {
    fun onCloseRequested()
}
