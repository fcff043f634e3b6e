package unnamed

/**
 * The server's answer to the preferred-language update (ApiClient.updateLanguage): only its error
 * part is read.
 */
class LanguageResponse : ApiError()
