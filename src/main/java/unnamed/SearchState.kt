package unnamed

/**
 * The tab a location pager is asked to show: the same thing as [SelectTabParams] (tab index, and
 * whether to animate to it), under the name the View-hosted location lists use.
 */
typealias SearchState = SelectTabParams
