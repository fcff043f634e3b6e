package unnamed

/**
 * Answer of the safety calls (emergency call, share link, incident report). They carry only the
 * common result fields of ApiError.
 */
class SafetyResponse : ApiError()
