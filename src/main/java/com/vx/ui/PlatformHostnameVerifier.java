/*
 * Hostname verifier created with a Settings_Activity that hands every check to the platform's
 * default HttpsURLConnection verifier, so it accepts exactly the hostnames that verifier accepts.
 */
package com.vx.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {

	final Settings_Activity mAct;

	PlatformHostnameVerifier(Settings_Activity settings_activity) {
		this.mAct = settings_activity;
	}

	public boolean verify(String hostname, SSLSession sslsession) {
		// delegate to the platform's standard hostname check
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
	}

}
