/*
 * Declares the request and response of a server use case that takes a language and a country.
 */
package com.veldevia.android.legacy.useCases.legal

import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.UseCase

interface UpdateLegalDocsUseCase : UseCase<UpdateLegalDocsUseCase.Request, UpdateLegalDocsUseCase.Response> {
    class Request : ServerUseCase.ServerPayload() {
        /**
         * Both fields must be set before they are read, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var language: String
        lateinit var country: String
    }

    class Response : ServerUseCase.ServerResult()
}
