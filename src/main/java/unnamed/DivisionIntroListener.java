package unnamed;

/** Told when the division intro of the lines flow is closed. */
public interface DivisionIntroListener {

    void onIntroClosed();
}
