/*
 * Validates TLS server certificate chains against a given KeyStore, with a fallback for chains the
 * platform validator rejects. checkServerTrusted first asks the platform X509 trust managers built
 * from that KeyStore. On failure it reorders the chain leaf-first by subject and issuer names and
 * retries. If the order was already right, it accepts the chain when some certificate in it is in
 * the KeyStore and each earlier certificate is signed by the next. Any failure in the fallback
 * surfaces as the original platform exception.
 */
package com.fendefen.formation.helpers;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    private final TrustManager[] originalTrustManagers;
    private final KeyStore trustStore;

    /**
     * The factory is initialised with trustStore, so the resulting managers use its certificates
     * as anchors. trustStore is also kept for the direct lookups in validateCert.
     */
    public CustomTrustManager(KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyStoreException {
        this.trustStore = trustStore;
        TrustManagerFactory original = TrustManagerFactory.getInstance("X509");
        original.init(trustStore);
        originalTrustManagers = original.getTrustManagers();
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        // Client certificates are not validated.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            // We try to verify the default way first.
            for (final TrustManager originalTrustManager : originalTrustManagers) {
                final X509TrustManager x509originalTrustManager
                        = (X509TrustManager) originalTrustManager;
                x509originalTrustManager.checkServerTrusted(chain, authType);
            }
            // If the default validation did not throw an exception, everything is fine.
        } catch (final java.security.cert.CertificateException originalException) {
            try {
                // The retry runs only when reordering changed the order; an unchanged chain goes
                // straight to the trust-store scan.
                X509Certificate[] reorderedChain = reorderCertificateChain(chain);

                if (!Arrays.equals(chain, reorderedChain)) {
                    checkServerTrusted(reorderedChain, authType); // Recursion, restart all checks from the top with ordered certificates.
                } else {
                    // Scans from the leaf for the first certificate held in trustStore, then
                    // checks that each certificate below it is signed by the next one's key. For
                    // example, for [leaf, intermediate, root] with only the intermediate stored, i
                    // is 1 and only the leaf is verified against the intermediate's key. verify
                    // throws on a bad signature, which the catch turns into the original
                    // exception.
                    for (int i = 0; i < chain.length; i++) {
                        if (validateCert(reorderedChain[i])) {
                            for (int j = 0; j < i; j++) {
                                reorderedChain[j].verify(reorderedChain[j + 1].getPublicKey());
                            }
                            return;
                        }
                    }
                    // Reached when no certificate in the chain is in trustStore.
                    throw originalException;
                }

            } catch (Exception e) {
                e.printStackTrace();;
                throw originalException; // No point in showing the exception from custom certificate validation. Just show the original exception.
            }
        }
    }

    /**
     * KeyStore.getCertificateAlias returns null when no entry holds an equal certificate, so this
     * is a membership test on the exact certificate.
     */
    private boolean validateCert(X509Certificate current) throws KeyStoreException {
        return trustStore.getCertificateAlias(current) != null;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Fills a new array from the end. The root goes last, then each certificate issued by the one
     * just placed moves one slot toward index 0. For example, [intermediate, leaf, root] becomes
     * [leaf, intermediate, root]. Certificates not linked by names leave null slots at the front,
     * and filling stops once index 0 is used.
     */
    private X509Certificate[] reorderCertificateChain(X509Certificate[] chain) {
        X509Certificate[] orderedChain = new X509Certificate[chain.length];

        List<X509Certificate> list = Arrays.asList(chain);

        int position = chain.length - 1;
        X509Certificate root = findRootCert(list);
        orderedChain[position] = root;

        X509Certificate cert = root;

        do {
            cert = findSignedCert(cert, list);

            if (cert != null && position > 0) {
                orderedChain[--position] = cert;
            } else {
                break;
            }
        } while (true);

        return orderedChain;
    }

    /**
     * The root is the first certificate whose issuer matches no subject in the list, or matches
     * its own subject. The result is null if every certificate has another certificate as signer.
     */
    private X509Certificate findRootCert(List<X509Certificate> certificates) {
        X509Certificate rootCert = null;

        for (X509Certificate cert : certificates) {
            X509Certificate signer = findSigner(cert, certificates);

            if (signer == null || signer.equals(cert)) { // no signer present, or self-signed
                rootCert = cert;
                break;
            }
        }

        return rootCert;
    }

    /**
     * Returns the first certificate, other than caCert itself, whose issuer name equals caCert's
     * subject name. Only names are compared, not signatures.
     */
    private X509Certificate findSignedCert(X509Certificate caCert, List<X509Certificate> certificates) {
        X509Certificate signed = null;

        for (X509Certificate cert : certificates) {
            Principal signingCert = caCert.getSubjectDN();
            Principal certIssuer = cert.getIssuerDN();
            if (certIssuer.equals(signingCert) && !cert.equals(caCert)) {
                signed = cert;
                break;
            }
        }

        return signed;
    }

    /**
     * Returns the first certificate whose subject name equals cert's issuer name; for a
     * self-signed certificate this can be cert itself.
     */
    private X509Certificate findSigner(X509Certificate cert, List<X509Certificate> certificates) {
        X509Certificate signingCert = null;

        for (X509Certificate issuerCert : certificates) {
            Principal certIssuer = cert.getIssuerDN();
            Principal issuer = issuerCert.getSubjectDN();
            if (issuer.equals(certIssuer)) {
                signingCert = issuerCert;
                break;
            }
        }

        return signingCert;
    }

}
