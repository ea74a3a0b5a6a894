/*
 * X509 trust manager that passes every client and server certificate check to the platform's
 * default X509TrustManager, found once at construction. When no default manager is found, every
 * check fails with a CertificateException and the list of accepted issuers is empty.
 */
package ltd.pte.wavea.thelastmessage;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

  final TrustAllSocketFactory factory;
  private final X509TrustManager defaultManager;

  TrustAllManager(TrustAllSocketFactory factory) {
    this.factory = factory;
    defaultManager = findDefaultManager();
  }

  // 端末標準のトラストマネージャーを取得する
  private static X509TrustManager findDefaultManager() {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trusted certificates.
      tmf.init((KeyStore) null);
      // The first X509TrustManager found is used; a factory error leaves the result null.
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
    }
    return null;
  }

  @Override
  public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    if (defaultManager == null) {
      throw new CertificateException("no default trust manager");
    }
    defaultManager.checkClientTrusted(cert, authType);
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    if (defaultManager == null) {
      throw new CertificateException("no default trust manager");
    }
    defaultManager.checkServerTrusted(cert, authType);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    return defaultManager != null ? defaultManager.getAcceptedIssuers() : new X509Certificate[0];
  }

}
