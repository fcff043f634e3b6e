package unnamed;

/**
 * The split-fare screen that hosts the invitee page.
 */
public interface AcceptInviteeListener {

    /** Whether the invitee may pick how to pay. */
    boolean canChoosePayment();

    /** Shows the page as the inviter (true) or as an invitee (false). */
    void setInviter(boolean inviter);

    /** The invitee's answers to the invitation of the given order. */
    void addCardAndAccept(long orderId);

    void choosePaymentAndAccept(long orderId);

    void acceptInvitation(long orderId);

    void declineInvitation(long orderId);
}
