/*
 * Renders the principal's name in RFC 2253 form once and scans that text on each lookup. The scan
 * splits on unquoted commas and plus signs and matches the attribute type case-insensitively.
 */
package unnamed;

import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/** Reads one attribute of a certificate's distinguished name, most specific first. */
final class DistinguishedName {
    private final String name;

    DistinguishedName(X500Principal principal) {
        name = principal.getName(X500Principal.RFC2253);
    }

    /** The value of the first attribute of this type, or null. */
    String getAttribute(String type) {
        String prefix = type.toLowerCase(Locale.US) + "=";
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        // Running one step past the end feeds a sentinel comma, so the last attribute is checked
        // too. For example, with "CN=a\,b,O=x" a lookup of "cn" keeps the escaped comma and
        // returns "a,b".
        for (int i = 0; i <= name.length(); i++) {
            char c = i < name.length() ? name.charAt(i) : ',';
            if (c == '\\' && i + 1 < name.length()) {
                part.append(name.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
            } else if ((c == ',' || c == '+') && !quoted) {
                String attribute = part.toString().trim();
                if (attribute.toLowerCase(Locale.US).startsWith(prefix)) {
                    return attribute.substring(prefix.length()).trim();
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return null;
    }
}
