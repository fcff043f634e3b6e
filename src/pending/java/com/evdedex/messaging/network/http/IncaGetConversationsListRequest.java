/*
 * Fetches closed-conversation history for one account from the msgHist service. It follows
 * nextPage links until none remain and delivers all pages gathered as one list. The constructor
 * clamps the time window, may answer the callback immediately for an empty window, and builds the
 * first URL only when a host is found. execute then sends the requests, calling itself from the
 * success handler for each further page. The loading flag is set before every request and cleared
 * wherever execute answers the callback.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.ArrayList;

import com.evdedex.infra.log.AppLogger;
import unnamed.Conversation;
import unnamed.ConversationController;
import unnamed.ConversationsHttpRequest;
import unnamed.ConversationsListResponse;
import unnamed.RequestExecutable;
import unnamed.RequestSender;
import unnamed.ResultCallback;

/**
 * This class will manage a (possible) series of history conversation list requests to INCA.
 * A single conversation list request asks INCA for up to 100 conversations; while a response
 * points to a next page, a further request is sent.
 * The full list of conversations is all of the user's history between startFrom and startTo timespans.
 */
public class IncaGetConversationsListRequest implements RequestExecutable {

    private static final String TAG = "IncaGetConversationsListRequest";

    public String accountId;
    public String requestUrl;
    public ResultCallback<ArrayList<Conversation>, Exception> callback;
    public final ConversationController accountsController;
    /**
     * Grows page by page. It is the list handed to the callback on success, and also on a
     * transport failure once it holds conversations.
     */
    public ArrayList<Conversation> conversations = new ArrayList<Conversation>();
    public final long startFrom;
    public long startTo;

    public IncaGetConversationsListRequest(ConversationController accountsController, String accountId, long startFrom, long startTo, long offset, ResultCallback<ArrayList<Conversation>, Exception> callback) {
        this.accountId = accountId;
        this.accountsController = accountsController;
        this.callback = callback;

        //Inca only keeps 13 months
        long oldestInca = System.currentTimeMillis() - 34070400000L;
        // For example, startFrom 0 is raised to now minus 34070400000 ms, which is about 394 days.
        this.startFrom = (startFrom < oldestInca) ? oldestInca : startFrom;
        this.startTo = startTo;
        // A window that ends before the cutoff has nothing to fetch. The callback gets an empty
        // list from inside the constructor, and requestUrl stays null, so a later execute returns
        // at once.
        if (this.startTo < oldestInca) {
            this.startTo = oldestInca;
            AppLogger.instance.warn(TAG, "Got startTo that is older than 13 months ago. aborting...");
            callback.onSuccess(new ArrayList<Conversation>() {
            });
            return;
        }
        // This also catches windows made equal by clamping, for example startTo exactly at the
        // cutoff with an older startFrom raised to the same value.
        if (this.startTo == this.startFrom) {
            AppLogger.instance.warn(TAG, "start to == start from , no need to bring data");
            callback.onSuccess(new ArrayList<Conversation>() {
            });
            return;
        }
        final String hostRemote = accountsController.accountsManager.getServiceHost(this.accountId, "msgHist");
        if (!TextUtils.isEmpty(hostRemote)) {
            // The first page asks for closed conversations sorted newest first by start time, at
            // most 100 per request, starting at the given offset. Later pages use the server's
            // nextPage URL instead.
            this.requestUrl =
                    Uri.parse(String.format("https://" + "%s" + "/messaging_history/api/account/%s/conversations/consumer/metadata/%s", hostRemote, this.accountId, "search"))
                            .buildUpon().appendQueryParameter("state", "close")
                            .appendQueryParameter("startFrom", String.valueOf(this.startFrom))
                            .appendQueryParameter("startTo", String.valueOf(this.startTo))
                            .appendQueryParameter("offset", String.valueOf(offset))
                            .appendQueryParameter("limit", String.valueOf(100))
                            .appendQueryParameter("sort", "start:desc")
                            .build().toString();
        }
    }

    @Override
    public void execute() {

        // An empty URL returns without toggling loading or calling the callback; a missing account fails the request.
        if (TextUtils.isEmpty(requestUrl)) {
            AppLogger.instance.info(TAG, "mRequestUrl is empty");
            return;
        }
        if (accountsController.accountsManager.getAccount(accountId) == null) {
            AppLogger.instance.info(TAG, "mAccountsController is empty");
            accountsController.setLoading(false);
            callback.onFailure(new Exception("Account not found"));
            return;
        }
        accountsController.setLoading(true);

        AppLogger.instance.info(TAG, "Getting inca conversation list url " + requestUrl);
        final HttpRequest conversationsHttpRequest = new ConversationsHttpRequest(requestUrl);
        conversationsHttpRequest.a("Authorization", "Bearer " + accountsController.accountsManager.getAccount(accountId).getAccessToken());
        conversationsHttpRequest.a(accountsController.accountsManager.getAuthHeaders(accountId));
        conversationsHttpRequest.a(30000);
        conversationsHttpRequest.a(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                try {
                    AppLogger.instance.info(TAG, "onSuccess with INCA history response details " + response);
                    if (TextUtils.isEmpty(response)) {
                        accountsController.setLoading(false);
                        callback.onFailure(new Exception("Empty response"));
                        return;
                    }
                    // A parse error thrown here lands in the catch, which fails the whole request
                    // even if earlier pages succeeded.
                    final ConversationsListResponse incaRespObj = new ConversationsListResponse(response);
                    if (incaRespObj.getConversations() == null) {
                        accountsController.setLoading(false);
                        callback.onFailure(new Exception("Empty conversation list from INCA"));
                        return;
                    }
                    AppLogger.instance.info(TAG, "onSuccess with INCA history: got " + incaRespObj.getConversations().size() + " num of total conversations: " + incaRespObj.getTotalConversations());
                    conversations.addAll(incaRespObj.getConversations());

                    // A non-empty nextPage replaces requestUrl and calls execute again. That call
                    // rechecks the account and sets loading before the next page, so pages are
                    // fetched one after another.
                    if (!TextUtils.isEmpty(incaRespObj.nextPage)) {
                        requestUrl = incaRespObj.nextPage;
                        AppLogger.instance.info(TAG, "More results available, sending next request...");
                        execute();
                    } else {
                        accountsController.setLoading(false);
                        callback.onSuccess(conversations);
                    }
                } catch (Exception e) {
                    accountsController.setLoading(false);
                    AppLogger.instance.error(TAG, ErrorCode.ERR_000000C4, "Error parsing inca conversation list.", e);
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.instance.error(TAG, ErrorCode.ERR_000000C5, "Exception running inca conversation list.", e);
                accountsController.setLoading(false);
                // If no conversation has been collected yet, the failure is passed on. Otherwise
                // the pages gathered so far are reported as a success.
                if (conversations.isEmpty()) {
                    callback.onFailure(e);
                } else {
                    callback.onSuccess(conversations);
                }
            }
        });

        // Results come back only through the attached callback, not from execute itself.
        RequestSender.send(conversationsHttpRequest);
    }

}
