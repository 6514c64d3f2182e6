/*
 * Builds an SSL socket factory that trusts the single X.509 certificate read from a raw resource.
 * The certificate goes into a fresh, empty key store under the alias ca. That store feeds a
 * TrustManagerFactory, whose trust managers initialise the SSLContext. Any exception in the outer
 * steps is printed and null is returned, so callers must handle null.
 */
package cn.evmerix.data.http;

import android.content.Context;
import android.support.annotation.RawRes;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class CertificateSslFactory {
    static SSLSocketFactory createSocketFactory(Context context, @RawRes int res) {
        try {
            CertificateFactory cf;
            cf = CertificateFactory.getInstance("X.509");

            Certificate ca;
            try {
                ca = cf.generateCertificate(context.getResources().openRawResource(res));

            } catch (Exception e) {
                e.printStackTrace();
                ca = null;
            }
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initialises an empty store; setCertificateEntry throws on a store
            // that has not been loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
