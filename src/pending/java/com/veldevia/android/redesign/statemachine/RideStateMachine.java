/*
 * Follows one taxi ride through a hierarchical state machine. onRideUpdate turns ride status
 * strings into Command messages, and each ride state moves to the state that matches the command.
 * Every ride state first merges any Ride carried by the message into the shared ride field and
 * refreshes the view. It then returns false for commands it does not route, and DefaultState
 * handles those: order creation results, cancellation, reset, completion and state requests. Order
 * creation is a two-step handoff: onCreateOrderSuccess or onCreateOrderFail stores
 * createOrderResult, then queues the command that makes DefaultState read it back.
 */
package com.veldevia.android.redesign.statemachine;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.CreateOrderResponse;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.text.MessageFormat;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.Logger;
import unnamed.AppProfile;
import unnamed.IState;
import unnamed.RideEvents;
import unnamed.RideRepository;
import unnamed.RideTracker;
import unnamed.RideView;
import unnamed.State;
import unnamed.StateMachine;

/**
 * Each ride state is created once in the constructor and kept in a final field so that transitions
 * can name it; DefaultState is the only state that is not kept in a field.
 */
public class RideStateMachine extends StateMachine {
    public final InitState initState;
    public final IdleState idleState;
    public final LookingForTaxiState lookingForTaxiState;
    public final TaxiOnTheWayState taxiOnTheWayState;
    public final TaxiArrivingState taxiArrivingState;
    public final TaxiArrivedState taxiArrivedState;
    public final OnBoardState onBoardState;
    public final InTaxiState inTaxiState;
    public final RideCompleteState rideCompleteState;

    /**
     * Assigned only through setRideAndId within this class; 0 means no ride, and createRideSuccess
     * treats only values above zero as a created order.
     */
    public long rideId;
    /**
     * Handoff slot: onCreateOrderSuccess and onCreateOrderFail fill it before they queue
     * CreateRideSuccess or CreateRideFail, and DefaultState reads it when that message is handled.
     * It holds only the latest result, so a second call made before then replaces the first.
     */
    public ApiResult<CreateOrderResponse> createOrderResult;
    /**
     * Merged in place by RideUpdatedAwareState under the machine's monitor; null when no ride is
     * held.
     */
    public Ride ride;
    /**
     * Set from H() of the create-order response in createRideSuccess; resetRide does not clear it.
     */
    public String orderToken;

    public final RideView view;
    public final RideRepository rideRepository;

    /**
     * Builds all ten states and registers the nine ride states, each with defaultState as the
     * second argument of addState; DefaultState's switch covers the commands the ride states
     * return false for. The machine starts in initState and stays there until an Idle or status
     * command arrives.
     */
    public RideStateMachine(RideView view, Looper looper, RideRepository repository) {
        super("GT/StateMachine", looper);
        this.rideRepository = repository;
        this.view = view;

        initState = new InitState();
        idleState = new IdleState();
        lookingForTaxiState = new LookingForTaxiState();
        taxiOnTheWayState = new TaxiOnTheWayState();
        taxiArrivingState = new TaxiArrivingState();
        taxiArrivedState = new TaxiArrivedState();
        onBoardState = new OnBoardState();
        inTaxiState = new InTaxiState();
        rideCompleteState = new RideCompleteState();
        DefaultState defaultState = new DefaultState();

        addState(initState, defaultState);
        addState(idleState, defaultState);
        addState(lookingForTaxiState, defaultState);
        addState(taxiOnTheWayState, defaultState);
        addState(taxiArrivingState, defaultState);
        addState(taxiArrivedState, defaultState);
        addState(onBoardState, defaultState);
        addState(inTaxiState, defaultState);
        addState(rideCompleteState, defaultState);

        setInitialState(initState);
    }

