/*
 * Holds the parts of a postal address in public mutable fields, each null until a setter or a
 * direct write fills it. Getters exist for six of the text parts, while countryCode and stateName
 * are written through setters and read only as fields.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.redesign.enums.FavoriteAddressType;
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.SuggestedItemDetails;

public class Address {
    public String cityName;
    public String streetName;
    public String locality;
    public String addressLine2;
    public String regionName;
    public String postalCode;
    public String countryCode;
    public String stateName;

    // Another version's suggestion members (SuggestedItemDetails.create); nothing here fills them.
    public Geocode geocode = new Geocode();
    public SuggestedItemDetails.SuggestedItemType type;
    public FavoriteAddressType favoriteType;
    /**
     * Defaults to the empty string rather than null, unlike the address parts above.
     */
    public String description = "";

    /**
     * Marked nullable because no default is assigned; the same holds for every getter below.
     */
    @Nullable
    public String getCityName() {
        return cityName;
    }

    @Nullable
    public String getStreetName() {
        return streetName;
    }

    @Nullable
    public String getLocality() {
        return locality;
    }

    @Nullable
    public String getAddressLine2() {
        return addressLine2;
    }

    @Nullable
    public String getRegionName() {
        return regionName;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
