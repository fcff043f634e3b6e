package unnamed

/** [Logger.log] as the top-level function some views import. */
fun log(message: String) = Logger.log(message)