    /**
     * Stores the current rideId in AppProfile before it is zeroed, then clears the ride and the
     * id. The view is told twice: updateRide(null, 0) through setRideAndId, then
     * onRideChanged(null). Swapping the first two lines would store 0 instead of the id.
     */
    public void resetRide() {
        AppProfile.getInstance().setRideId(rideId);
        setRideAndId(null, 0);
        view.onRideChanged(ride);
    }


    /**
     * The only place in this class that assigns ride and rideId; the view gets the pair every
     * time, even when neither value changed.
     */
    public final void setRideAndId(@Nullable Ride ride, long rideId) {
        this.ride = ride;
        this.rideId = rideId;
        view.updateRide(ride, rideId);
    }

    @Nullable
    public Ride getRide() {
        return ride;
    }


    public long getRideId() {
        return rideId;
    }

    public String getOrderToken()
    {
        return orderToken;
    }

    /**
     * Returns v().a() of the CreateOrderResponse held in the error's a() when both are present.
     * Otherwise it returns the error's own message when the error is an ApiException. The outer
     * check requires a() to be non-null, so an ApiException with a null a() still yields the empty
     * string, as do a null result and a null error.
     */
    public final String getErrorMessage(@Nullable ApiResult<CreateOrderResponse> result)
    {
        String message = "";
        if ((result != null) && (result.getError() != null) && (result.getError().a() != null)) {
            if ((result.getError().a() instanceof CreateOrderResponse)
                    && (((CreateOrderResponse) result.getError().a()).v() != null)) {
                message = ((CreateOrderResponse) result.getError().a()).v().a();
            } else if (result.getError() instanceof ApiException) {
                message = result.getError().getMessage();
            } else if (result.getError() instanceof ApiException) {
                if (!result.getError().getMessage().isEmpty()) {
                    message = result.getError().getMessage();
                } else if ((result.getError() instanceof ApiException)
                        && (result.getError().getCause().getMessage().isEmpty())){
                    message = result.getError().getCause().getMessage();
                }
            }
        }
        return message;
    }

    /**
     * Returns b() of the error, or -1 when the result or its error is null; createRideFail passes
     * this straight to the tracker.
     */
    public final int getErrorCode(@Nullable ApiResult<CreateOrderResponse> result)
    {
        if ((result != null) && (result.getError() != null)) {
            return result.getError().b();
        }
        return -1;
    }

    /**
     * Base of every ride state. On entry it shows navigation for the new state unless the view is
     * in the background. For every message that carries a Ride, it merges that ride into the
     * shared one before the subclass's own switch runs.
     */
    public class RideUpdatedAwareState extends State{

