/*
 * Serializable container for one order's split-fare participants, from which counts and states are
 * derived by matching each participant's invitation status string case-insensitively against fixed
 * values. Every query walks the participant list in its stored order. Most of them first call
 * hasParticipants, because setParticipants may replace the list with null. isAwaitingApproval
 * combines getNonOwnerParticipants, getApprovedCount and getPendingCount. isCurrentUserOwner
 * compares participants against the phone number held by ApplicationSettings.
 */
package com.veldevia.android.legacy.model.splitfare;

import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplitFareParticipantsHolder implements Serializable {

    private static final long serialVersionUID = -7682145708362505875L;

    private String mCategory;

    private long mOrderId;

    private List<SplitFareParticipant> participants = new ArrayList<>();

    /**
     * Counts every participant whose status is neither "Closed" nor "Invalid", so a null or
     * unrecognised status counts as active; for example, statuses Approved, Closed, null give 2.
     */
    public int getActiveCount() {
        int total = 0;
        if (!hasParticipants()) {
            return 0;
        }
        for (SplitFareParticipant participant : participants) {
            if (!"Closed".equalsIgnoreCase(participant.getInvitationStatus()) &&
                    !"Invalid".equalsIgnoreCase(participant.getInvitationStatus())) {
                total++;
            }
        }
        return total;
    }

    public int getApprovedCount() {
        int total = 0;
        if (!hasParticipants()) {
            return 0;
        }
        for (SplitFareParticipant participant : participants) {
            if ("Approved".equalsIgnoreCase(participant.getInvitationStatus())) {
                total++;
            }
        }
        return total;
    }

    /**
     * Created, Pending and "Wait For Approval" all count as pending; isAwaitingApproval relies on
     * this count being 0.
     */
    public int getPendingCount() {
        int total = 0;
        if (!hasParticipants()) {
            return 0;
        }
        for (SplitFareParticipant participant : participants) {
            if ("Created".equalsIgnoreCase(participant.getInvitationStatus()) ||
                    "Pending".equalsIgnoreCase(participant.getInvitationStatus()) ||
                    "Wait For Approval".equalsIgnoreCase(participant.getInvitationStatus())) {
                total++;
            }
        }
        return total;
    }

    /**
     * Returns the display name of the first participant flagged as owner, or an empty string when
     * the list is null, empty or has no owner.
     */
    public String getOwnerName() {
        if (hasParticipants()) {
            for (SplitFareParticipant participant : participants) {
                if (participant.isOwner()) {
                    return participant.getDisplayName();
                }
            }
        }
        return "";
    }

    /**
     * Builds a new list on each call, so changes to the result do not affect the holder's own
     * list.
     */
    public List<SplitFareParticipant> getNonOwnerParticipants() {
        ArrayList<SplitFareParticipant> nonOwners = new ArrayList<>();
        for (SplitFareParticipant p : participants) {
            if (!p.isOwner()) {
                nonOwners.add(p);
            }
        }
        return nonOwners;
    }

    /**
     * Finds the first participant whose phone equals the argument ignoring case and returns its
     * status, or the literal "unknown" when nothing matches.
     */
    public String getStatusByPhone(String phone) {
        if (hasParticipants()) {
            for (SplitFareParticipant participant : participants) {
                if (participant.getPhone().equalsIgnoreCase(phone)) {
                    return participant.getInvitationStatus();
                }
            }
        }
        return "unknown";
    }

    /**
     * Uses the same first-match-by-phone search as getStatusByPhone, but returns null rather than
     * a placeholder when there is no match.
     */
    public String getStatusDetailsByPhone(String phone) {
        if (hasParticipants()) {
            for (SplitFareParticipant participant : participants) {
                if (participant.getPhone().equalsIgnoreCase(phone)) {
                    return participant.getStatusDetails();
                }
            }
        }
        return null;
    }

    /**
     * True when there is at least one non-owner, not every non-owner counts as approved, and
     * nobody is in a pending state; for example, three non-owners with Approved, Approved and
     * Closed give approved 2 of 3 and pending 0, so the result is true.
     */
    public boolean isAwaitingApproval() {
        return getNonOwnerParticipants().size() > 0 &&
                getApprovedCount() != getNonOwnerParticipants().size() &&
                getPendingCount() == 0;
    }

    /**
     * Only the exact "Pending" status matches here, not Created or "Wait For Approval", and the
     * "unknown" fallback never matches.
     */
    public boolean isPendingForPhone(String phone) {
        return "Pending".equalsIgnoreCase(getStatusByPhone(phone));
    }

    /**
     * Reports the owner flag of the participant whose phone matches the stored user phone, and
     * answers true when the list is empty or no participant matches.
     */
    public boolean isCurrentUserOwner() {
        if (hasParticipants()) {
            for (SplitFareParticipant participant : participants) {
                if (participant.getPhone().equalsIgnoreCase(ApplicationSettings.getInstance().getUserPhone())) {
                    return participant.isOwner();
                }
            }
        }
        return true;
    }

    public String getCategory() {
        return mCategory;
    }

    public long getOrderId() {
        return mOrderId;
    }

    /**
     * Returns the held list itself, so a caller that edits it changes what every count and lookup
     * sees.
     */
    public List<SplitFareParticipant> getParticipants() {
        return participants;
    }

    public boolean hasParticipants() {
        return participants != null && participants.size() > 0;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public void setOrderId(long mOrderId) {
        this.mOrderId = mOrderId;
    }

    public void setParticipants(List<SplitFareParticipant> participants) {
        this.participants = participants;
    }
}
