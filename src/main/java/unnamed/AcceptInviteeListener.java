package unnamed;

/**
 * The host of the split-fare invitee screen (legacy InviteeFragment): the answers to an invitation,
 * each for the invitation's order id.
 */
public interface AcceptInviteeListener {
    void setInviter(boolean inviter);

    void addCardAndAccept(long orderId);

    boolean canChoosePayment();

    void choosePaymentAndAccept(long orderId);

    void acceptInvitation(long orderId);

    void declineInvitation(long orderId);
}