        @Override
        public void enter() {
            Logger.log("GT/StateMachine", "RideUpdatedAwareState - enter" +
                    " - isOnBackground - " + view.isOnBackground());
            // In the background no navigation event is sent for this entry; the view is only
            // flagged to resume when it returns to the foreground.
            if (view.isOnBackground()) {
                view.setResumeOnForeground(true);
            } else {
                sendNavigationEvent();
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            // Any command may carry a Ride, including CreateRideSuccess queued by
            // onCreateOrderSuccess, so the merge is not tied to status commands.
            if (msg.obj != null && msg.obj instanceof Ride) {
                Ride newRide = (Ride)msg.obj;

                Logger.log("GT/StateMachine", MessageFormat.format("{0} - " +
                        "Received Ride, perform ride update procedure", getCurrentState()));

                // Takes the machine's own monitor, the same one reset() holds, so reset() cannot
                // run on another thread while this block is reading or changing ride.
                synchronized (RideStateMachine.this) {
                // With no ride held, the incoming object is adopted as it is, and its L() becomes
                // rideId.
                if (ride == null) {
                    setRideAndId(newRide, newRide.L());
                } else {
                    //perform ride update
                    ride.y2(newRide.w0());
                    // These setters copy unconditionally, so a null or zero in the update replaces
                    // whatever the held ride had.
                    ride.V1(newRide.Q());
                    ride.x1(newRide.v());
                    ride.D1(newRide.D());
                    ride.N1(newRide.S0());
                    ride.n1(newRide.m());
                    ride.i1(newRide.i());
                    ride.o2(newRide.n0());
                    ride.k1(newRide.j());
                    ride.E2(newRide.A0());
                    ride.e2(newRide.Z());
                    ride.q2(newRide.p0());
                    ride.A1(newRide.z());
                    ride.w2(newRide.d1());
                    ride.z1(newRide.y());
                    ride.E1(newRide.M0());
                    ride.R1(newRide.N());
                    ride.L1(newRide.O0());
                    ride.m1(newRide.l());
                    ride.Q1(newRide.M());
                    ride.A2(newRide.y0());
                    ride.D2(newRide.z0());
                    ride.k2(newRide.i0());
                    ride.h2(newRide.e0());
                    ride.l1(newRide.k());
                    ride.B2(newRide.e1());
                    ride.C1(newRide.L0());
                    ride.C2(newRide.g1());
                    ride.S1(newRide.a1());
                    ride.X1(newRide.S());
                    ride.Z1(newRide.U());
                    ride.H1(newRide.G());
                    ride.l2(newRide.j0());

                    // The values from here are copied only when they are non-null, so an update
                    // that lacks one keeps the last known value.
                    if (newRide.x() != null) {
                        ride.y1(newRide.x());
                    }
                    if (newRide.t0() != null) {
                        ride.u2(newRide.t0());
                    }
                    if (newRide.a0() != null) {
                        ride.f2(newRide.a0());
                    }
                    if (newRide.B() != null) {
                        ride.B1(newRide.B());
                    }
                    // h0 is taken only when it is above zero; for example, a held 5 stays 5 when
                    // the update brings 0 or a negative value.
                    if (newRide.h0() > 0) {
                        ride.j2(newRide.h0());
                    }
                    if (newRide.t() != null) {
                        ride.w1(newRide.t());
                    }
                    if (newRide.b0() != null) {
                        ride.g2(newRide.b0());
                    }
                    if (newRide.H() != null) {
                        ride.I1(newRide.H());
                    }
                    if (newRide.R() != null) {
                        ride.W1(newRide.R());
                    }
                    if (newRide.m0() != null) {
                        ride.m2(newRide.m0());
                    }
                    if (newRide.r() != null) {
                        ride.u1(newRide.r());
                    }
                    if (newRide.W() != null) {
                        ride.c2(newRide.W());
                    }
                    // These four are copied unconditionally again, between the null-guarded
                    // groups.
                    ride.Y1(newRide.T());
                    ride.F1(newRide.E());
                    ride.G1(newRide.F());
                    ride.O1(newRide.N0());
                    if (newRide.q0() != null) {
                        ride.r2(newRide.q0());
                    }
                    if (newRide.V() != null) {
                        ride.a2(newRide.V());
                    }
                    // A non-empty list from g() is copied. A null or empty list becomes a new
                    // empty ArrayList, so t2 is never given null here.
                    if (newRide.g() != null && !newRide.g().isEmpty()) {
                        ride.t2(newRide.g());
                    } else {
                        ride.t2(new ArrayList<>());
                    }
                }

                // Runs after both branches. When the ride was just adopted, ride and newRide are
                // the same object, so Y() cannot differ and the flag stays false; it also needs
                // L() above zero.
                boolean rideEstimatedArrivalTimeChanged = false;
                if (ride.L() > 0 && ride.Y() != newRide.Y()) {
                    ride.d2(newRide.Y());
                    rideEstimatedArrivalTimeChanged = true;
                }

                // ride is non-null here because both branches above leave it set, so the id passed
                // is ride.L().
                view.updateRide(ride, ride != null ? ride.L() : 0);

                view.onRideChanged(ride);
                // The flag tells listeners whether Y() changed in this merge.
                view.postEvent(new RideEvents.Update.RideChanged(rideEstimatedArrivalTimeChanged));
                }
            }

            // The result of State.processMessage is returned, but every ride state ignores it and
            // decides by its own switch.
            return super.processMessage(msg);
        }
    }

