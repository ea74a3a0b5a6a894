/*
 * Sends this device's push registration id to the push server by posting a JSON body to an add
 * path or a delete path. register and unregister each pick the dev host when the static devMode
 * flag is on and serverBase otherwise, make sure the shared https scheme exists, build the body
 * and hand the request to executePost. executePost sets the connection timeout, default headers
 * and user agent, registers the scheme and runs the request through HttpRequestHolder. The
 * callback is told which of the two operations the request serves.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dg.b.HttpRequestHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

/**
 * GCM‐reg idの登録・削除
 *
 */
public class GCMRegistration extends TheLastMessage {
    /** GCM関連 */
    public final String addTokenPath = "/api/gcm/token/add";
    public final String deleteTokenPath = "/api/gcm/token/delete";
    /**
     * Created once by initSslScheme and shared by every instance; it stays null until the first
     * call to register or unregister.
     */
    private static Scheme sslScheme;
    public final String prefsName = "PUSH_REGISTRATION";
    public final String regIdKey = "PUSH_REGID";
    Context context;

    /**
     * Shared by all instances; when true, register and unregister log details and post to the dev
     * host instead of serverBase.
     */
    static boolean devMode = false;

    /**
     * Stored on this instance; GCMIntentService sets it before each call to register or
     * unregister.
     */
    final void setContext(Context context) {
        this.context = context;
    }
    public static void resetDevMode() {
        devMode = false;
    }

    /**
     * The push server's base address; the system property "push.server" points it elsewhere,
     * e.g. at a stand-in on this machine.
     */
    static String serverBase() {
        return System.getProperty("push.server", "https://push-server.example");
    }


    public final void register(String regId) {
        if (devMode) {
            Log.d("GCM", "reg id : " + regId);
            Log.d("GCM", "post locale : " + Locale.getDefault().toString());
            Log.d("GCM", "token : ");
            Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        }
        // With devMode off and no push.server property, this is the default base followed by
        // /api/gcm/token/add.
        String url = devMode ? "https://dev.push-server.example" + addTokenPath : (serverBase() + addTokenPath);
        // Must run before executePost, which registers sslScheme with the request's connection
        // manager.
        initSslScheme();
        JSONArray tokens = new JSONArray();
        JSONArray json = new JSONArray();
        HttpPost request = new HttpPost(url);
        tokens.put(regId);
        // The id is wrapped twice, so the id abc is sent as [["abc"]].
        json.put(tokens);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (entity == null)
            Log.e("GCM", "entity is null");
        executePost(request, true);
    }

    public final void unregister(String regId) {
        if (devMode) {
            Log.d("GCM", "reg id : " + regId);
            Log.d("GCM", "post locale : " + Locale.getDefault().toString());
            Log.d("GCM", "token : ");
            Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        }
        String url = devMode ? "https://dev.push-server.example" + deleteTokenPath :
                (serverBase() + deleteTokenPath);
        initSslScheme();
        JSONArray tokens = new JSONArray();
        HttpPost request = new HttpPost(url);
        tokens.put(regId);
        StringEntity entity = null;
        try {
            // The removal body is a flat array, e.g. ["abc"], unlike the nested one in register.
            entity = new StringEntity(tokens.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (entity == null)
            Log.e("GCM", "entity is null");
        // false marks this request as a removal for the callback; register passes true.
        executePost(request, false);
    }

    private void executePost(HttpPost request, boolean isReg) {
        HttpRequestHolder requestHolder = new HttpRequestHolder(request);
        // Only the connection timeout is set here, at 20000 ms, or 20 seconds.
        HttpConnectionParams.setConnectionTimeout(requestHolder.getParams(), 20000);

        List<Header> params = new ArrayList<Header>();
        String auth = "";
        params.add(new BasicHeader("Authorization", auth));
        // Under http.default-headers, the Authorization header goes out with every request from
        // this client.
        requestHolder.getParams().setParameter("http.default-headers", params);
        // The user agent string comes from the inherited getUserAgent.
        requestHolder.getParams().setParameter("http.useragent", getUserAgent());
        requestHolder.getConnectionManager().getSchemeRegistry().register(
                sslScheme);
        // The callback receives this object and isReg, so it can tell an add from a delete.
        requestHolder.execute(new GcmRegistrationCallback(this, isReg));
    }

    /**
     * Lazily creates the https scheme on port 443 with the default SSL socket factory; later calls
     * reuse it.
     */
    private static void initSslScheme() {
        if (sslScheme == null)
            sslScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
    }

}
