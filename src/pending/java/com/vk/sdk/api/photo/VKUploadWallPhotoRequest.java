/*
 * Uploads one image's temporary file for a wall photo and then saves it. getServerRequest asks for
 * a group's upload server when mGroupId is nonzero and the no-argument server otherwise, and
 * getSaveRequest turns the upload response into a saveWallPhoto call.
 */
package com.vk.sdk.api.photo;

import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.util.VKJsonHelper;
import com.vk.sdk.util.VKUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VKUploadWallPhotoRequest extends VKUploadPhotoBase {

    public VKUploadWallPhotoRequest(VKUploadImage image, long userId, int groupId) {
        mUserId = userId;
        mGroupId = groupId;
        mImages = new File[]{image.getTmpFile()};
    }

    @Override
    protected VKRequest getServerRequest() {
        return mGroupId != 0 ? VKApi.photos().getWallUploadServer(mGroupId) : VKApi.photos().getWallUploadServer();
    }

    @Override
    protected VKRequest getSaveRequest(JSONObject response) {
        VKRequest saveRequest = null;
        try {
            // Every field of the upload response is passed on as a save parameter; a JSON
            // conversion failure yields null instead of a request.
            saveRequest = VKApi.photos().saveWallPhoto(new VKParameters(VKJsonHelper.toMap(response)));
        } catch (JSONException e) {
            return null;
        }
        // Zero IDs are treated as absent and are not sent.
        if (mUserId != 0)
            saveRequest.addExtraParameters(VKUtil.paramsFrom("user_id", mUserId));
        if (mGroupId != 0)
            saveRequest.addExtraParameters(VKUtil.paramsFrom("group_id", mGroupId));
        return saveRequest;
    }
}