    /**
     * Handles the commands the ride states return false for. Any command not listed here goes to
     * State.processMessage.
     */
    public class DefaultState extends State {

        @Override
        public boolean processMessage(Message msg) {
            // msg.what must be a Command ordinal; fromInt throws ArrayIndexOutOfBoundsException
            // for any other value.
            Command command = Command.fromInt(msg.what);

            Logger.log("GT/StateMachine", "DefaultState - processMessage");

            switch (command) {
                case CancelRide:
                    // The id is the argument set by sendCommand in cancelRide; zero or a negative
                    // id is consumed without any request.
                    final long cancelRideId = StateMachine.getLong(msg);

                    if (cancelRideId <= 0) {
                        return true;
                    }

                    Logger.log("GT/StateMachine", "stop ride updates before canceling");

                    // Updates are paused around the cancel request and restarted only if it fails;
                    // after a success they stay stopped.
                    view.stopRideUpdates();

                    ApiResult<CancelOrderResponse> cancelRideResult =
                            rideRepository.cancelRide(ApplicationSettings.n().u(), cancelRideId);

                    if (cancelRideResult.isSuccess()) {
                        Logger.log("GT/StateMachine", "canceling success");
                        AppProfile.getInstance().setCancelResponse(cancelRideResult.getData());

                        // onRideCancelled must see the ride before resetRide clears it.
                        view.onRideCancelled(ride);

                        resetRide();

                        // Idle is entered after the reset, so IdleState.enter finds ride null and
                        // sends navigation without a ride.
                        transitionTo(idleState);
                        view.postEvent(RideEvents.Update.Cancelled.INSTANCE);
                    } else {
                        Logger.log("GT/StateMachine", "start ride updates after canceling failed");
                        view.startRideUpdates();
                        view.postEvent(new RideEvents.Update.CancelFailed(cancelRideResult.getError()));
                    }
                    return true;
                case CreateRideSuccess:
                    // Reads the data stored by onCreateOrderSuccess; the cast matches the type
                    // that method puts in.
                    createRideSuccess((CreateOrderResponse)createOrderResult.getData());
                    return true;
                case CreateRideFail:
                    createRideFail(createOrderResult);
                    return true;
                case Reset:
                    resetRide();
                    transitionTo(idleState);
                    return true;
                // RideCompleteState consumes Completed itself, so this transition runs only from
                // the other states.
                case Completed:
                    transitionTo(rideCompleteState);
                    return true;
                case SendState:
                    sendNavigationEvent();
                    return true;
                // Neither status calls resetRide here. On idle entry the ride is cleared if Z0()
                // is true or if its merged status reads "Cancelled", so a Cancelled status always
                // clears it and a Rejected one only clears it through Z0().
                case RejectedRide:
                case Cancelled:
                    view.stopRideUpdates();
                    Logger.log("GT/StateMachine", "Cancelled/RejectedRide");
                    transitionTo(idleState);
                    return true;
                default:
                    Logger.log("GT/StateMachine", "DefaultState - Default");
                    return super.processMessage(msg);

            }
        }

        /**
         * Reports the failure, clears the ride and posts CreateResult. The tracker receives ride
         * before resetRide clears it. Its call is wrapped so that an exception from it cannot stop
         * the reset or the event.
         */
        public final void createRideFail(@Nullable ApiResult<CreateOrderResponse> result) {
            try {
                RideTracker.getInstance().trackCreateRideError(getErrorCode(result), getErrorMessage(result), ride);
            }catch (Exception e){}
            resetRide();

            boolean handledInMainMap = false;

            // When the error's a() reports I(), the view opens payment with A() and the event
            // marks the error as handled. The cast assumes a() holds a CreateOrderResponse.
            if (result != null && result.getError() != null) {
                if (result.getError().a() != null) {
                    if (((CreateOrderResponse) result.getError().a()).I()) {
                        view.openPayment(((CreateOrderResponse) result.getError().a()).A());

                        handledInMainMap = true;
                    }
                }
            }

            // A null result puts a null error in the event, with handledInMainMap false.
            view.postEvent(new RideEvents.Update.CreateResult(result != null ? result.getError() : null, handledInMainMap));
        }

