/*
 * IOException whose message is the same fixed text however it was constructed.
 */
package com.veldevia.android.redesign.network.exceptions;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
