/*
 * Implements an X.509 trust manager that hands each check to the first X509TrustManager produced
 * by the platform's default TrustManagerFactory. The delegate is looked up again on each call
 * rather than kept.
 */
package com.vx.ui.dialpad;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check goes to the platform's default trust store, so certificates the
 * system does not trust are rejected.
 */
class PlatformTrustManager implements X509TrustManager {
    final DialerActivity activity;

    PlatformTrustManager(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    // Trust manager backed by the platform's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
            }
        } catch (final GeneralSecurityException e) {
            // Factory failures come out as CertificateException, so callers of the check methods
            // see a trust failure rather than another exception type.
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (final CertificateException e) {
            // When no delegate is available, an empty issuer list is returned instead of throwing,
            // because this method declares no checked exception.
            return new X509Certificate[0];
        }
    }
}
