/*
 * Guards an object against use after release. setReleased stores a flag, and throwIfReleased
 * throws IllegalStateException while the flag is true. create returns a new ReleasableImpl that
 * starts unreleased.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    public abstract void setReleased(boolean z);

    public abstract void throwIfReleased();

    @NonNull
    public static ReleaseGuard create() {
        return new ReleasableImpl();
    }

    public static class ReleasableImpl extends ReleaseGuard {
        /**
         * The field is volatile, so a flag set on one thread is seen by throwIfReleased on
         * another.
         */
        public volatile boolean released;

        public ReleasableImpl() {
        }

        @Override
        public void throwIfReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
