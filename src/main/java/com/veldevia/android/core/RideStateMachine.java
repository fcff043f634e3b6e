/*
 * Tracks a single ride through its lifecycle as a message-driven state machine. Public methods
 * such as createRide, cancelRide, onRideUpdate and completeRide only queue Command messages, and
 * the states react when those messages are processed on the looper given to the constructor. Every
 * ride-status state extends RideState, which folds any Ride carried by a message into the one held
 * ride before the state's own switch picks a transition. Commands a state does not handle fall to
 * DefaultState, its registered parent, which makes the create and cancel server calls and handles
 * the reset, cancel and completion transitions. The held ride, its id and its order token are
 * shared by all states and are emptied through clearRide. Results reach the rest of the app as
 * local broadcasts on one action, and their integer "type" extra tells receivers what happened.
 */
package com.veldevia.android.core;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.settings.Settings;

import java.text.MessageFormat;

import unnamed.ServiceResponse;
import unnamed.OrderApi;
import unnamed.RideUpdater;
import com.veldevia.android.settings.AppProfile;
import unnamed.Logger;
import unnamed.State;
import unnamed.BaseState;
import unnamed.StateMachine;

public class RideStateMachine extends StateMachine {

    private static final String TAG = "GT/StateMachine";

    /**
     * Commands travel as Message.what holding the constant's ordinal, and fromIndex maps that
     * number back. The declaration order here is therefore the numbering shared by senders and
     * handlers: CreateRide is 0, CancelRide 1 and Reset 16. Adding or reordering constants changes
     * those numbers for any caller that passes a raw int.
     */
    public enum Command {
        CreateRide, CancelRide, ConfirmRide, TaxiArriving, TaxiArrived,
        OnBoard, InTaxi, Completed, Pending, Routing, CareReq, DelayedRide, RejectedRide, SendState,
        Idle, Cancelled, Reset;

        /**
         * Looks up by ordinal, so an index outside 0..16 throws ArrayIndexOutOfBoundsException.
         * Every sendMessage wrapper and every processMessage calls this, so a what value not taken
         * from a Command fails here.
         */
        public static Command fromIndex(int index) {
            return Command.values()[index];
        }
    }

    /**
     * Tracker of the held ride. States call setRide, scheduleRide, finishRide and the start, stop
     * and resume methods on it, and RideState.enter asks it whether it is updating.
     */
    private final RideUpdater rideTracker;
    private final Context context;
    /**
     * Server API for createOrder, getRide and cancelOrder. All three calls run synchronously
     * inside DefaultState.processMessage and pass the current authToken.
     */
    private OrderApi orderService;
    private int stateFlag;

    private InitState initState;
    private IdleState idleState;
    private LookingForTaxiState lookingForTaxiState;
    private TaxiOnTheWayState taxiOnTheWayState;
    private TaxiArrivingState taxiArrivingState;
    private TaxiArrivedState taxiArrivedState;
    private OnBoardState onBoardState;
    private InTaxiState inTaxiState;
    private RideCompleteState rideCompleteState;

    /**
     * The single ride this machine tracks, or null. The first Ride message sets it and later ones
     * are merged into the same object; clearRide and the scheduled branch of CreateRide set it
     * back to null.
     */
    private Ride ride;
    /**
     * Id of the held ride, taken from the first Ride message or from the create-order response,
     * and 0 once cleared. clearRide uses it as the key when it removes per-ride AppProfile
     * entries.
     */
    private int rideId;
    /**
     * Resource URL from the create-order response, kept for getOrderToken. clearRide does not
     * reset it, so it outlives the ride it came from.
     */
    private String orderToken;
    private String authToken;
    /**
     * Passed to createOrder on each CreateRide; it stays null until setPickupArea is called.
     */
    private MandatoryPickupArea pickupArea;

