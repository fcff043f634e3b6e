/*
 * Runs an HTTP operation whose response body is parsed into a JSONObject. After the base
 * post-execution step succeeds, the body is parsed and cached in mResponseJson, which
 * getResultObject returns; a parse failure is stored in mLastException and leaves the result null.
 */
package com.vk.sdk.api.httpClient;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

public class VKJsonOperation extends VKHttpOperation<JSONObject> {
    private JSONObject mResponseJson;

    public VKJsonOperation(VKHttpClient.VKHTTPRequest uriRequest) {
        super(uriRequest);
    }

    public JSONObject getResponseJson() {
        // Parsing is lazy; a null body returns null without caching, so a later call tries again.
        if (mResponseJson == null) {
            String respStr = getResponseString();
            if (respStr == null) {
                return null;
            }
            try {
                mResponseJson = JSONObjectInstrumentation.init(respStr);
            } catch (Exception e) {
                mLastException = e;
            }
        }
        return mResponseJson;
    }

    @Override
    protected boolean postExecution() {
        if (!super.postExecution()) return false;
        mResponseJson = getResponseJson();

        return true;
    }

    @Override
    public JSONObject getResultObject() {
        return mResponseJson;
    }

    public static abstract class VKJSONOperationCompleteListener extends VKAbstractCompleteListener<VKJsonOperation, JSONObject> {
    }
}
