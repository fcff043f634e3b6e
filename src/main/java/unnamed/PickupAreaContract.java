package unnamed;

import com.veldevia.android.api.IServerApi;
import com.google.android.gms.maps.model.LatLng;

/**
 * The request and response of the old pickup area lookup (PickupAreaUseCase). Its results reach the
 * request's callback; the response returned by execute carries nothing.
 */
public interface PickupAreaContract {

    class Request {
        public IServerApi serverApi;
        private boolean showNoDriverDialog;
        private String userPhone;
        /** Kept with the request; the divisions call here takes no pickup area id. */
        private String pickupAreaId;
        private LatLng location;
        private long time;
        private UseCaseExecutor.UseCaseResponseCallback<PickupAreaResult> callback;

        public boolean isShowNoDriverDialog() {
            return showNoDriverDialog;
        }

        public void setShowNoDriverDialog(boolean showNoDriverDialog) {
            this.showNoDriverDialog = showNoDriverDialog;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getPickupAreaId() {
            return pickupAreaId;
        }

        public void setPickupAreaId(String pickupAreaId) {
            this.pickupAreaId = pickupAreaId;
        }

        public LatLng getLocation() {
            return location;
        }

        public void setLocation(LatLng location) {
            this.location = location;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public UseCaseExecutor.UseCaseResponseCallback<PickupAreaResult> getCallback() {
            return callback;
        }

        public void setCallback(UseCaseExecutor.UseCaseResponseCallback<PickupAreaResult> callback) {
            this.callback = callback;
        }
    }

    class Response {
    }
}
