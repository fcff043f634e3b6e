/*
 * Tracks one taxi ride on the client as a set of states: callers queue commands, and each state
 * turns them into transitions on the machine's thread. Commands come from ride status strings
 * (updateRide) or from create, cancel, reset and finish requests. Before choosing a transition,
 * the current state merges any Ride sent with the message into the shared `ride` field. All nine
 * ride states are registered under DefaultState, which runs the create and cancel service calls
 * and handles reset, completion, cancellation and state queries. Results go out in two ways: as
 * local broadcasts on one action, told apart by a "type" extra, and through the RideStateListener,
 * which saves the ride and starts or stops polling. The ride and rideId fields are shared by all
 * states; setRideId keeps RideServiceRepository's current id in step, and clearRide empties both.
 */
package com.veldevia.android.legacy.core;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.CreateOrderResponse;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.repositories.RideServiceRepository;

import java.text.MessageFormat;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.GeocodeService;
import unnamed.IState;
import unnamed.Logger;
import unnamed.RideStateListener;
import unnamed.ServiceLocator;
import unnamed.ServiceResponse;
import unnamed.State;
import unnamed.StateMachine;

/**
 * This class represents a state machine for a taxi ordering process.
 * Subclasses may override the onRideCleared() method.
 */
public class RideStateMachine extends StateMachine {
    /**
     * Only used to reach the application context for LocalBroadcastManager in broadcast.
     */
    public final Context context;

    /**
     * Either taken as-is from the first Ride payload or fetched after ordering, then merged in
     * place by later payloads. Set to null by clearRide and after a delayed order has been
     * announced.
     */
    public Ride ride;
    /**
     * Kept in step with RideServiceRepository by setRideId; 0 means no ride. After a successful
     * create it holds the response's order id even before that id is checked for being positive.
     */
    public int rideId;
    /**
     * Status text of the last successful create order response; nothing else in this class writes
     * it.
     */
    public String statusMessage;
    /**
     * Runs the createOrder, cancelOrder and getRide calls made from DefaultState; each call is
     * given userToken.
     */
    public GeocodeService geocodeService;

    /**
     * The states call it to save and apply the ride, and to start, stop or restart polling and
     * realtime updates.
     */
    public final RideStateListener updater;
    /**
     * Passed to each service call; setUserToken affects only calls made afterwards.
     */
    public String userToken;
    /**
     * Sent with createOrder; stays null unless setPickupArea has been called.
     */
    public MandatoryPickupArea pickupArea;

    /**
     * One instance per state, built once in the constructor. transitionTo targets these fields,
     * and notifyStateChanged tests the current state against their classes.
     */
    public RideStateMachine.InitState initState;
    public RideStateMachine.IdleState idleState;
    public RideStateMachine.LookingForTaxiState lookingForTaxiState;
    public RideStateMachine.TaxiOnTheWayState taxiOnTheWayState;
    public RideStateMachine.TaxiArrivingState taxiArrivingState;
    public RideStateMachine.TaxiArrivedState taxiArrivedState;
    public RideStateMachine.OnBoardState onBoardState;
    public RideStateMachine.InTaxiState inTaxiState;
    public RideStateMachine.RideCompleteState rideCompleteState;

    public RideStateMachine(Context context, RideStateListener updater, Looper looper,
                            GeocodeService geocodeService, String userToken) {
        // The same string is used as the tag of each log line in this class.
        super("GT/StateMachine", looper);

        this.geocodeService = geocodeService;

        this.context = context;

        this.updater = updater;

        this.userToken = userToken;

        this.initState = new RideStateMachine.InitState();
        this.idleState = new RideStateMachine.IdleState();
        this.lookingForTaxiState = new RideStateMachine.LookingForTaxiState();
        this.taxiOnTheWayState = new RideStateMachine.TaxiOnTheWayState();
        this.taxiArrivingState = new RideStateMachine.TaxiArrivingState();
        this.taxiArrivedState = new RideStateMachine.TaxiArrivedState();
        this.onBoardState = new RideStateMachine.OnBoardState();
        this.inTaxiState = new RideStateMachine.InTaxiState();
        this.rideCompleteState = new RideStateMachine.RideCompleteState();

        DefaultState defaultState = new DefaultState();

        // Each state gets DefaultState as parent. DefaultState's switch covers the commands no
        // child switch takes: CreateRide, CancelRide, Reset, Cancelled, RejectedRide, SendState,
        // and Completed outside RideCompleteState.
        addState(initState, defaultState);
        addState(idleState, defaultState);
        addState(lookingForTaxiState, defaultState);
        addState(taxiOnTheWayState, defaultState);
        addState(taxiArrivingState, defaultState);
        addState(taxiArrivedState, defaultState);
        addState(onBoardState, defaultState);
        addState(inTaxiState, defaultState);
        addState(rideCompleteState, defaultState);

        // InitState's enter only logs, so starting up sends no state broadcast and does not stop
        // realtime updates, unlike entering IdleState.
        setInitialState(initState);
    }

