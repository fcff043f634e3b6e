package unnamed;

/**
 * Sends the push token to the server for the signed-in user, through the token call this tree
 * has (UserApiService.updateGCMToken, with the device id); its result is the failure, null when
 * the server kept the token.
 */
public class RegisterPushTokenRequest {

    public Result register(String authToken, String pushToken, int notificationPreference) {
        // The tree's token call has no field for the auth token or the notification preference.
        ResultHolder<PushTokenResponse> holder =
                new UserApiService().updateGCMToken(pushToken, DeviceInfo.getDeviceId(), 0);
        if (holder != null && holder.isSuccess()) {
            return new Result(null);
        }
        return new Result(holder != null && holder.getError() != null
                ? String.valueOf(holder.getError().getMessage()) : "failed");
    }

    public static class Result {

        private final String result;

        Result(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}
