/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): an agent of the chat as the SDK stores it: nickname and picture.
 */
package unnamed;

public class AgentInfo {

    private final String nickname;
    private final String avatarUrl;

    public AgentInfo(String nickname, String avatarUrl) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
