package unnamed;

/**
 * Told when the business promo info page schedules its animation.
 */
public interface PromoInfoListener {

    /** delayMillis: when the animation starts. */
    void onAnimationScheduled(long delayMillis);
}
