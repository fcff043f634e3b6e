/*
 * Serializable container for the participants of one split-fare order plus its order id and
 * category. It answers questions over the list by scanning it: counts by invitation status,
 * whether the request can be submitted, and per-phone lookups of status and details. Lookups
 * return the first participant whose phone matches. The list can be replaced wholesale through
 * setParticipants, and most scans guard against a null or empty list through hasParticipants.
 */
package com.veldevia.android.model.splitfare;

import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplitFareParticipantsHolder implements Serializable {

    private static final long serialVersionUID = -7682145708362505875L;

    /**
     * Starts empty; setParticipants may set null, which getNonOwnerParticipants (and so canSubmit)
     * does not guard against.
     */
    private List<SplitFareParticipant> participants;
    private int mOrderId;
    private String mCategory;

    public SplitFareParticipantsHolder(){
        participants = new ArrayList<>();
    }

    public List<SplitFareParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<SplitFareParticipant> participants) {
        this.participants = participants;
    }

    /**
     * @return whether one of the participants has this phone number; false for a null phone or list
     */
    public boolean containsPhone(String phone) {
        if (phone == null || participants == null) {
            return false;
        }
        for (SplitFareParticipant p : participants) {
            // Exact, case-sensitive match, unlike the per-phone lookups below, which use
            // equalsIgnoreCase.
            if (phone.equals(p.getPhone())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasParticipants(){
        return participants != null && participants.size() > 0;
    }

    /**
     * True when there is at least one non-owner, the approved count differs from the non-owner
     * count, and nobody is awaiting approval. countApproved includes the owner, e.g. non-owners
     * Approved and Closed with an owner of null status give 1 approved against 2 non-owners and 0
     * awaiting, so the result is true.
     */
    public boolean canSubmit() {
        return getNonOwnerParticipants().size() > 0
                && countApproved() != getNonOwnerParticipants().size()
                && countAwaitingApproval() == 0;
    }

    public List<SplitFareParticipant> getNonOwnerParticipants() {
        List<SplitFareParticipant> list = new ArrayList<>();

        for (SplitFareParticipant p : participants) {
            if (!p.isOwner()) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Counts Created, Pending and Wait For Approval ignoring case, owner included; 0 for a null or
     * empty list.
     */
    public int countAwaitingApproval(){
        int count = 0;
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                count += "Created".equalsIgnoreCase(p.getInvitationStatus())
                        || "Pending".equalsIgnoreCase(p.getInvitationStatus())
                        || "Wait For Approval".equalsIgnoreCase(p.getInvitationStatus()) ? 1 : 0;
            }
        }
        return count;
    }

    public int countApproved(){
        int count = 0;
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                count += "Approved".equalsIgnoreCase(p.getInvitationStatus()) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Counts every participant except Closed or Invalid, so a null or unrecognised status still
     * counts as active.
     */
    public int countActive(){
        int count = 0;
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                if("Closed".equalsIgnoreCase(p.getInvitationStatus()) || "Invalid".equalsIgnoreCase(p.getInvitationStatus())){
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the owner flag of the first participant whose phone equals the user phone from
     * Settings ignoring case, and true when there is no match or no participants; each
     * participant's phone must be non-null or the call throws.
     */
    public boolean isCurrentUserOwner(){
        boolean res = true;
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                if(p.getPhone().equalsIgnoreCase(Settings.getInstance().getUserPhone())){
                    return p.isOwner();
                }
            }
        }
        return res;
    }

    /**
     * Returns "unknown" when no phone matches, but may return null when the matching participant
     * has no status.
     */
    public String getStatusByPhone(String phoneNumber){
        String res = "unknown";
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                if(p.getPhone().equalsIgnoreCase(phoneNumber)){
                    return p.getInvitationStatus();
                }
            }
        }
        return res;
    }

    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    /**
     * Display name of the first owner found, or "" when no participant is the owner.
     */
    public String getOwnerName(){
        if(hasParticipants()){
            for(SplitFareParticipant p: participants){
                if(p.isOwner()){
                    return p.getDisplayName();
                }
            }
        }
        return "";
    }

    /**
     * Only an exact "Pending" counts, ignoring case; Created, Wait For Approval and the "unknown"
     * fallback all give false.
     */
    public boolean isPending(String phoneNumber) {
        boolean res = false;
        String status = getStatusByPhone(phoneNumber);
        if ("Pending".equalsIgnoreCase(status)) {
            res = true;
        }
        return res;
    }

    /**
     * Same first-match search as getStatusByPhone, but yields null rather than "unknown" when
     * nothing matches.
     */
    public String getStatusDetailsByPhone(String phoneNumber) {
        if(hasParticipants()){
            for (SplitFareParticipant p : participants) {
                if(p.getPhone().equalsIgnoreCase(phoneNumber)){
                    return p.getStatusDetails();
                }
            }
        }
        return null;
    }
}
