package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * A HostnameVerifier that matches against the certificate's subject alt names, falling back to
 * the common name when there are no DNS alt names.
 */
public final class DefaultHostnameVerifier implements HostnameVerifier {

    public static final DefaultHostnameVerifier INSTANCE =
            new DefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // The first certificate is the peer's own. An unverified peer raises an SSLException
            // subclass, which yields false.
            Certificate[] certificates = session.getPeerCertificates();
            return verify(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {
        if (isIpAddress(host)) {
            return matchIpAddress(host, certificate);
        } else {
            return matchDnsName(host, certificate);
        }
    }

    public final boolean matchIpAddress(String ipAddress, X509Certificate certificate) {
        // This is a plain case-insensitive text comparison. Different spellings of the same
        // address do not match.
        for (String altName : getSubjectAltNamesOfType(certificate, SUBJECT_ALT_NAME_IP_ADDRESS)) {
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchDnsName(String hostName, X509Certificate certificate) {
        hostName = hostName.toLowerCase(Locale.US);
        boolean hasDns = false;
        for (String altName : getSubjectAltNamesOfType(certificate, SUBJECT_ALT_NAME_DNS_NAME)) {
            hasDns = true;
            if (matchHostname(hostName, altName)) {
                return true;
            }
        }

        // Only check the commonName if there were no DNS alt names.
        if (!hasDns) {
            X500Principal principal = certificate.getSubjectX500Principal();
            DistinguishedName distinguishedName = new DistinguishedName(principal);
            String commonName = distinguishedName.getAttribute("cn");
            if (commonName != null) {
                return matchHostname(hostName, commonName);
            }
        }

        return false;
    }

    /**
     * These are the standard GeneralName tags for dNSName and iPAddress.
     */
    private static final int SUBJECT_ALT_NAME_DNS_NAME = 2;

    private static final int SUBJECT_ALT_NAME_IP_ADDRESS = 7;

    /**
     * Returns true if the supplied hostname is an literal IP address.
     *
     * @param hostname the name to check
     * @return true if the hostname is literal IP address
     */
    public static boolean isIpAddress(String hostname) {
        return IP_ADDRESS_PATTERN.matcher(hostname).matches();
    }

    /**
     * A string is treated as an IP if it contains a colon and only hex digits, colons and dots
     * (IPv6 style), or if it is only digits and dots.
     */
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /**
     * Returns all of the certificate's subject alt names of the specified type,
     * or an empty list if no such names exist.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();
        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            // Each entry is a list of [Integer type, value]. Short or null entries are skipped. A
            // parsing failure yields an empty list, so nothing matches.
            for (List<?> subjectAltName : subjectAltNames) {
                if (subjectAltName == null || subjectAltName.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) subjectAltName.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) subjectAltName.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns {@code true} iff {@code hostName} matches the domain name {@code pattern}.
     *
     * @param hostName the lower-case host name.
     * @param pattern  the domain name pattern from certificate. May be a wildcard pattern such as
     *                 {@code *.android.com}.
     */
    public final boolean matchHostname(String hostName, String pattern) {
        // Basic sanity checks
        if ((hostName == null) || (hostName.length() == 0) || (hostName.startsWith("."))
                || (hostName.endsWith("..")) || (pattern == null) || (pattern.length() == 0)
                || (pattern.startsWith(".")) || (pattern.endsWith(".."))) {
            return false;
        }

        // Use lower-case for the pattern since a domain name is case-insensitive.
        pattern = pattern.toLowerCase(Locale.US);

        // Add trailing dots to force a full match.
        if (!hostName.endsWith(".")) {
            hostName += '.';
        }

        if (!pattern.endsWith(".")) {
            pattern += '.';
        }

        if(!pattern.contains("*")) {
            return hostName.equals(pattern);
        }

        // Only a single wildcard forming the whole left-most label is supported.
        if ((!pattern.startsWith("*.")) || (pattern.indexOf('*', 1) != -1)) {
            return false;
        }

        // "example.com." (12 chars) is shorter than "*.example.com." (14), so a wildcard never
        // matches the bare parent domain.
        if (hostName.length() < pattern.length()) {
            // Hostname can't possibly match pattern in this case
            return false;
        }

        if ("*.".equals(pattern)) {
            // A bare wildcard matches nothing
            return false;
        }

        // The hostname must end with the pattern minus its leading '*'.
        String patternSuffix = pattern.substring(1); // Should start with a dot.
        if (!hostName.endsWith(patternSuffix)) {
            return false;
        }

        // The part of hostName before patternSuffix must not contain any dots.
        int remaining = hostName.length() - patternSuffix.length();
        if (remaining > 0 && hostName.lastIndexOf('.', remaining - 1) != -1) {
            return false;
        }

        return true;
    }

    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        // IP names come first in the result, then DNS names.
        List<String> altIpaNames =
                getSubjectAltNamesOfType(certificate, SUBJECT_ALT_NAME_IP_ADDRESS);
        List<String> altDnsNames = getSubjectAltNamesOfType(certificate, SUBJECT_ALT_NAME_DNS_NAME);
        List<String> altNames = new ArrayList<String>(altIpaNames.size() + altDnsNames.size());
        altNames.addAll(altIpaNames);
        altNames.addAll(altDnsNames);
        return altNames;
    }
}
