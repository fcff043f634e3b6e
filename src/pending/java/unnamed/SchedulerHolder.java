/*
 * Sets up five shared KR2 schedulers once, in the static initializer. Four are made by passing a
 * supplier to an HM2 call. Each supplier returns a static DEFAULT kept in its own holder class, so
 * that object is built the first time its holder class is used. TRAMPOLINE comes from Mv3.g
 * instead. The two getters pass COMPUTATION and SINGLE through HM2 on every call instead of
 * returning the fields directly.
 */
package unnamed;

public final class SchedulerHolder {

    public static final KR2 IO;

    public static final KR2 COMPUTATION;

    public static final KR2 SINGLE;

    public static final KR2 TRAMPOLINE;

    public static final KR2 NEW_THREAD;

    public static KR2 getComputationScheduler() {
        return HM2.r(COMPUTATION);
    }

    public static KR2 getSingleScheduler() {
        return HM2.t(SINGLE);
    }

    public static final class IoSupplier implements se3<KR2> {
        @Override
        public KR2 get() {
            return IoHolder.DEFAULT;
        }
    }

    public static final class IoHolder {
        public static final KR2 DEFAULT = new io.reactivex.rxjava3.internal.schedulers.b();
    }

    public static final class ComputationSupplier implements se3<KR2> {
        @Override
        public KR2 get() {
            return ComputationHolder.DEFAULT;
        }
    }

    public static final class ComputationHolder {
        /**
         * Going by the code rather than the holder's name, the computation default is a
         * SingleSchedulerImpl.
         */
        public static final KR2 DEFAULT = new SingleSchedulerImpl();
    }

    public static final class SingleSupplier implements se3<KR2> {
        @Override
        public KR2 get() {
            // The single supplier returns the trampoline holder's TrampolineSchedulerImpl, so it
            // has no separate instance of its own.
            return TrampolineHolder.DEFAULT;
        }
    }

    public static final class TrampolineHolder {
        public static final KR2 DEFAULT = new TrampolineSchedulerImpl();
    }

    public static final class NewThreadSupplier implements se3<KR2> {
        @Override
        public KR2 get() {
            return NewThreadHolder.DEFAULT;
        }
    }

    public static final class NewThreadHolder {
        /**
         * The new-thread default is a ComputationSchedulerImpl.
         */
        public static final KR2 DEFAULT = new ComputationSchedulerImpl();
    }

    static {
        // These final fields are assigned only here, once, when SchedulerHolder is first used, and
        // the getters read them after that.
        IO = HM2.h(new IoSupplier());

        COMPUTATION = HM2.e(new ComputationSupplier());

        SINGLE = HM2.f(new SingleSupplier());

        TRAMPOLINE = Mv3.g();

        NEW_THREAD = HM2.g(new NewThreadSupplier());
    }
}
