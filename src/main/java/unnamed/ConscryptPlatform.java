/*
 * Plugs Conscrypt into OkHttp's Platform hook, so TLS contexts come from Conscrypt's OpenSSL
 * provider and ALPN, the hostname and session tickets are set through Conscrypt's own API.
 * buildIfAvailable returns this platform only when Conscrypt can be used. Each socket method
 * checks whether the socket or factory belongs to Conscrypt and otherwise falls back to the base
 * Platform or does nothing.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public class ConscryptPlatform extends Platform {

  public static Platform buildIfAvailable() {
    try {
      // When the Conscrypt on the classpath has no engine socket class, this returns null before
      // Conscrypt.isAvailable is ever asked.
      Class.forName("org.conscrypt.ConscryptEngineSocket");
    } catch (ClassNotFoundException e) {
      return null;
    }

    if (Conscrypt.isAvailable()) {
      return new ConscryptPlatform();
    }
    return null;
  }

  @Override public void configureTlsExtensions(
      SSLSocket sslSocket, String hostname, List<Protocol> protocols) throws IOException {
    boolean useAlpn = Conscrypt.isConscrypt(sslSocket);
    // Session tickets and the hostname are set only when a hostname is given, but ALPN below is
    // set for every Conscrypt socket.
    if (useAlpn && hostname != null) {
      Conscrypt.setUseSessionTickets(sslSocket, true);
      Conscrypt.setHostname(sslSocket, hostname);
    }

    if(useAlpn) {
      // Enable ALPN.
      String[] protocolArray = alpnProtocolNames(protocols).toArray(new String[0]);
      Conscrypt.setApplicationProtocols(sslSocket, protocolArray);
    } else {
      super.configureTlsExtensions(sslSocket, hostname, protocols);
    }
  }

  @Override public String getSelectedProtocol(SSLSocket socket) {
    return Conscrypt.isConscrypt(socket)
        ? Conscrypt.getApplicationProtocol(socket)
        : super.getSelectedProtocol(socket);
  }

  public final Provider createProvider() {
    return new OpenSSLProvider();
  }

  @Override public SSLContext getSSLContext() {
    try {
      // Each call builds a new provider, and a missing TLS algorithm is rethrown as an unchecked
      // exception.
      return SSLContext.getInstance("TLS", createProvider());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("No TLS provider", e);
    }
  }

  @Override public void configureSslSocketFactory(SSLSocketFactory socketFactory) {
    // Factories that are not Conscrypt's are left unchanged.
    if (Conscrypt.isConscrypt(socketFactory)) {
      Conscrypt.setUseEngineSocket(socketFactory, true);
    }
  }
}
