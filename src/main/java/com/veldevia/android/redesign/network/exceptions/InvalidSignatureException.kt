/*
 * An ApiException created only through its protected constructor, which passes code 0 and no
 * message or cause.
 */
package com.veldevia.android.redesign.network.exceptions

import com.veldevia.android.legacy.api.ApiException

class InvalidSignatureException protected constructor() : ApiException(0, null, null) {

    private var code = 0
}
