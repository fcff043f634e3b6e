package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A saved place as the favourites API takes it: its name, its type name (home, work or the custom
 * type) and its address, under the same keys as {@link Favorite}.
 */
public class PlaceRequest {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("location")
    private GeocodeAddress address;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(GeocodeAddress address) {
        this.address = address;
    }
}
