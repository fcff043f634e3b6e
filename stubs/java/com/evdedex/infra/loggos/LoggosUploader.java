/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the uploader of the SDK's error reports and analytics to its
 * logging server. The stand-in has no logging server: every upload fails, and the callback says so.
 */
package com.evdedex.infra.loggos;

import org.json.JSONObject;

import java.util.List;

public class LoggosUploader {

    /** The outcome of an upload. */
    public interface Callback {
        void onSuccess(String scopeId);

        void onFailure(List<JSONObject> scopeId, Throwable error);
    }

    public void upload(String domain, List<JSONObject> messages, List<String> certificates, Callback callback) {
        callback.onFailure(messages, new IllegalStateException("The SDK stand-in has no logging server"));
    }
}
