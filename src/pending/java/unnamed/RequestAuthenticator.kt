package unnamed

import com.veldevia.android.legacy.api.ApiException
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/** A strategy for authenticating via HTTP response codes. */
public fun interface RequestAuthenticator {

  /**
   * Returns a request that includes a response to an authentication challenge. This
   * may return null to give up on attempting to authenticate with the given response.
   *
   * @param route The route used to attempt the connection; may be null.
   * @param response the failed HTTP response
   */
  @Throws(IOException::class, ApiException::class)
  public fun authenticate(route: yJ2?, response: Response): Request?

  public companion object {
    /** An authenticator that knows no credentials and makes no attempt to authenticate. */
    @JvmField
    public val NO_AUTHENTICATOR: RequestAuthenticator = object : RequestAuthenticator {
      // Always returns null, so every challenge is given up on at once.
      override fun authenticate(route: yJ2?, response: Response): Request? = null
    }

    // A single shared instance. @JvmField exposes it to Java as a static field.
    @JvmField
    public val DEFAULT_AUTHENTICATOR: RequestAuthenticator = DefaultAuthenticator()
  }
}
