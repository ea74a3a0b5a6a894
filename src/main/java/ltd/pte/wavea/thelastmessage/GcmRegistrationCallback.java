package ltd.pte.wavea.thelastmessage;

import android.util.Log;

import netaccess.request.ResponseCallback;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class GcmRegistrationCallback implements ResponseCallback {

  final GCMRegistration registration;
  private final boolean storeFlag;

  GcmRegistrationCallback(GCMRegistration item, boolean flag) {
    registration = item;
    storeFlag = flag;
  }

  @Override
  public final void onResponse(HttpResponse response) {
    // A null response or any status other than 200 is ignored.
    if (response != null) {
      switch (response.getStatusLine().getStatusCode()) {
      case HttpStatus.SC_OK:
        Log.d("GCM", "gcm regstration complete");
        // Headers are logged only in development mode.
        if (GCMRegistration.devMode) {
          Log.d("GCM", "status code: " + response.getStatusLine().getStatusCode());
          Header[] headers = response.getAllHeaders();
          for (Header header : headers) {
            Log.d("GCM", header.getName() + " : " + header.getValue());
          }
        }
        // The store flag is passed through unchanged.
        TheLastMessage.onGcmRegistered(registration.context, storeFlag);
        break;
      default:
        break;
      }
    }

  }
}
