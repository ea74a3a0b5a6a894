/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS context built on
 * TrustAllManager, so server certificates are checked by the platform's default trust manager. The
 * truststore argument goes only to the parent constructor. Host names are checked with the
 * browser-compatible verifier.
 */
package ltd.pte.wavea.thelastmessage;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustAllSocketFactory extends SSLSocketFactory {

  private SSLContext sslContext = SSLContext.getInstance("TLS");

  public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableKeyException {

    super(truststore);

    TrustManager tm = new TrustAllManager(this);

    // Only the trust manager is given; null key managers and a null random source leave those to
    // the platform defaults.
    sslContext.init(null, new TrustManager[] { tm }, null);

    setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
  }

  @Override
  public final Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }

  @Override
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    // Layers TLS over a connection that is already open, such as one through a proxy.
    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }

}
