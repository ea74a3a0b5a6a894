/*
 * Callback that HttpRequestHolder calls on its worker thread with the response, or null on
 * failure.
 */
package netaccess.request;

import org.apache.http.HttpResponse;

/**
 * Receives the response of a request, or null when the request failed.
 */
public interface ResponseCallback {

  void onResponse(HttpResponse response);
}
