package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sub-fleet (provider) a price option of a class covers (Gson model, an entry of the option's
 * "fleets"): its id and display name. The order sends the chosen option's sub-fleet ids as the
 * class ids it may be served by.
 */
public class SubfleetItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The id under which the order asks for this sub-fleet; the same as {@link #getId()}. */
    public int getCarClassId() {
        return id;
    }

    @Override
    public String toString() {
        return "SubfleetItem(id=" + id + ", name=" + name + ")";
    }
}
