/*
 * Holds three strings, a token, an application key and a server value, each written by its setter
 * and returned unchanged by its getter; all are null until set.
 */
package com.veldevia.android.legacy.model.card_payments;

import java.io.Serializable;

public class ZoozPrepareResult implements Serializable {
	public String token;
	public String applicationKey;
	public String server;

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public String getServer() {
		return server;
	}
}
