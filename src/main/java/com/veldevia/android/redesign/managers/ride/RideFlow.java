package com.veldevia.android.redesign.managers.ride;

/**
 * What a legacy ride screen tells the user session about the ride flow (UserSessionManager.dispatch):
 * the flow is closed, and which screen closed it.
 */
public final class RideFlow {

    private RideFlow() {
    }

    public abstract static class Action {

        /** The ride flow ends; trigger is the screen it ends from. */
        public static final class Close extends Action {
            private final Trigger trigger;

            public Close(Trigger trigger) {
                this.trigger = trigger;
            }

            public Trigger getTrigger() {
                return trigger;
            }

            @Override
            public String toString() {
                return "Close(" + trigger + ")";
            }
        }
    }

    public abstract static class Trigger {

        /** The ride summary screen. */
        public static final class Summary extends Trigger {
            public static final Summary INSTANCE = new Summary();

            private Summary() {
            }

            @Override
            public String toString() {
                return "Summary";
            }
        }
    }
}
