/*
 * Stand-in for com.google.android.now.NowAuthService of the Google Now authentication library,
 * which no registry serves and whose service no longer exists. It replaces the library's call that
 * asked Google Now for a server auth code: here the service is always off, so getAuthCode throws
 * DisabledException and the caller sends no code.
 */
package com.google.android.now;

import android.content.Context;

import java.io.IOException;

public final class NowAuthService {

    private NowAuthService() {
    }

    public static String getAuthCode(Context context, String clientId)
            throws IOException, UnauthorizedException, TooManyRequestsException, HaveTokenAlreadyException, DisabledException {
        throw new DisabledException("Google Now is not available");
    }

    public static class UnauthorizedException extends Exception {
        public UnauthorizedException(String message) {
            super(message);
        }
    }

    public static class TooManyRequestsException extends Exception {
        public TooManyRequestsException(String message) {
            super(message);
        }
    }

    public static class HaveTokenAlreadyException extends Exception {
        public HaveTokenAlreadyException(String message) {
            super(message);
        }
    }

    public static class DisabledException extends Exception {
        public DisabledException(String message) {
            super(message);
        }
    }
}