    public Ride getRide() {
        return this.ride;
    }

    public int getRideId() {
        return this.rideId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public IState getCurrentState() {
        return currentState();
    }

    /**
     * The ride is cleared on the machine's thread when DefaultState handles Reset.
     */
    public void reset() {
        // Reset carries no Ride, so no ride merge happens before DefaultState clears the ride.
        sendMessage(RideStateMachine.Command.Reset.ordinal());
        Logger.debug("GT/StateMachine", "Resate states to Idle");
    }

    /**
     * Called by clearRide with the id being cleared, before rideId is set back to 0; empty here.
     */
    public void onRideCleared(int rideId) { }

    /**
     * Gets the machine to idle through RideCompleteState. A ride not yet Completed is marked
     * Completed and passed to updateRide, which queues Completed; DefaultState then moves to
     * rideCompleteState. The Idle that follows is handled by RideCompleteState, whose exit hands
     * the ride to onRideLoaded and clears it. From any other ride state, Idle is in no child
     * switch.
     */
    public void finish() {
        // The ride's status must be non-null here, because equalsIgnoreCase is called on it.
        if (getRide() != null && !getRide().getStatus().equalsIgnoreCase("Completed")) {
            getRide().setStatus("Completed");
            updateRide(getRide());
        }
        // Queued after the Completed message, so Idle is handled only once the completed state has
        // been entered. It is also sent when there is no ride, which moves InitState to idle.
        sendMessage(RideStateMachine.Command.Idle.ordinal());
    }

    /**
     * DefaultState answers SendState by rebroadcasting the current state without changing it.
     */
    public void sendState() {
        sendMessage(RideStateMachine.Command.SendState.ordinal());
    }

    public void cancelRide(int rideId) {
        // An int argument picks the sendMessage(int, int) overload, which puts the id in arg1,
        // where DefaultState's CancelRide reads it. An id of 0 or less is ignored there.
        sendMessage(RideStateMachine.Command.CancelRide.ordinal(), rideId);
    }

    /**
     * The repository is told before the field changes, so both hold the same id once this returns;
     * clearRide and the delayed-order path pass 0.
     */
    public final void setRideId(int rideId) {
        //notice what we are sending to here an Int object
        ServiceLocator.get(RideServiceRepository.class).setCurrentRideId(rideId);
        this.rideId = rideId;
    }

    /**
     * The hook and AppConfig.removeRide must run before setRideId(0), because both use the id
     * being cleared. The listener is then given null so it drops its applied ride too.
     */
    public void clearRide() {
        this.onRideCleared(this.rideId);
        AppConfig.getInstance().removeRide(rideId);
        ride = null;
        setRideId(0);
        updater.saveAndApplyRide(null);
    }

    /**
     * Sends a type 6 notification carrying the ride (possibly null) and a state code. The codes
     * are: LookingForTaxi 1, TaxiOnTheWay 2, TaxiArriving 3, TaxiArrived 4, InTaxi 5, RideComplete
     * 7, OnBoard 8. For example, in OnBoardState the intent has state 8.
     */
    public final void notifyStateChanged() {
        Intent intent = new Intent("com.veldevia.android.legacy.ride.notification");
        intent.putExtra("type", 6);
        Logger.info("GT/StateMachine", "current ride id is " + (ride != null ? ride.getId() : "null"));
        intent.putExtra("ride", ride);

        if (currentState() instanceof RideStateMachine.LookingForTaxiState)
            intent.putExtra("state", 1);
        else if (currentState() instanceof RideStateMachine.TaxiOnTheWayState)
            intent.putExtra("state", 2);
        else if (currentState() instanceof RideStateMachine.TaxiArrivingState)
            intent.putExtra("state", 3);
        else if (currentState() instanceof RideStateMachine.TaxiArrivedState)
            intent.putExtra("state", 4);
        else if (currentState() instanceof RideStateMachine.OnBoardState)
            intent.putExtra("state", 8);
        else if (currentState() instanceof RideStateMachine.InTaxiState)
            intent.putExtra("state", 5);
        else if (currentState() instanceof RideStateMachine.RideCompleteState)
            intent.putExtra("state", 7);
        else
            intent.putExtra("state", 0);
        broadcast(intent);
    }

    /**
     * Turns a server status string into the matching command, with the ride attached for the merge
     * in RideState.processMessage. A null ride becomes Reset. A status matching none of the cases
     * queues nothing.
     */
    public void updateRide(Ride ride) {
        Logger.debug("GT/StateMachine", "received ride update");
        if (ride == null) {
            sendMessage(RideStateMachine.Command.Reset.ordinal(), ride);
        } else {
            Logger.debug("GT/StateMachine", "updated ride with status " + ride.getStatus());
            // The comparisons are exact except for "Arriving", which also matches in another case.
            // For example, "pending" sends nothing, while "ARRIVING" sends TaxiArriving.
            if (ride.getStatus().equals("Pending")) {
                sendMessage(RideStateMachine.Command.Pending.ordinal(), ride);
            } else if (ride.getStatus().equals("Routing")) {
                sendMessage(RideStateMachine.Command.Routing.ordinal(), ride);
            } else if (ride.getStatus().equals("CareReq")) {
                sendMessage(RideStateMachine.Command.CareReq.ordinal(), ride);
            } else if (ride.getStatus().equals("Confirmed")) {
                sendMessage(RideStateMachine.Command.ConfirmRide.ordinal(), ride);
            } else if (ride.getStatus().equalsIgnoreCase("Arriving")) {
                sendMessage(RideStateMachine.Command.TaxiArriving.ordinal(), ride);
            } else if (ride.getStatus().equals("Waiting")) {
                sendMessage(RideStateMachine.Command.TaxiArrived.ordinal(), ride);
            } else if (ride.getStatus().equals("On_board")) {
                sendMessage(RideStateMachine.Command.OnBoard.ordinal(), ride);
            } else if (ride.getStatus().equals("Driving")) {
                sendMessage(RideStateMachine.Command.InTaxi.ordinal(), ride);
            } else if (ride.getStatus().equals("Completed")) {
                sendMessage(RideStateMachine.Command.Completed.ordinal(), ride);
            } else if (ride.getStatus().equals("Cancelled")) {
                sendMessage(RideStateMachine.Command.Cancelled.ordinal(), ride);
            } else if (ride.getStatus().equals("Delayed")) {
                // No state's switch has a case for DelayedRide, so it only results in the ride
                // merge that each RideState performs first.
                sendMessage(RideStateMachine.Command.DelayedRide.ordinal(), ride);
            } else if (ride.getStatus().equals("Rejected")) {
                sendMessage(RideStateMachine.Command.RejectedRide.ordinal(), ride);
            }
        }
    }

    @Override
    public void sendMessage(int command) {
        // Logs the command's enum name rather than its number.
        Logger.debug("GT/StateMachine", MessageFormat.format("sendMessage, what={0}", RideStateMachine.Command.fromInt(command)));
        super.sendMessage(command);
    }

    @Override
    public void sendMessage(int command, Object obj) {
        // Passing null here, as updateRide does for Reset, gives a message with no payload, so
        // RideState skips the merge.
        Logger.debug("GT/StateMachine", MessageFormat.format("sendMessage, what={0} arg1={1}", RideStateMachine.Command.fromInt(command), obj));
        super.sendMessage(command, obj);
    }

    public void setUserToken(String token) {
        userToken = token;
    }

    public void setPickupArea(MandatoryPickupArea pickupArea) {
        this.pickupArea = pickupArea;
    }

    public void createOrder(Ride ride) {
        Logger.debug("GT/StateMachine", "create order process start");
        createRide(ride);
    }

    public void createRide(Ride ride) {
        sendMessage(RideStateMachine.Command.CreateRide.ordinal(), ride);
    }

    /**
     * The id goes into arg1 and arg2 is 0, rather than being boxed into obj. MessageFormat formats
     * the int with locale grouping, so 12345 may be logged as 12,345.
     */
    public void sendMessage(int command, int rideId) {
        Logger.debug("GT/StateMachine", MessageFormat.format("sendMessage, what={0} arg1={1}", RideStateMachine.Command.fromInt(command), rideId));
        super.sendMessage(obtainMessage(command, rideId, 0));
    }

    public final void broadcast(Intent intent) {
        // The application context is used so the broadcast does not depend on which context built
        // the machine; receivers all listen on one action and branch on the "type" extra.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sent as type 5 after each ride merge, with false when the payment type did not change.
     */
    public void notifyPaymentChanged(boolean paymentChanged) {
        Intent intent = new Intent("com.veldevia.android.legacy.ride.notification");
        intent.putExtra("type", 5);
        intent.putExtra("payment_changed", paymentChanged);
        broadcast(intent);
    }

    /**
     * A command's ordinal is the message code. Adding or reordering constants changes the numbers
     * in any message still queued at that moment.
     */
    public enum Command {
        CreateRide,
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

        private Command() {
        }

        public static RideStateMachine.Command fromInt(int id) {
            // Valid codes are 0 to 16, one for each of the 17 constants; any other value throws
            // ArrayIndexOutOfBoundsException from the array lookup.
            return values()[id];
        }
    }

    /**
     * Entered through DefaultState on Completed; realtime updates stop on entry. It leaves for
     * idle on Idle, or back into the ride flow if a later status arrives.
     */
    public class RideCompleteState extends RideState {
        public RideCompleteState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "RideCompleteState - enter");
            updater.stopRealtimeUpdates();
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "RideCompleteState - exit");
            // Each exit from this state, whatever its target, gives the ride to the listener and
            // then clears it. A ride merged by a status update that moves the machine away from
            // here is therefore not kept.
            updater.onRideLoaded(ride);
            clearRide();
        }

