package unnamed

/** The click listener a side drawer row (SideDrawerItemContent) holds; no caller invokes one. */
interface SideDrawerItemClickListener
