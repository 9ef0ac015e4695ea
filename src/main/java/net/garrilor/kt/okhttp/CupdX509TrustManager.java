/*
 * Trust manager that checks a server chain in two stages: first against the platform's default
 * trust managers, then against an allow list loaded from the app's assets. checkServerTrusted
 * needs at least two certificates and checks that the leaf is inside its validity period. It
 * accepts the chain only when the first attribute of the second certificate's issuer name appears
 * in the roots asset. readAssetsTxt loads that asset as one string, and the membership test runs a
 * substring search on it.
 */
package net.garrilor.kt.okhttp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CupdX509TrustManager implements X509TrustManager {
    /**
     * Used only to open the asset that holds the allow list.
     */
    private Context context;

    public CupdX509TrustManager(Context context) {
        this.context = context;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        // Chains shorter than two are refused up front because chain[1] is read further down.
        if (chain.length < 2) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Each default manager rejects the chain by throwing CertificateException, which
            // propagates out of this method.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e2) {
            e2.printStackTrace();
        }
        X509Certificate certificate = chain[0];
        PublicKey publicKey = certificate.getPublicKey();
        new BigInteger(1, publicKey.getEncoded()).toString(16);
        // Expired and not-yet-valid certificates raise CertificateException subclasses, which
        // reject the chain.
        certificate.checkValidity(new Date());
        X509Certificate issuerCertificate = chain[1];
        // The first part of the second certificate's issuer name must be listed in roots.txt
        if (readAssetsTxt(this.context, "roots").contains(issuerCertificate.getIssuerDN().getName().split(",")[0].split("=")[1])) {
            return;
        }
        throw new CertificateException("certificate.getIssuerDN().getName() not in white list");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName + ".txt");
            // The buffer is sized from available() and filled by one read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On failure this returns a fixed message string instead of file contents, and callers
            // search that text like any other.
            return "读取错误，请检查文件名";
        }
    }
}