        /**
         * Records the new order and decides what happens to its ride: it is reported as created,
         * reported as scheduled, or kept as pending with a move to LookingForTaxiState. A null
         * response is only logged.
         */
        public final void createRideSuccess(CreateOrderResponse orderCreationResponse) {
            if (orderCreationResponse == null) {
                Logger.log("GT/StateMachine", "createRideSuccess - orderCreationResponse is null");
                return;
            }

            view.onRideCreated(orderCreationResponse.D());
            // Timeout used when the ride has no p() above zero; otherwise p() replaces it, e.g. a
            // p() of 30 stores 30.
            int delay = 11111;
            if (ride != null && ride.p() > 0) {
                delay = ride.p();
            }

            AppProfile.getInstance().setRideTimeout(delay);

            final long rideId= orderCreationResponse.z();

            // rideId is stored even when it is 0 or less. In that case only the block below is
            // skipped, and ride stays as it was with that id.
            setRideAndId(ride, rideId);
            orderToken = orderCreationResponse.H();

            if (rideId > 0) {
                // With no ride from an earlier merge, the ride is fetched by id and H(). If C0()
                // is false after the fetch, resetRide sets ride to null, and the next check then
                // skips everything else.
                if (ride == null) {
                    ApiResult<Ride> rideResult =
                            rideRepository.getRide(ApplicationSettings.n().u(), rideId, orderCreationResponse.H());
                    if (rideResult.isSuccess() && rideResult.getError() == null) {
                        Ride orderRide = rideResult.getData();

                        setRideAndId(orderRide, rideId);

                        if (!ride.C0()) {
                            resetRide();
                        }
                    }
                }

                if (ride != null) {
                    // P1 is given the order's id before the view sees the ride.
                    ride.P1(rideId);

                    view.onRideUpdated(ride);

                    // W0 and I0 rides end here without a transition. The event is posted first
                    // because each send helper reads the ride field, and only then are ride and id
                    // cleared.
                    if (ride.W0()) {
                        sendRideCreated(ride);
                        setRideAndId(null, 0);
                    } else if (ride.I0()) {
                        ride.y2("Pending");
                        view.onRideScheduled(ride);
                        sendRideDelayed(ride);

                        setRideAndId(null, 0);
                    } else {
                        // Every other ride is given "Pending" through y2. The machine moves to
                        // LookingForTaxiState and keeps the ride.
                        ride.y2("Pending");
                        view.onRideChanged(ride);
                        transitionTo(lookingForTaxiState);

                        sendRideAssigned(ride);
                    }
                }
            }
        }

        /**
         * Each helper checks only its argument for null, but the event carries the ride field;
         * createRideSuccess passes that same field as the argument.
         */
        public final void sendRideDelayed(Ride ride) {
            if (ride == null) {
                return;
            }

            view.postEvent(new RideEvents.Update.RideDelayed(RideStateMachine.this.ride));
        }

        public final void sendRideAssigned(Ride ride) {
            if (ride == null) {
                return;
            }

            view.postEvent(new RideEvents.Update.RideAssigned(RideStateMachine.this.ride));
        }

        public final void sendRideCreated(Ride ride) {
            if (ride == null) {
                return;
            }

            view.postEvent(new RideEvents.Update.RideCreated(RideStateMachine.this.ride));
        }
    }

    /**
     * Starting state. It inherits IdleState's routing, but its enter only logs, so startup neither
     * sends navigation nor stops updates.
     */
    public class InitState extends IdleState {
        @Override
        public void enter() {
            Logger.log("GT/StateMachine", "InitState - enter");
        }

