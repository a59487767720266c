package com.vx.ui.dialpad;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A host is accepted only when the platform's default verifier accepts it.
 */
class PlatformHostnameVerifier implements HostnameVerifier {
    final DialerActivity activity;
    // Verifier that was the default when this instance was created
    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    PlatformHostnameVerifier(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public boolean verify(final String hostname, final SSLSession session) {
        return defaultVerifier.verify(hostname, session);
    }
}
