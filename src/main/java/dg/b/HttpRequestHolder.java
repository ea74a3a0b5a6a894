/*
 * Runs a single POST on a worker thread, using a client created for that request alone. execute
 * starts the thread, which sends the request and passes the response, or null, to the callback. A
 * finally block then consumes any entity and shuts down the connection manager. getParams and
 * getConnectionManager expose the client so callers can configure it before execute; after the run
 * the manager is shut down, so the holder is not reused.
 */
package dg.b;

import java.io.IOException;

import netaccess.request.ResponseCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Holds one POST request and its own HTTP client, and runs the request on a background thread.
 * The client is shut down after the response has been handled, so a holder is used only once.
 */
public final class HttpRequestHolder {

    private final HttpPost request;
    private final DefaultHttpClient client;

    public HttpRequestHolder(HttpPost request) {
        this.request = request;
        client = new DefaultHttpClient();
    }

    public final HttpParams getParams() {
        return client.getParams();
    }

    public final ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    /**
     * Executes the request on a new thread and hands the response to the callback, or null when
     * the request fails. The callback runs on that thread.
     */
    public final void execute(final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                try {
                    // The inner try turns I/O and runtime failures into a null response, so those
                    // failures still reach the callback as null.
                    try {
                        response = client.execute(request);
                    } catch (IOException e) {
                        response = null;
                    } catch (RuntimeException e) {
                        response = null;
                    }
                    callback.onResponse(response);
                } finally {
                    // The entity is consumed so the connection is released before shutdown.
                    if (response != null) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                entity.consumeContent();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Shutdown sits in the finally block, so it runs even when the callback
                    // throws.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
}