        public boolean skipExit = false;
        @Override
        public void exit() {
            //using skipExit boolean to avoid invoking the super.exit() once when quiting InitState after idle message is sent
            //the skipExit boolean is set to false after that
            if (skipExit) {
                skipExit = false;
            } else {
                // Leaving InitState on a status command, e.g. Pending, comes here and runs
                // IdleState.exit, which schedules an update with 1000.
                super.exit();
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processedMessage = super.processMessage(msg);
            Command command = Command.fromInt(msg.what);
            // IdleState's switch returns false for Idle, so Idle reaches this check. The flag then
            // skips IdleState.exit for this one transition.
            if (!processedMessage && command == Command.Idle) {
                transitionTo(idleState);
                processedMessage = true;
                skipExit = true;
            }
            return processedMessage;
        }
    }

    /**
     * State with no ride in progress: status commands move it into the matching ride state, and
     * any other command returns false.
     */
    public class IdleState extends RideUpdatedAwareState {
        @Override
        public void enter() {
            // RideUpdatedAwareState.enter is not called here, so navigation is sent on entry even
            // when the view is in the background.
            sendNavigationEvent();
            Logger.log("GT/StateMachine", "IdleState - enter");
            if (ride != null) {
                // A ride still held on entry is cleared if Z0() is true or if its status reads
                // "Cancelled" in any case; any other ride stays.
                if (ride.Z0() || ride.w0().equalsIgnoreCase("Cancelled")) {
                    resetRide();
                }
            }

            view.stopRideUpdates();
        }

        @Override
        public void exit() {
            super.exit();
            // Every exit from idle calls scheduleUpdate(1000), except the one transition from
            // InitState that skipExit suppresses.
            view.scheduleUpdate(1000);
        }

        @Override
        public boolean processMessage(Message msg) {
            // The merge runs first and its return value is ignored.
            super.processMessage(msg);
            Command command = Command.fromInt(msg.what);

            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    break;
            }

            // Returning false passes the command on; this is how CancelRide, Reset, Completed and
            // SendState reach DefaultState from idle.
            return false;
        }
    }

    /**
     * A repeated Pending, Routing or CareReq is consumed here without a transition. ConfirmRide
     * moves on through its break and the final return true.
     */
    public class LookingForTaxiState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "LookingForTaxiState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "LookingForTaxiState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            Command command = Command.fromInt(msg.what);

