/*
 * Decides whether a TLS peer certificate is valid for a host name by checking its subject
 * alternative names. The session entry point takes the first peer certificate and sends IP-literal
 * hosts to an exact text comparison against IP entries, and all other hosts to wildcard-aware
 * matching against DNS entries. Both paths read the certificate through one shared extractor,
 * which filters the alternative-name list by its numeric type tag. The common name is never
 * consulted, so a certificate without matching alternative names fails.
 */
package unnamed;

import okhttp3.internal.Util;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Verifies a hostname against the subjectAltNames of the peer certificate.
 *
 * <p>See RFC 2818, Section 3.1 for a description of hostname verification.
 *
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * Shared stateless instance; the class keeps no fields, so one object can serve every
     * connection.
     */
    public static final CertificateHostnameVerifier DEFAULT = new CertificateHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // The first peer certificate is the server's own. SSLPeerUnverifiedException is a
            // subclass of SSLException, so an unverified peer returns false instead of throwing.
            return verify(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {
        return Util.verifyAsIpAddress(host)
                ? verifyIpAddresses(host, certificate)
                : verifyDnsNames(host, certificate);
    }

    private boolean verifyDnsNames(String host, X509Certificate certificate) {
        // Lowercases the host once here, because matchHostname lowercases only the pattern.
        host = host.toLowerCase(Locale.US);

        // Type tag 2 is the dNSName entry kind in the lists returned by
        // getSubjectAlternativeNames. The first matching entry returns true.
        for (String dnsName : getSubjectAltNames(certificate, 2)) {
            if (matchHostname(host, dnsName)) {
                return true;
            }
        }

        return false;
    }

       private boolean verifyIpAddresses(String ipAddress, X509Certificate certificate) {
           // Type tag 7 is the iPAddress kind. The comparison is on text only, so the host must be
           // written in the same form as the certificate entry.
           for (String altIpAddress : getSubjectAltNames(certificate, 7)) {
               if (ipAddress.equalsIgnoreCase(altIpAddress)) {
                   return true;
               }
           }

           return false;
       }

    /**
     * Returns all valid subjectAltNames present in {@code certificate}.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        // The combined list holds the IP entries first, then the DNS entries.
        List<String> ipAddresses = getSubjectAltNames(certificate, 7);
        List<String> dnsNames = getSubjectAltNames(certificate, 2);
        List<String> combined = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        combined.addAll(ipAddresses);
        combined.addAll(dnsNames);
        return combined;
    }

    @SuppressWarnings("unchecked")
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        Object subjectAltNames;
        try {
            // A parse failure or a missing extension gives an empty list, so verification then
            // fails rather than throwing.
            subjectAltNames = certificate.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
        if (subjectAltNames == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (Object o : (Collection<?>) subjectAltNames) {
            List<?> entry = (List<?>) o;
            // Each entry is a list whose element 0 is the Integer type and element 1 is the value;
            // short or null entries are skipped.
            if (entry == null || entry.size() < 2) {
                continue;
            }
            Integer altNameType = (Integer) entry.get(0);
            if (altNameType == null) {
                continue;
            }
            if (altNameType == type) {
                String altName = (String) entry.get(1);
                if (altName != null) {
                    result.add(altName);
                }
            }
        }
        return result;
    }

    /**
     * Empty or null names, a leading dot, and a trailing double dot are rejected on either side.
     * Only one leading "*." wildcard is accepted, and it covers exactly one label.
     */
    public boolean matchHostname(String host, String pattern) {
        if ((host == null) || (host.length() == 0) || (host.startsWith(".")) ||
                (host.endsWith(".."))) {
            return false;
        }
        if ((pattern == null) || (pattern.length() == 0) || (pattern.startsWith(".")) ||
                (pattern.endsWith(".."))) {
            return false;
        }

        // Both names get a trailing dot, so "example.com" and "example.com." compare equal.
        if (!host.endsWith(".")) {
            host = host + '.';
        }
        if (!pattern.endsWith(".")) {
            pattern = pattern + '.';
        }
        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains("*")) {
            return host.equals(pattern);
        }

        // Rejects a star anywhere other than the first character, such as "w*.example.com" or
        // "*.*.com".
        if ((!pattern.startsWith("*.")) || (pattern.indexOf('*', 1) != -1)) {
            return false;
        }

        if (host.length() < pattern.length()) {
            return false;
        }

        // A bare "*." would match every single-label host, so it is refused.
        if ("*.".equals(pattern)) {
            return false;
        }

          String suffix = pattern.substring(1);
          if (!host.endsWith(suffix)) {
            return false;
        }

          int suffixStartIndexInHost = host.length() - suffix.length();
          if ((suffixStartIndexInHost > 0) && (host.lastIndexOf('.', suffixStartIndexInHost - 1) != -1)) {
              return false;
          }

        return true;
    }
}
