package unnamed

/**
 * UserRepository is the name many screens give the user's remote data source: the base view
 * models take it where they pass it on as a UserRemoteDataSource, and the DI module registers one
 * UserRemoteDataSource for both names. So it is that class, under its other name.
 */
typealias UserRepository = UserRemoteDataSource
