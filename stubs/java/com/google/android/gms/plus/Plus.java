/*
 * Stand-in for the Google+ API of Google Play services (com.google.android.gms.plus), which no
 * registry serves: its sign-in service answers "not signed in" (the connection fails with
 * SIGN_IN_REQUIRED and no resolution), so no person or account is ever read.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Plus {

    public static final Scope SCOPE_PLUS_PROFILE = new Scope("profile");

    public static final Api<PlusOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<SignedOutClient, PlusOptions>() {
                @Override
                public SignedOutClient buildClient(Context context, Looper looper, ClientSettings settings,
                        PlusOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
                    return new SignedOutClient();
                }
            }, new Api.ClientKey<SignedOutClient>());

    /** Nobody is signed in: no current person. */
    public static final People PeopleApi = client -> null;

    /** Nobody is signed in: no account name. */
    public static final Account AccountApi = client -> null;

    public interface People {
        Person getCurrentPerson(GoogleApiClient client);
    }

    public interface Account {
        String getAccountName(GoogleApiClient client);
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    /** The service's client: every connection ends in SIGN_IN_REQUIRED. */
    static final class SignedOutClient implements Api.Client {
        /**
         * Only disconnect writes this flag, and only to false, so isConnected always answers
         * false; a real Plus client reports true once its connection to Google Play services
         * succeeds.
         */
        private boolean connected;

        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // No service is bound: the result reaches the callbacks at once. A ConnectionResult
            // built from a status code alone carries no resolution, so the caller has no sign-in
            // flow to start from it.
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return ""; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