        @Override
        public boolean processMessage(Message msg) {
            // The ride merge always comes first, even for commands this switch then leaves to
            // DefaultState.
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Completed: {
                    // A repeated Completed status is absorbed here, so DefaultState does not
                    // re-enter this state.
                    return true;
                }
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                case Idle: {
                    // This is the path finish uses to get back to idle.
                    transitionTo(idleState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Commands without a case here, including Completed, Cancelled, RejectedRide, CreateRide and
     * CancelRide, return false and go on to DefaultState.
     */
    public class InTaxiState extends RideState {
        public InTaxiState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "InTaxiState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "InTaxiState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                // A repeated InTaxi also lands here; DefaultState has no case for it, so it only
                // merges the ride.
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Same transition table as the other active states, minus its own command; OnBoard repeated
     * here only merges the ride.
     */
    public class OnBoardState extends RideState {
        public OnBoardState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "OnBoardState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "OnBoardState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * TaxiArrived is left out of the switch, so repeated Waiting updates only merge ride data.
     */
    public class TaxiArrivedState extends RideState {
        public TaxiArrivedState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "TaxiArrivedState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "TaxiArrivedState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Repeated Arriving updates fall to the default branch and only merge ride data.
     */
    public class TaxiArrivingState extends RideState {
        public TaxiArrivingState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "TaxiArrivingState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "TaxiArrivingState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Repeated Confirmed updates fall to the default branch and only merge ride data.
     */
    public class TaxiOnTheWayState extends RideState {
        public TaxiOnTheWayState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "TaxiOnTheWayState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "TaxiOnTheWayState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Pending, Routing and CareReq all map to this state, so here they are accepted without a
     * transition; any of the driver-assigned statuses moves on.
     */
    public class LookingForTaxiState extends RideState {
        public LookingForTaxiState() {
            super();
        }

        @Override
        public void enter() {
            super.enter();
            Logger.debug("GT/StateMachine", "LookingForTaxiState - enter");
        }

        @Override
        public void exit() {
            super.exit();
            Logger.debug("GT/StateMachine", "LookingForTaxiState - exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            switch (command) {
                case Pending: {
                    // Returning true without transitionTo keeps this state, so enter and exit do
                    // not run again and no state broadcast is sent.
                    return true;
                }
                case Routing: {
                    return true;
                }
                case CareReq: {
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * The state with no active ride: entering it stops realtime updates, and leaving it starts
     * polling.
     */
    public class IdleState extends RideState {
        public IdleState() {
            super();
        }

        @Override
        public void enter() {
            // This enter does not call super.enter, so the state broadcast goes out whatever the
            // listener's pending-update flag says. The broadcast is sent before clearRide, so the
            // intent still holds the ride from before clearing.
            notifyStateChanged();
            Logger.debug("GT/StateMachine", "IdleState - enter");
            // Only a finished or cancelled ride is cleared. For example, a Cancelled payload first
            // merges status "Cancelled" into ride, then DefaultState moves here and the ride is
            // cleared.
            if (ride != null && (ride.isFinalStatus() || ride.getStatus().equalsIgnoreCase("Cancelled"))) {
                clearRide();
            }
            updater.stopRealtimeUpdates();
        }

        @Override
        public void exit() {
            super.exit();
            // Leaving idle for any ride state starts polling with 1000. InitState can skip this
            // once through skipNextExit.
            updater.startPolling(1000);
        }

        @Override
        public boolean processMessage(Message msg) {
            // As in the other states, this merges an attached Ride before the switch, so a first
            // Ride payload received while idle becomes the tracked ride.
            super.processMessage(msg);

            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);
            switch (command) {
                case Pending: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case Routing: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case CareReq: {
                    transitionTo(lookingForTaxiState);
                    return true;
                }
                case ConfirmRide: {
                    transitionTo(taxiOnTheWayState);
                    return true;
                }
                case TaxiArriving: {
                    transitionTo(taxiArrivingState);
                    return true;
                }
                case TaxiArrived: {
                    transitionTo(taxiArrivedState);
                    return true;
                }
                case OnBoard: {
                    transitionTo(onBoardState);
                    return true;
                }
                case InTaxi: {
                    transitionTo(inTaxiState);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Base of every ride state: on entry it broadcasts the state, and before each command it
     * merges any Ride payload into the machine's ride.
     */
    public class RideState extends State {
        public RideState() {

        }

        @Override
        public void enter() {
            // With a pending update reported by the listener, the state broadcast is skipped and
            // the flag is set; otherwise the new state is broadcast at once.
            if (updater.hasPendingUpdate()) {
                updater.setPendingUpdate(true);
            } else {
                notifyStateChanged();
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            // Only messages whose obj is a Ride are merged; rideId-only messages such as
            // CancelRide and bare commands skip this block.
            Object payload = msg.obj;
            if (payload != null && payload instanceof Ride) {
                Ride rideTmpl = (Ride)payload;
                Logger.debug("GT/StateMachine", MessageFormat.format("{0} - Received Ride, perform ride update procedure", getCurrentState()));

                boolean paymentChanged = false;
                // With no ride yet, the payload object itself becomes the tracked ride and its id,
                // narrowed to int, becomes rideId.
                if (ride == null) {
                    ride = rideTmpl;
                    setRideId((int) ride.getId());
                } else {
                    // Otherwise the existing object is updated field by field, so references to it
                    // held elsewhere see the new values.
                    ride.setStatus(rideTmpl.getStatus());
                    ride.setEtaInSec(rideTmpl.getEtaInSec());
                    ride.setDriver(rideTmpl.getDriver());
                    ride.setPickupLocation(rideTmpl.getPickupLocation());
                    ride.setDropOffTime(rideTmpl.getArrivalTime());
                    ride.setDestinationLocation(rideTmpl.getDestination());
                    ride.setRouteStops(rideTmpl.getRouteStops());
                    ride.setRideCarClass(rideTmpl.getRideCarClass());
                    ride.setTaxi(rideTmpl.getTaxi());
                    ride.setOrderedAsFutureOrder(rideTmpl.isOrderedAsFutureOrder());
                    ride.setComment(rideTmpl.getComment());
                    ride.setPickUpTime(rideTmpl.getOrderTime());
                    ride.setPricePaid(rideTmpl.getPricePaid());
                    ride.setRating(rideTmpl.getRating());
                    ride.setCouponCode(rideTmpl.getCouponCode());
                    ride.setScheduleAtDate(rideTmpl.getScheduleAtDate());
                    ride.setPassengerCount(rideTmpl.getPassengerCount());
                    ride.setPickUpTime(rideTmpl.getPickupTime());
                    ride.setProvider(rideTmpl.getProvider());
                    ride.setRoute(rideTmpl.getRoute());
                    ride.setDriverPhone(rideTmpl.getDriverPhone());
                    ride.setCurrency(rideTmpl.getCurrency());
                    ride.setAutoTip(rideTmpl.getAutoTip());
                    ride.setReferenceNumber(rideTmpl.getReferenceNumber());
                    ride.setDistance(rideTmpl.getDistance());
                    ride.setDropOffTime(rideTmpl.getDropOffTime());
                    ride.setBusiness(rideTmpl.isBusinessRide());
                    ride.setCancelReason(rideTmpl.getCancelReason());
                    ride.setIsShared(rideTmpl.isShared());
                    ride.setPaid(rideTmpl.isPaid());
                    ride.setReceipt(rideTmpl.getReceipt());
                    ride.setFareBreakdown(rideTmpl.getFareBreakdown());
                    // From here on, fields are only overwritten when the payload has a value, so a
                    // sparse update keeps what is known. A present division replaces the car class
                    // set above.
                    if (rideTmpl.getDivision() != null) {
                        ride.setRideCarClass(rideTmpl.getDivision());
                    }
                    if (rideTmpl.getServiceType() != null) {
                        ride.setServiceType(rideTmpl.getServiceType());
                    }
                    if (rideTmpl.getOrderSource() != null) {
                        ride.setOrderSource(rideTmpl.getOrderSource());
                    }
                    if (rideTmpl.getDriverLocation() != null) {
                        ride.setDriverLocation(rideTmpl.getDriverLocation());
                    }
                    // An estimated price of 0 or less keeps the previous estimate.
                    if (rideTmpl.getEstimatedPrice() > 0) {
                        ride.setEstimatedPrice(rideTmpl.getEstimatedPrice());
                    }
                    if (rideTmpl.getCarModel() != null) {
                        ride.setCarModel(rideTmpl.getCarModel());
                    }
                    if (rideTmpl.getSupplier() != null) {
                        ride.setSupplier(rideTmpl.getSupplier());
                    }
                    if (rideTmpl.getPolyline() != null) {
                        ride.setPolyline(rideTmpl.getPolyline());
                    }
                    if (rideTmpl.getBookingOptions() != null) {
                        ride.setBookingOptions(rideTmpl.getBookingOptions());
                    }
                    if (rideTmpl.getRouteInfo() != null) {
                        ride.setRouteInfo(rideTmpl.getRouteInfo());
                    }
                    if (rideTmpl.getCancellationFee() != null) {
                        ride.setCancellationFee(rideTmpl.getCancellationFee());
                    }
                    if (rideTmpl.getPromotion() != null) {
                        ride.setPromotion(rideTmpl.getPromotion());
                    }
                    ride.setWaitingFee(rideTmpl.getWaitingFee());
                    ride.setDriverRating(rideTmpl.getDriverRating());
                    ride.setExtras(rideTmpl.getExtras());
                    ride.setLuggageCount(rideTmpl.getLuggageCount());
                }

                // Checked only for a ride with a positive id. For a first ride, ride and rideTmpl
                // are the same object, so this is false. If a payload's payment type differs from
                // the stored one, it is copied and the type 5 broadcast reports true.
                if ((ride.getId() > 0) && (ride.getPaymentType() != rideTmpl.getPaymentType())) {
                    ride.setPaymentType(rideTmpl.getPaymentType());
                    paymentChanged = true;
                }

                // The listener saves and applies the merged ride on each Ride message, even if
                // nothing changed.
                updater.saveAndApplyRide(ride);
                notifyPaymentChanged(paymentChanged);
            }

            // The result of the base State handler is returned. The subclasses call this method
            // but decide the outcome from their own switch.
            return super.processMessage(msg);
        }
    }

    /**
     * Parent of every state: it handles the commands the child switches leave unhandled, including
     * the create and cancel service calls.
     */
    public class DefaultState extends State {
        public DefaultState() {
        }

        @Override
        public boolean processMessage(Message msg) {
            int currentRideId;
            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);

            Logger.debug("GT/StateMachine", "DefaultState - processMessage");
            switch (command) {
                case CancelRide: {
                    // The id travels in arg1, as set by sendMessage(int, int); a CancelRide built
                    // any other way reads 0 and is ignored.
                    currentRideId = msg.arg1;

                    if (currentRideId > 0) {
                        Logger.debug("GT/StateMachine", "stop ride updates before canceling");
                        // Realtime updates are stopped before the cancel call, so that the outcome
                        // decides what happens next: clearing on success, restartPolling on
                        // failure.
                        updater.stopRealtimeUpdates();
                        ServiceResponse<CancelOrderResponse> response =
                                geocodeService.cancelOrder(userToken, currentRideId);
                        // On success the ride is cleared before moving to idle, so IdleState.enter
                        // finds no ride and broadcasts state 0 with a null ride. The type 3
                        // broadcast follows.
                        if (response.isSuccessful()) {
                            Logger.debug("GT/StateMachine", "canceling success");
                            AppConfig.getInstance().onRideCancelled();
                            updater.handleRideCanceled();
                            clearRide();
                            transitionTo(idleState);
                            Intent intent =
                                    new Intent("com.veldevia.android.legacy.ride.notification");
                            intent.putExtra("type", 3);
                            broadcast(intent);
                        } else {
                            // On failure the machine stays in its current state, polling restarts,
                            // and a type 4 broadcast carries the service error.
                            Logger.debug("GT/StateMachine", "start ride updates after canceling failed");
                            updater.restartPolling();
                            Intent intent =
                                    new Intent("com.veldevia.android.legacy.ride.notification");
                            intent.putExtra("type", 4);
                            intent.putExtra("error", response.getError());
                            broadcast(intent);
                        }
                    }
                    // Reported as handled even when the id was 0 or less and nothing was sent.
                    return true;
                }

                case Reset: {
                    // The ride is cleared before transitionTo, so IdleState.enter finds nothing to
                    // clear and broadcasts a null ride.
                    clearRide();
                    transitionTo(idleState);
                    return true;
                }

                // The order is built from the ride field, not from msg.obj. createRide attaches
                // the Ride, and the current RideState merges it into ride before this case runs,
                // or adopts it if there was no ride.
                case CreateRide: {
                    Logger.debug("GT/StateMachine", "got create order command, proceed");
                    ServiceLocator.get(RideServiceRepository.class).onOrderCreation(
                            RideServiceRepository.OrderPhasesStatuses.CREATE_ORDER_TRIGGERED);

                    ServiceResponse<CreateOrderResponse> response
                            = geocodeService.createOrder(userToken, ride, pickupArea);
                    boolean hasOutstandingBalance = false;
                    // Success needs all four checks; a null response, an error or missing data all
                    // take the failure branch below.
                    if (response != null && response.isSuccessful() && response.getError() == null && response.getData() != null) {
                        Settings.getInstance().setOutstandingBalance(response.getData().getOutstandingBalance());
                        currentRideId = (int) response.getData().getOrderId();
                        String statusMessage = response.getData().getStatus();
                        // The id is stored even when it is 0 or less, in which case nothing below
                        // runs and no broadcast goes out.
                        setRideId(currentRideId);
                        RideStateMachine.this.statusMessage = statusMessage;

                        if (currentRideId > 0) {
                            // With no local ride, it is fetched by the new id. An inactive fetched
                            // ride is cleared at once, which sets the id back to 0 and leaves ride
                            // null, so nothing is broadcast.
                            if (ride == null) {
                                ServiceResponse<Ride> rideResponse
                                        = geocodeService.getRide(userToken, currentRideId, response.getData().getStatus());
                                if (rideResponse.isSuccessful() && rideResponse.getError() == null) {
                                    ride = rideResponse.getData();
                                    if (!ride.isActive())
                                        clearRide();
                                }
                            }
                            if (ride != null) {
                                ride.setId(currentRideId);
                                // A delayed ride is saved and announced, then dropped, so the
                                // machine stays in its current state and tracks nothing.
                                if (ride.isDelayed()) {
                                    ride.setStatus("Delayed");
                                    updater.saveRide(ride);

                                    // Must run before ride is set to null, because
                                    // notifyOrderCreated returns without broadcasting when there
                                    // is no ride.
                                    notifyOrderCreated();

                                    ride = null;
                                    setRideId(0);
                                } else {
                                    // A created, non-delayed ride starts as Pending and moves to
                                    // lookingForTaxiState, whose entry broadcasts state 1.
                                    ride.setStatus("Pending");
                                    updater.saveAndApplyRide(ride);
                                    transitionTo(lookingForTaxiState);
                                    updater.saveRide(ride);
                                    notifyOrderCreated();
                                }
                            }
                        }
                    } else {
                        // The analytics calls are wrapped so that any exception, including one
                        // from a null response reaching getErrorCode, cannot stop the failure
                        // broadcast.
                        try {
                            AnalyticsTracker.getInstance().trackOrderCreationFailed(getErrorCode(response),
                                    getErrorMessage(response),
                                    ride);
                        } catch (Exception e) {
                        }

                        // A failed order leaves no ride behind, so the ride sent with CreateRide
                        // is discarded.
                        clearRide();

                        // An error carrying CreateOrderResponse data with an outstanding balance
                        // stores that balance and sets the flag sent in the broadcast.
                        if (response != null && response.getError() != null
                                && response.getError().getData() != null
                                && ((CreateOrderResponse)response.getError().getData()).hasOutstandingBalance()) {
                            Settings.getInstance().setOutstandingBalance(
                                    ((CreateOrderResponse) response.getError().getData()).getOutstandingBalance());
                            hasOutstandingBalance = true;
                        }

                        try {
                            AnalyticsTracker.getInstance().trackOrderCreationError(getErrorMessage(response));
                        } catch (Exception e) {
                        }

                        ServiceLocator.get(RideServiceRepository.class).onOrderCreation(
                                RideServiceRepository.OrderPhasesStatuses.ORDER_CREATION_FAILED);
                        Intent intent =
                                new Intent("com.veldevia.android.legacy.ride.notification");
                        // Type 2 marks a failed order; the error is null when there was no
                        // response at all.
                        intent.putExtra("type", 2);
                        intent.putExtra("error", response != null ? response.getError() : null);
                        intent.putExtra("has_outstanding_balance", hasOutstandingBalance);
                        broadcast(intent);
                    }
                    return true;
                }
                case Completed: {
                    // Reached from any state except RideCompleteState, which takes Completed
                    // itself.
                    transitionTo(rideCompleteState);
                    return true;
                }
                case Cancelled:
                case RejectedRide: {
                    // No child switch takes Cancelled or RejectedRide. Updates stop here, and
                    // IdleState.enter clears the ride if its merged status is final or Cancelled.
                    updater.stopRealtimeUpdates();
                    Logger.debug("GT/StateMachine", "Cancelled/RejectedRide");
                    transitionTo(idleState);
                    return true;
                }

                case SendState: {
                    notifyStateChanged();
                    return true;
                }

                default: {
                    // Commands no state takes, such as DelayedRide or a repeated status, end up
                    // here.
                    Logger.debug("GT/StateMachine", "DefaultState - Default");
                    return super.processMessage(msg);
                }
            }
        }

        /**
         * Sends type 1 with the ride and tells the repository the order succeeded; with no ride it
         * does neither.
         */
        public final void notifyOrderCreated() {
            if (ride == null)
                return;

            ServiceLocator.get(RideServiceRepository.class).onOrderCreation(
                    RideServiceRepository.OrderPhasesStatuses.ORDER_CREATED_SUCCESSFULLY);

            Intent intent =
                    new Intent("com.veldevia.android.legacy.ride.notification");
            intent.putExtra("type", 1);
            intent.putExtra("ride", ride);
            broadcast(intent);
        }
    }

    /**
     * The starting state. It inherits IdleState's transition table and exit, but its enter only
     * logs. Its Idle handling goes to idleState without starting polling.
     */
    public class InitState extends RideStateMachine.IdleState {
        // set when leaving for idle, so that the idle exit work is skipped once
        public boolean skipNextExit;

        public InitState() {
            super();
            this.skipNextExit = false;
        }

        @Override
        public void enter() {
            Logger.debug("GT/StateMachine", "InitState - enter");
        }

        @Override
        public void exit() {
            // Other routes out of InitState, such as Reset, Cancelled or a status update, leave
            // the flag false, so the inherited exit starts polling.
            if (this.skipNextExit) {
                this.skipNextExit = false;
            } else {
                super.exit();
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            // IdleState's switch runs first; Idle is not in that switch, so it reaches the check
            // below unhandled.
            boolean handled = super.processMessage(msg);
            RideStateMachine.Command command = RideStateMachine.Command.fromInt(msg.what);
            if (!handled && command == RideStateMachine.Command.Idle) {
                transitionTo(idleState);
                this.skipNextExit = true;
                handled = true;
            }

            return handled;
        }
    }

    /**
     * Returns the error's code, or -1 when the response has no error. The response itself must be
     * non-null.
     */
    public final int getErrorCode(ServiceResponse<CreateOrderResponse> response) {
        int errorCode = -1;
        if (response.getError() != null )
            errorCode = response.getError().getErrorCode();
        return errorCode;
    }

    /**
     * Returns "" unless the error has data. When the data is a CreateOrderResponse with an error
     * message, that message wins; otherwise an ApiException's own message is used.
     */
    public final String getErrorMessage(ServiceResponse<CreateOrderResponse> response) {
        String errorMessage = "";
        if (response.getError() != null && response.getError().getData() != null) {
            if (response.getError().getData() instanceof CreateOrderResponse &&
                    ((CreateOrderResponse) response.getError().getData()).getErrorMsg() != null)
                errorMessage = ((CreateOrderResponse) response.getError().getData()).getErrorMsg();
            else if (response.getError() instanceof ApiException)
                errorMessage = response.getError().getMessage();
            else if (response.getError() instanceof ApiException)
                if (!response.getError().getMessage().isEmpty()) {
                    errorMessage = response.getError().getMessage();
                } else if (response.getError() instanceof ApiException
                        && response.getError().getCause().getMessage().isEmpty()) {
                    errorMessage = response.getError().getCause().getMessage();
                }
        }

        return errorMessage;
    }
}