    /**
     * Every state object is built before any is registered, because addState and setInitialState
     * take these fields.
     */
    public RideStateMachine(Context appContext, RideUpdater rideTracker,
                            Looper looper, OrderApi orderService, String authToken) {
        super(TAG, looper);

        this.orderService = orderService;
        this.context = appContext;
        this.rideTracker = rideTracker;
        this.authToken = authToken;

        this.initState = new InitState();
        this.idleState = new IdleState();
        this.lookingForTaxiState = new LookingForTaxiState();
        this.taxiOnTheWayState = new TaxiOnTheWayState();
        this.taxiArrivingState = new TaxiArrivingState();
        this.taxiArrivedState = new TaxiArrivedState();
        this.onBoardState = new OnBoardState();
        this.inTaxiState = new InTaxiState();
        this.rideCompleteState = new RideCompleteState();

        // One DefaultState is registered as the parent of every state. Child states return false
        // for commands their switch does not list, such as CreateRide, CancelRide, Reset,
        // Cancelled, RejectedRide, SendState and, in all but RideCompleteState, Completed.
        // DefaultState is where those commands are handled.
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
     * Commands processed after this call use the new token, since each server call reads the field
     * when it is made.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    
    public void setPickupArea(MandatoryPickupArea pickupArea) {
        this.pickupArea = pickupArea;
    }

    public Ride getRide() {
        return this.ride;
    }
    
    public int getRideId() {
        return this.rideId;
    }
    
    public String getOrderToken() {
        return this.orderToken;
    }

    //******** API ******** //

    public void createRide(Ride ride) {
        // Only logs and queues. The order is created later, when the CreateRide message is
        // processed.
        Logger.info(TAG, "create order process start");
        sendCreateRide(ride);
    }

    public void sendCreateRide(Ride ride) {
        // The ride travels as message.obj. The current state's RideState.processMessage copies or
        // merges it into the held ride before DefaultState reads that field, so if a ride was
        // already held, createOrder receives the held object with this one merged in.
        sendMessage(Command.CreateRide.ordinal(), ride);
    }

    public void cancelRide(int rideId) {
        // The id goes in arg1 with obj left null, so RideState leaves the held ride alone;
        // DefaultState ignores an id of 0 or less.
        sendCommandWithArg(Command.CancelRide.ordinal(), rideId);
    }

    /**
     * A logging wrapper: what must be a Command ordinal because fromIndex is used to name it in
     * the log.
     */
    @Override
    public void sendMessage(int what) {
        Logger.info(TAG, MessageFormat.format("sendMessage, what={0}", Command.fromIndex(what)));
        super.sendMessage(what);
    }

    @Override
    public void sendMessage(int what, Object obj) {
        Logger.info(TAG, MessageFormat.format("sendMessage, what={0} arg1={1}", Command.fromIndex(what), obj));
        super.sendMessage(what, obj);
    }

    /**
     * arg2 is always 0 and obj is null. MessageFormat formats the int with locale grouping, so
     * arg1 12345 is logged as "12,345" in an English locale; only the log text is affected.
     */
    public void sendCommandWithArg(int what, int arg1) {
        Logger.info(TAG, MessageFormat.format("sendMessage, what={0} arg1={1}", Command.fromIndex(what), arg1));
        super.sendMessage(obtainMessage(what, arg1, 0));
    }

    public State getCurrentState() {
        return currentState();
    }

    //******** Transition utility ********

    private void sendBroadcast(Intent i) {
        // Delivered only to receivers registered with LocalBroadcastManager inside this app
        // process.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(i);
    }

    /**
     * Broadcast type 5 on the shared action. RideState sends it after every Ride message, with
     * true only when the payment type was replaced.
     */
    public void notifyPaymentChanged(boolean paymentChanged) {
        Intent i = new Intent("com.veldevia.android.ride.notification");
        i.putExtra("type", 5);
        i.putExtra("payment_changed", paymentChanged);
        sendBroadcast(i);
    }

    /**
     * Broadcast type 6 carries the held ride, which may be null, and a numeric state code. The
     * codes do not follow class order: OnBoardState is 8 while InTaxiState is 5, and 6 is not used
     * as a state code. InitState, IdleState and any unlisted state map to 0.
     */
    private void broadcastRideState() {
        Intent i = new Intent("com.veldevia.android.ride.notification");
        i.putExtra("type", 6);


        String idt = ride != null ? String.valueOf(ride.getId()) : "null";
        Logger.debug(TAG, "current ride id is " + idt);

        i.putExtra("ride", ride);
        if (currentState() instanceof LookingForTaxiState) {
            i.putExtra("state", 1);
        } else if (currentState() instanceof TaxiOnTheWayState) {
            i.putExtra("state", 2);
        } else if (currentState() instanceof TaxiArrivingState) {
            i.putExtra("state", 3);
        } else if (currentState() instanceof TaxiArrivedState) {
            i.putExtra("state", 4);
        } else if (currentState() instanceof OnBoardState) {
            i.putExtra("state", 8);
        } else if (currentState() instanceof InTaxiState) {
            i.putExtra("state", 5);
        } else if (currentState() instanceof RideCompleteState) {
            i.putExtra("state", 7);
        } else {
            i.putExtra("state", 0);
        }

        sendBroadcast(i);
    }

    public void completeRide() {
        // When the ride is not yet Completed, onRideUpdate queues Completed, and DefaultState
        // turns that into a move to rideCompleteState. The Idle queued afterwards is handled by
        // RideCompleteState, which moves to idleState; its exit then finishes and clears the ride.
        // With no ride, or one already Completed, only Idle is queued.
        if (getRide() != null && !getRide().getStatus().equalsIgnoreCase("Completed")) {
            getRide().setStatus("Completed");
            onRideUpdate(getRide());
        }
        sendMessage(Command.Idle.ordinal());
    }

    public void clearRide() {
        // The AppProfile entries are keyed by rideId, so they are removed before rideId is zeroed.
        // The flag also receives the outgoing id. Neither the current state nor orderToken is
        // touched here.
        setStateFlag(rideId);
        AppProfile.getInstance().removeDriverAssignedSound(rideId);
        AppProfile.getInstance().removeRadarSettings(rideId);
        ride = null;
        rideId = 0;
        
        rideTracker.setRide(null);
    }

    public void requestStateSend() {
        // DefaultState answers SendState with a type 6 broadcast and no transition.
        sendMessage(Command.SendState.ordinal());
    }

    /**
     * Maps the server status string to a Command and queues it with the ride. Note that "Waiting"
     * maps to TaxiArrived, "Driving" to InTaxi and "Confirmed" to ConfirmRide. Matching is
     * case-sensitive except for "Arriving". A status that matches none of these queues nothing, so
     * such an update is not merged into the held ride either.
     */
    public void onRideUpdate(Ride newRide) {

        Logger.info(TAG, "received ride update");

        if (newRide == null) {
            // Reset's obj is null, so RideState ignores it; DefaultState then clears the ride and
            // moves to idle.
            sendMessage(Command.Reset.ordinal(), newRide);
        } else {

            Logger.info(TAG, "updated ride with status " + newRide.getStatus());

            if ((newRide.getStatus().equals("Pending"))) {
                sendMessage(Command.Pending.ordinal(), newRide);
            }
            else if ((newRide.getStatus().equals("Routing"))) {
                sendMessage(Command.Routing.ordinal(), newRide);
            }
            else if ((newRide.getStatus().equals("CareReq"))) {
                sendMessage(Command.CareReq.ordinal(), newRide);
            }
            else if (newRide.getStatus().equals("Confirmed")) {
                sendMessage(Command.ConfirmRide.ordinal(), newRide);
            }  else if (newRide.getStatus().equalsIgnoreCase("Arriving")) {
                sendMessage(Command.TaxiArriving.ordinal(), newRide);
            } else if (newRide.getStatus().equals("Waiting")) {
                sendMessage(Command.TaxiArrived.ordinal(), newRide);
            } else if (newRide.getStatus().equals("On_board")) {
                sendMessage(Command.OnBoard.ordinal(), newRide);
            } else if (newRide.getStatus().equals("Driving")) {
                sendMessage(Command.InTaxi.ordinal(), newRide);
            } else if (newRide.getStatus().equals("Completed")) {
                sendMessage(Command.Completed.ordinal(), newRide);
            } else if (newRide.getStatus().equals("Cancelled")) {
                sendMessage(Command.Cancelled.ordinal(), newRide);
            } else if (newRide.getStatus().equals("Delayed")) {
                // No state's switch lists DelayedRide, so after RideState merges the ride, the
                // command reaches DefaultState's default branch.
                sendMessage(Command.DelayedRide.ordinal(), newRide);
            }
            else if (newRide.getStatus().equals("Rejected")) {
                sendMessage(Command.RejectedRide.ordinal(), newRide);
            }
        }
    }

    public void setStateFlag(int flag) {
        stateFlag = flag;
    }

    public void resetStates() {
        // The queued Reset clears the ride on the looper and then moves to idle.
        sendMessage(Command.Reset.ordinal());

        Logger.info(TAG, "Resate states to Idle");
    }

    //******** Shared Functionality ************//

    class RideState extends BaseState {
        @Override
        public void enter() {
            // While the tracker is updating, refresh(true) is requested instead of a broadcast;
            // otherwise the new state goes out at once as type 6.
            if (rideTracker.isUpdating()) {
                rideTracker.refresh(true);
            } else {
                broadcastRideState();
            }
        }

        @Override
        public boolean processMessage(Message message) {

            // Only messages whose obj is a Ride change anything here. CancelRide, which carries
            // its id in arg1, and Idle, Reset or SendState with no obj pass through unchanged.
            if (message.obj != null && message.obj instanceof Ride) {
                Ride ride = (Ride) message.obj;

                Logger.info(TAG, MessageFormat.format("{0} - Received Ride, perform ride update procedure", currentState()));

                // The first ride is held as the very object that arrived, and its id becomes
                // rideId.
                if (RideStateMachine.this.ride == null) {
                    RideStateMachine.this.ride = ride;
                    RideStateMachine.this.rideId = RideStateMachine.this.ride.getId();
                } else {
                    // The held ride takes each field the update carries (Ride.mergeFrom); objects only when
                    // the update has them, so an update that leaves them out keeps the last known value.
                    RideStateMachine.this.ride.mergeFrom(ride);
                }

                // For a first ride the held object is the update itself, so the payment types
                // match and the flag stays false. On a later update with a held id above 0 and a
                // different payment type, the type is copied and the flag is set.
                boolean paymentChanged = false;
                if (RideStateMachine.this.ride.getId() > 0 && RideStateMachine.this.ride.getPaymentType() != ride.getPaymentType()) {
                    RideStateMachine.this.ride.setPaymentType(ride.getPaymentType());
                    paymentChanged = true;
                }

                // The tracker is given the held, merged object rather than the update. The payment
                // broadcast goes out on every Ride message, whether or not the flag is set.
                rideTracker.setRide(RideStateMachine.this.ride);
                notifyPaymentChanged(paymentChanged);
            }

            return super.processMessage(message);
        }
    }

    /**
     * No transitionTo call targets this state. It only receives the commands its child states
     * return false for, and some of them make the synchronous server calls.
     */
    class DefaultState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            Command command = Command.fromIndex(message.what);

            Logger.info(TAG, "DefaultState - processMessage");

            switch (command) {

                case RejectedRide:
                case Cancelled:
                    // Updates stop before the move to idle. IdleState.enter then clears the ride
                    // if it isFinished or its merged status now reads Cancelled.
                    rideTracker.stopUpdates();
                    Logger.info(TAG, "Cancelled/RejectedRide");
                    transitionTo(idleState);
                    handled = true;
                    break;
                case Reset:
                    // The ride is cleared here, before idle is entered, so the type 6 broadcast
                    // from IdleState.enter carries a null ride.
                    handled = true;
                    clearRide();
                    transitionTo(idleState);
                    break;
                case SendState:
                    handled = true;
                    broadcastRideState();
                    break;
                case Completed:
                    // RideCompleteState absorbs repeats of this command itself, so only the first
                    // Completed moves here.
                    handled = true;
                    transitionTo(rideCompleteState);
                    break;
                case CreateRide: {
                    handled = true;
                    Logger.info(TAG, "got create order command, proceed");
                    // The field ride is sent, which RideState filled from message.obj. The request
                    // blocks this message's processing until it returns.
                    ServiceResponse<CreateOrderResponse> createOrderResponse = orderService.createOrder(authToken, ride, pickupArea);
                    // Success needs a non-null response, isSuccessful, no error and non-null data.
                    // Anything else takes the error branch and ends in a type 2 broadcast.
                    if (createOrderResponse != null && createOrderResponse.isSuccessful() && createOrderResponse.getError() == null && createOrderResponse.getData() != null) {
                        Settings.getInstance().setOrderRadarSettings(createOrderResponse.getData().getRadarSettings());
                        int rideId = createOrderResponse.getData().getOrderId();
                        String orderToken = createOrderResponse.getData().getResourceUrl();
                        
                        // The local rideId and orderToken shadow the fields and are stored before
                        // rideId is checked. An orderId of 0 therefore still zeroes the field, and
                        // the held ride is kept with no transition and no broadcast.
                        RideStateMachine.this.rideId = rideId;
                        RideStateMachine.this.orderToken = orderToken;

                        if (rideId > 0) {
                            // The ride is fetched only when none is held. If it comes back
                            // inactive, clearRide nulls it, the block below is skipped, and the
                            // state stays where it is.
                            if (ride == null) {
                                ServiceResponse<Ride> rideResponse = orderService.getRide(
                                                        authToken, rideId, createOrderResponse.getData().getResourceUrl());
                                if (rideResponse.isSuccessful() && rideResponse.getError() == null) {
                                    ride = rideResponse.getData();

                                    if (!ride.isActive()) {
                                        clearRide();
                                    }
                                }
                            }
                            
                            if (ride != null) {
                                ride.setId(rideId);

                                // A scheduled ride is handed to the tracker as Delayed. The type 1
                                // broadcast must come before ride is nulled, because
                                // sendRideNotification reads the field and sends nothing when it
                                // is null. Afterwards no ride is held and the state does not
                                // change.
                                if (ride.isScheduled()) {
                                    ride.setStatus("Delayed");
                                    rideTracker.scheduleRide(ride);
                                    sendRideNotification();
                                    ride = null;
                                    RideStateMachine.this.rideId = 0;
                                } else {
                                    // An immediate ride is held as Pending and the machine moves
                                    // to lookingForTaxiState. The type 1 broadcast follows
                                    // scheduleRide.
                                    ride.setStatus("Pending");
                                    rideTracker.setRide(ride);
                                    transitionTo(lookingForTaxiState);
                                    rideTracker.scheduleRide(ride);
                                    sendRideNotification();
                                }
                            }
                            
                        }
                    } else {
                        // clearRide uses whatever rideId was held before this command. An
                        // outstanding balance is stored only when the error data reports one, and
                        // the type 2 broadcast carries the error, or null when there was no
                        // response.
                        clearRide();
                        if (createOrderResponse != null && createOrderResponse.getError() != null && createOrderResponse.getError().getData() != null && ((CreateOrderResponse) createOrderResponse.getError().getData()).hasOutstandingBalance()) {
                            Settings.getInstance().setOutstandingBalance(((CreateOrderResponse) createOrderResponse.getError().getData()).getOutstandingBalance());
                        }

                        Intent i = new Intent("com.veldevia.android.ride.notification");
                        i.putExtra("type", 2);
                        i.putExtra("error", createOrderResponse != null ? createOrderResponse.getError() : null);
                        sendBroadcast(i);
                    }
                    break;
                }

                case CancelRide: {
                    // The id comes from arg1, not the held rideId; 0 or less is consumed without
                    // any server call.
                    int rideId = message.arg1;
                    if (rideId <= 0) {
                        handled = true;
                        break;
                    }

                    Logger.info(TAG, "stop ride updates before canceling");
                    // Updates are stopped for the length of the request. The success branch calls
                    // startUpdates and the failure branch calls resumeUpdates.
                    rideTracker.stopUpdates();

                    handled = true;

                    ServiceResponse<CancelOrderResponse> cancelOrderResponse = orderService.cancelOrder(authToken, rideId);

                    if (cancelOrderResponse.isSuccessful()) {

                        Logger.info(TAG, "canceling success");

                        // The response data is saved as the cancel fee. clearRide then resets the
                        // held ride whether or not arg1 matched its id, the machine goes idle, and
                        // type 3 is broadcast. Entering IdleState calls stopUpdates once more.
                        AppProfile.getInstance().saveCancelOrderFee(cancelOrderResponse.getData());

                        rideTracker.startUpdates();

                        clearRide();
                        transitionTo(idleState);

                        Intent i = new Intent("com.veldevia.android.ride.notification");
                        i.putExtra("type", 3);
                        sendBroadcast(i);
                    } else {
                        // On failure the state and held ride are unchanged, and type 4 carries the
                        // error.
                        Logger.info(TAG, "start ride updates after canceling failed");
                        rideTracker.resumeUpdates();

                        Intent i = new Intent("com.veldevia.android.ride.notification");
                        i.putExtra("type", 4);
                        i.putExtra("error", cancelOrderResponse.getError());
                        sendBroadcast(i);
                    }
                    break;
                }
                default:
                    // Anything else, including Idle, DelayedRide and repeated statuses, is passed
                    // to BaseState.processMessage, and its result is returned.
                    Logger.info(TAG, "DefaultState - Default");
                    handled = super.processMessage(message);
                    break;
            }

            return handled;
        }

