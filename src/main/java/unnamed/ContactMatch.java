package unnamed;

import java.io.Serializable;

/**
 * What the device's contacts know of one phone number: the name to show for it and the uri of
 * the contact's thumbnail photo (null when there is none). ContactLookupLoader keeps one per
 * number it looked up, misses included.
 */
public class ContactMatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String imageUri;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
