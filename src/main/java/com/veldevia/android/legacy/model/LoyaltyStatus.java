/*
 * Describes one loyalty tier, identified by its id, with the points it requires, a name and
 * display texts, and places it within a list of tiers. Lookups in a list match on id only, so a
 * copy of a tier with different texts still counts as the same tier. pointsToNextStatus relies on
 * the list's order and takes the entry after this one as the next tier, while rankIn counts by
 * points and ignores order.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class LoyaltyStatus implements Serializable {
    private static final long serialVersionUID = 6218857052057788330L;
    private int id;
    private int points;
    private String name;
    private String imageUrl;
    private String shareText;
    private String benefitText;
    private int version;

    public LoyaltyStatus(int id, int points, String name) {
        this.id = id;
        this.points = points;
        this.name = name;
    }

    /**
     * Returns 0 when the list is null, when this tier's id is not in it, or when this is the
     * list's last entry. Otherwise it returns the next entry's points minus this tier's points:
     * for the middle tier of tiers needing 0, 500 and 1500 points, that is 1500 - 500 = 1000.
     */
    public int pointsToNextStatus(@Nullable List<LoyaltyStatus> statuses) {
        int index = -1;
        if(statuses != null) {
            index = indexOfStatus(statuses);
        }

        // When the list is null, index stays -1 and the || stops before statuses.size() is read.
        if(index == -1 || index == statuses.size() - 1) {
            return 0;
        }

        return statuses.get(index + 1).getPoints() - points;
    }

    public String getBenefitText() {
        return benefitText;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A linear scan that returns the first position whose id matches, or -1; points and name are
     * not compared.
     */
    public int indexOfStatus(List<LoyaltyStatus> statuses) {
        for (int i = 0; i < statuses.size(); ++i) {
            if (id == statuses.get(i).getId()) return i;
        }

        return -1;
    }

    /** indexOfStatus under the name the loyalty use cases use. */
    public int indexIn(List<LoyaltyStatus> statuses) {
        return indexOfStatus(statuses);
    }

    /**
     * The rank of this status by points: how many statuses of the list need fewer points (0 for
     * the lowest tier), whatever the list's order.
     */
    public int rankIn(List<LoyaltyStatus> statuses) {
        int rank = 0;
        for (LoyaltyStatus status : statuses) {
            if (status.getPoints() < points) {
                rank++;
            }
        }
        return rank;
    }

    /** The tier of this status: its status id. */
    public int getTierId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getShareText() {
        return shareText;
    }

    public int getVersion() {
        return version;
    }

    public void setBenefitText(String benefitText) {
        this.benefitText = benefitText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoyaltyStatus{" +
                "id=" + id +
                ", points=" + points +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", shareText='" + shareText + '\'' +
                ", benefitText='" + benefitText + '\'' +
                ", version=" + version +
                '}';
    }
}