        /**
         * Broadcast type 1 with the held ride; it sends nothing when no ride is held.
         */
        private void sendRideNotification() {
            if (RideStateMachine.this.ride != null) {
                Intent i = new Intent("com.veldevia.android.ride.notification");
                i.putExtra("type", 1);
                i.putExtra("ride", RideStateMachine.this.ride);

                // broadcast our ride was created
                sendBroadcast(i);
            }
        }
    }


    /**
     * The initial state. It shares IdleState's transitions, but its enter only logs, so startup
     * sends no broadcast and does not call stopUpdates.
     */
    class InitState extends IdleState {

        // set when leaving for the idle state, so that the idle exit actions are skipped once
        private boolean transitionedToIdle = false;

        @Override
        public void enter() {
            Logger.info(TAG, "InitState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            // IdleState's switch runs first, so ride-status commands leave init exactly as they
            // leave idle.
            boolean handled = super.processMessage(message);
            Command command = Command.fromIndex(message.what);


            // Only an Idle that IdleState left unhandled moves to idleState. Every other unhandled
            // command returns false, so DefaultState takes it.
            if (handled || command != Command.Idle) {
                return handled;
            }

            transitionTo(idleState);
            transitionedToIdle = true;
            return true;
        }

        @Override
        public void exit() {
            // On the Idle path the flag skips IdleState.exit, so scheduleUpdate(1000) is not
            // called; leaving for a ride-status state does call it. The flag is reset, so the skip
            // applies to one exit only.
            if (transitionedToIdle) {
                transitionedToIdle = false;
            } else {
                super.exit();
            }
        }

    }

    /**
     * State with no ride in progress. Each ride-status command moves to the matching state. Idle
     * itself is not listed, and the remaining commands go to DefaultState.
     */
    class IdleState extends RideState {
        @Override
        public void enter() {
            // The broadcast happens before a finished ride is cleared, so receivers see code 0
            // together with that last ride. This enter does not call RideState.enter, so no
            // refresh is requested.
            broadcastRideState();

            Logger.info(TAG, "IdleState - enter");

            if (ride != null && (ride.isFinished() || ride.getStatus().equalsIgnoreCase("Cancelled"))) {
                clearRide();
            }

            // Updates stop on every entry, including after a cancel that had just called
            // startUpdates.
            rideTracker.stopUpdates();
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            // RideState's return value is ignored; handled comes only from the switch below.
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;
            }

            return handled;
        }

        @Override
        public void exit() {
            // Leaving idle for any state, apart from the one-time skip in InitState, asks the
            // tracker for an update with argument 1000.
            super.exit();
            rideTracker.scheduleUpdate(1000);
        }
    }

    /**
     * Pending, Routing and CareReq are consumed here without a transition, so repeated updates
     * with those statuses do not re-run enter or rebroadcast; RideState still merges each one.
     */
    class LookingForTaxiState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "LookingForTaxiState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    handled = true;
                    break;
                case Routing:
                    handled = true;
                    break;
                case CareReq:
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;
            }

            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "LookingForTaxiState - exit");
        }
    }

    /**
     * ConfirmRide is not listed, so a repeated Confirmed update is merged and then passed to
     * DefaultState's default branch. Every other ride status moves to its matching state.
     */
    class TaxiOnTheWayState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "TaxiOnTheWayState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "TaxiOnTheWayState - exit");
        }
    }

    /**
     * TaxiArriving is not listed, so a repeated Arriving update only merges the ride and then
     * falls to DefaultState.
     */
    class TaxiArrivingState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "TaxiArrivingState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "TaxiArrivingState - exit");
        }
    }

    /**
     * TaxiArrived is not listed, so a repeated Waiting update only merges the ride and then falls
     * to DefaultState.
     */
    class TaxiArrivedState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "TaxiArrivedState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "TaxiArrivedState - exit");
        }
    }

    /**
     * OnBoard is not listed, so a repeated On_board update only merges the ride and then falls to
     * DefaultState.
     */
    class OnBoardState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "OnBoardState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                default:
                    break;

            }
            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "OnBoardState - exit");
        }
    }

    /**
     * InTaxi is not listed, so a repeated Driving update only merges the ride and then falls to
     * DefaultState.
     */
    class InTaxiState extends RideState {
        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "InTaxiState - enter");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {
                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "InTaxiState - exit");
        }

    }

    /**
     * Entered through DefaultState's Completed branch. It holds the completed ride until the next
     * transition, and that transition finishes and clears it.
     */
    class RideCompleteState extends RideState {

        @Override
        public void enter() {
            super.enter();
            Logger.info(TAG, "RideCompleteState - enter");
            // This runs after RideState.enter, so a refresh requested there is followed by
            // stopping updates.
            rideTracker.stopUpdates();
        }

        @Override
        public boolean processMessage(Message message) {

            boolean handled = false;
            super.processMessage(message);
            Command command = Command.fromIndex(message.what);

            switch (command) {

                // Repeated Completed updates are absorbed here instead of reaching DefaultState
                // again.
                case Completed:
                    handled = true;
                    break;

                case Pending:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case Routing:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case CareReq:
                    transitionTo(lookingForTaxiState);
                    handled = true;
                    break;
                case ConfirmRide:
                    transitionTo(taxiOnTheWayState);
                    handled = true;
                    break;
                case TaxiArriving:
                    transitionTo(taxiArrivingState);
                    handled = true;
                    break;
                case TaxiArrived:
                    transitionTo(taxiArrivedState);
                    handled = true;
                    break;
                case OnBoard:
                    transitionTo(onBoardState);
                    handled = true;
                    break;
                case InTaxi:
                    transitionTo(inTaxiState);
                    handled = true;
                    break;
                // This is the Idle that completeRide queues after Completed.
                case Idle:
                    transitionTo(idleState);
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        /**
         * Any transition out runs this exit, including the move to lookingForTaxiState on a new
         * Pending update. In that case the held ride, with that update already merged in, is
         * finished and then cleared. finishRide must get the ride before clearRide nulls it.
         */
        @Override
        public void exit() {
            super.exit();
            Logger.info(TAG, "RideCompleteState - exit");
            rideTracker.finishRide(ride);
            clearRide();
        }


    }


}
