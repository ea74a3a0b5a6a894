/*
 * Handles the server's reply to a GCM registration or removal request, and acts only on a 200
 * status. On that status it logs the outcome, and every response header when
 * GCMRegistration.devMode is set. It then reports to TheLastMessage.onGcmRegistered with the
 * registration's context and the isReg flag. A null response or any other status is dropped
 * without a log or a report.
 */
package ltd.pte.wavea.thelastmessage;

import android.util.Log;

import netaccess.request.ResponseCallback;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class GcmRegistrationCallback implements ResponseCallback {

  final GCMRegistration registration;
  private final boolean isReg;

  GcmRegistrationCallback(GCMRegistration registration, boolean isReg) {
    this.registration = registration;
    this.isReg = isReg;
  }

  @Override
  public final void onResponse(HttpResponse response) {
    if (response != null) {
      switch (response.getStatusLine().getStatusCode()) {
      case HttpStatus.SC_OK:
        Log.d("GCM", "gcm regstration complete");
        if (GCMRegistration.devMode) {
          Log.d("GCM", "status code: " + response.getStatusLine().getStatusCode());
          Header[] headers = response.getAllHeaders();
          for (Header header : headers) {
            Log.d("GCM", header.getName() + " : " + header.getValue());
          }
        }
        // true after a registration, false after a removal.
        TheLastMessage.onGcmRegistered(registration.context, isReg);
        break;
      default:
        break;
      }
    }

  }
}
