package unnamed;

import java.io.Serializable;

/**
 * The server's answer to a phone registration: the access token, whether the phone is a new user,
 * and the user id.
 */
public class RegistrationData implements Serializable {

    private String accessToken;
    private boolean newUser;
    private int userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
