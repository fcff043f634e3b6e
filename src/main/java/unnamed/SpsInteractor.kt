package unnamed

/**
 * The SPS session checks of the start screen (fetchSession / renewSession) live in
 * SpsSessionRepository, which GettActivityViewModel hands out as `spsInteractor`; this is that class
 * under the name the splash code gives it. Its nested SpsSessionResult must be imported as
 * SpsSessionRepository.SpsSessionResult (a typealias gives no access to nested classes).
 */
typealias SpsInteractor = SpsSessionRepository