            switch (command) {
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                case Pending:
                case Routing:
                case CareReq:
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Routes each status to its state. A repeated ConfirmRide is not listed, so it hits default
     * and returns false, and DefaultState does not list it either.
     */
    public class TaxiOnTheWayState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "TaxiOnTheWayState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "TaxiOnTheWayState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);
            Command command = Command.fromInt(msg.what);

            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Same routing as the other ride states; TaxiArriving is the status left out, so a repeat
     * returns false.
     */
    public class TaxiArrivingState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "TaxiArrivingState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "TaxiArrivingState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);
            Command command = Command.fromInt(msg.what);

            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    return false;

            }
        }
    }

    /**
     * Same routing, leaving out TaxiArrived.
     */
    public class TaxiArrivedState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "TaxiArrivedState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "TaxiArrivedState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            Command command = Command.fromInt(msg.what);
            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    return false;

            }
        }
    }

    /**
     * Same routing, leaving out OnBoard.
     */
    public class OnBoardState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "OnBoardState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "OnBoardState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            Command command = Command.fromInt(msg.what);
            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    return false;

            }
        }
    }

    /**
     * Same routing, leaving out InTaxi.
     */
    public class InTaxiState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "InTaxiState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "InTaxiState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);
            Command command = Command.fromInt(msg.what);

            switch (command) {
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                default:
                    return false;

            }
        }
    }

    /**
     * Entered on Completed; updates stop on entry. Any transition out of it reports completion and
     * clears the ride, so the next state starts without one.
     */
    public class RideCompleteState extends RideUpdatedAwareState {

        @Override
        public void enter() {
            super.enter();
            Logger.log("GT/StateMachine", "RideCompleteState - enter");

            view.stopRideUpdates();
        }

        @Override
        public void exit() {
            super.exit();
            Logger.log("GT/StateMachine", "RideCompleteState - exit");

            // onRideCompleted must come before resetRide, which sets ride to null.
            view.onRideCompleted(ride);

            resetRide();
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);
            Command command = Command.fromInt(msg.what);

            switch (command) {
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    return true;
                // A repeated Completed is consumed here instead of reaching DefaultState, which
                // would transition to this state again.
                case Completed:
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    return true;
                case OnBoard:
                    transitionTo(onBoardState);
                    return true;
                case Pending:
                case Routing:
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    return true;
                // Idle, queued by completeRide after the Completed status, leaves this state; exit
                // then reports completion and clears the ride.
                case Idle:
                    transitionTo(idleState);
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    return true;
                case InTaxi:
                    transitionTo(inTaxiState);
                    return true;
                default:
                    return false;

            }

            return true;
        }
    }

    /**
     * Builds the route from the current state and from ride at call time; it is used on state
     * entry and for SendState.
     */
    public final void sendNavigationEvent() {
        view.showNavigation(RideEvents.Navigation.Route.create(getCurrentState(), ride));
    }

    /**
     * Queued, so the navigation sent reflects the state after any messages queued before it.
     */
    public void sendStateRequest() {
        sendMessage(Command.SendState.ordinal());
    }

    /**
     * The id goes as the message argument and is read back in DefaultState with
     * StateMachine.getLong.
     */
    public void cancelRide(long rideId) {
        sendCommand(Command.CancelRide.ordinal(), rideId);
    }

    public IState getCurrentState() {
        return getCurrentStateInternal();
    }

    /**
     * Only posts Ready to the view; no field or state changes.
     */
    public void onCreateOrderTrigger() {
        Logger.log("GT/StateMachine", "onCreateOrderTrigger");
        view.postEvent(RideEvents.Update.Ready.INSTANCE);
    }

    /**
     * Wraps the failure in an ApiResult. B() becomes the error when present; otherwise a new
     * ApiException is built from x(), w() and the response itself. A null response leaves the
     * result without an error.
     */
    public void onCreateOrderFail(CreateOrderResponse orderResult) {
        Logger.log("GT/StateMachine", "onCreateOrderFail");
        final ApiResult<CreateOrderResponse> resultToSend = new ApiResult<>();
        if (orderResult != null && orderResult.B() == null) {
            resultToSend.setError(new ApiException(orderResult.x(), orderResult.w(), orderResult));
        } else if (orderResult != null && orderResult.B() != null) {
            resultToSend.setError(orderResult.B());
        }

        // Stored before the message is queued so that DefaultState reads this result.
        createOrderResult = resultToSend;
        sendMessage(Command.CreateRideFail.ordinal());
    }

    public void onCreateOrderSuccess(CreateOrderResponse orderCreationResult, Ride ride) {
        Logger.log("GT/StateMachine", "onCreateOrderSuccess");
        ApiResult<CreateOrderResponse> resultToSend = new ApiResult<>();
        resultToSend.setData(orderCreationResult);
        createOrderResult = resultToSend;
        // The ride goes as msg.obj, so the current state's merge runs on it while this message is
        // handled.
        sendMessage(Command.CreateRideSuccess.ordinal(), ride);
    }

    /**
     * Maps the status from w0() to a Command with the ride as payload. Matching is exact except
     * for "Arriving", which ignores case; an unknown status queues nothing, and a null ride queues
     * Reset.
     */
    public void onRideUpdate(Ride ride) {
        Logger.log("GT/StateMachine", "received ride update");
        if (ride == null) {
            sendMessage(Command.Reset.ordinal(), null);
        } else {
            Logger.log("GT/StateMachine", "updated ride with status " + ride.w0());

            if (ride.w0().equals("Pending")) {
                sendMessage(Command.Pending.ordinal(), ride);
            } else if (ride.w0().equals("Routing")) {
                sendMessage(Command.Routing.ordinal(), ride);
            } else if (ride.w0().equals("CareReq")) {
                sendMessage(Command.CareReq.ordinal(), ride);
            } else if (ride.w0().equals("Confirmed")) {
                sendMessage(Command.ConfirmRide.ordinal(), ride);
            } else if (ride.w0().equalsIgnoreCase("Arriving")) {
                sendMessage(Command.TaxiArriving.ordinal(), ride);
            } else if (ride.w0().equals("Waiting")) {
                sendMessage(Command.TaxiArrived.ordinal(), ride);
            } else if (ride.w0().equals("On_board")) {
                sendMessage(Command.OnBoard.ordinal(), ride);
            } else if (ride.w0().equals("Driving")) {
                sendMessage(Command.InTaxi.ordinal(), ride);
            } else if (ride.w0().equals("Completed")) {
                sendMessage(Command.Completed.ordinal(), ride);
            } else if (ride.w0().equals("Cancelled")) {
                sendMessage(Command.Cancelled.ordinal(), ride);
            } else if (ride.w0().equals("Rejected")) {
                sendMessage(Command.RejectedRide.ordinal(), ride);
            }
        }
    }

    /**
     * Clears the ride at once on the caller's thread under the monitor, then queues Reset so that
     * DefaultState clears it again and moves to idle.
     */
    public synchronized void reset() {
        resetRide();
        sendMessage(Command.Reset.ordinal());
        Logger.log("GT/StateMachine", "Resate states to Idle");
    }

    /**
     * If w0() is not already "Completed", y2 is given "Completed" and the ride is fed back through
     * onRideUpdate. Idle is queued after it either way, so Completed is handled before Idle.
     */
    public void completeRide() {
        if (ride != null && !ride.w0().equalsIgnoreCase("Completed")) {
            ride.y2("Completed");
            onRideUpdate(ride);
        }

        sendMessage(Command.Idle.ordinal());
    }


    /**
     * Sends the long as a message argument instead of msg.obj, so no ride merge runs for it.
     */
    public void sendCommand(int what, long arg1) {
        Logger.log("GT/StateMachine", MessageFormat.format("sendMessage, what={0} arg1={1}", Command.fromInt(what), arg1));
        super.sendMessage(obtainMessage(what, arg1, 0L));
    }


    /**
     * Ordinals are used as message what values when sending and when reading, so reordering or
     * inserting constants changes the meaning of every message sent.
     */
    public enum Command {
        CreateRideSuccess,
        CreateRideFail,
        CancelRide,
        ConfirmRide,
        TaxiArriving,
        TaxiArrived,
        OnBoard,
        InTaxi,
        Completed,
        Pending,
        Routing,
        CareReq,
        DelayedRide,
        RejectedRide,
        SendState,
        Idle,
        Cancelled,
        Reset;

        /**
         * Index lookup: a value outside 0 to 17 throws ArrayIndexOutOfBoundsException.
         */
        public static Command fromInt(int state) {
            return Command.values()[state];
        }
    }

    /**
     * Logs the command name; because fromInt runs first, a what that is not a Command ordinal
     * throws before anything is queued.
     */
    @Override
    public void sendMessage(int what) {
        Logger.log("GT/StateMachine", MessageFormat.format("sendMessage, what={0}", Command.fromInt(what)));
        super.sendMessage(what);
    }

    @Override
    public void sendMessage(int what, Object obj) {
        Logger.log("GT/StateMachine", MessageFormat.format("sendMessage, what={0} arg1={1}", Command.fromInt(what), obj));
        super.sendMessage(what, obj);
    }
}
