/*
 * Hostname verifier that logs each checked hostname, then returns the platform default
 * HttpsURLConnection verifier's verdict unchanged.
 */
package com.xs.dynvisit;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {

		Log.i("RestUtilImpl", "Checking certificate for " + hostname);

		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
