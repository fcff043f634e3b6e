package unnamed;

/** The host of the coupon overlay: the buttons to add a card and to use the coupon. */
public interface NoteListener {

    void onAddCard();

    void onUseCoupon();

    /** Use the coupon with the division it is for. */
    void onUseCouponForDivision(int divisionId);
}
