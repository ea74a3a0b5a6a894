/*
 * Handles push events from Google Cloud Messaging. Registration and unregistration record the id
 * in the PUSH_REGISTRATION preferences and then pass it to this service's GCMRegistration, which
 * contacts the push server. Each incoming message waits a random pause and is checked against the
 * message-id lists kept by installed non-system apps under two package prefixes. A new message is
 * added to this app's list and shown as a notification, with its text taken from the JSON payload
 * chosen by the device language. A sound plays only when the ringer is normal and the payload asks
 * for it.
 */
package ltd.pte.wavea.thelastmessage;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GCM‐プッシュメッセージの受信
 */
public class GCMIntentService extends GCMBaseIntentService {

    /** 登録 */
    GCMRegistration registration;

    /**
     * reg idの登録
     * @param context
     * @param registrationId
     */
    @Override
    protected final void onRegistered(Context context, String registrationId) {

        // プリファレンスに保存
        SharedPreferences prefs = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PUSH_REGID", registrationId);
        // データ変更後APPLY及びCOMMITしなければ変更反映されない
        editor.commit();

        // 通信を実行
        registration.setContext(context);
        // The context is handed to the registration helper before each server call; the helper is
        // created once per service instance, in the constructor.
        registration.register(registrationId);
    }

    /**
     * 削除
     */
    @Override
    protected final void onUnregistered(Context context, String registrationId) {
        // プリファレンスに保存
        SharedPreferences prefs = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The id is overwritten with the marker UNREGID instead of being removed, so readers of
        // PUSH_REGID see that string after unregistration.
        editor.putString("PUSH_REGID", "UNREGID");
        // データ変更後APPLY及びCOMMITしなければ変更反映されない
        editor.commit();

        // 通信を実行
        registration.setContext(context);
        registration.unregister(registrationId);

    }

    /**
     * エラー時
     */
    @Override
    protected final void onError(String errorId) {
        // Errors are only logged; nothing is stored or retried here.
        Log.e("GCMIntentService", "onError errorId:" + errorId);
    }


    /**
     * お知らせ
     * @param intent
     */
    @SuppressWarnings("deprecation")
    @Override
    protected final void onMessage(Intent intent) {
        // An interrupted sleep is swallowed, and the message is still processed at once.
        try {
            Random generator = new Random();
            Thread.sleep(generator.nextInt(30000)); // 0-29sec
        } catch (InterruptedException e) {
        }

        // プッシュメッセージを読み込み
        String id = intent.getStringExtra("id");
        // Each extra is read as a string and is null when absent; a null url later yields a VIEW
        // intent without data.
        String url = intent.getStringExtra("url");
        String msg_en = intent.getStringExtra("en");
        String msg_ja = intent.getStringExtra("ja");
        String sound = intent.getStringExtra("sound");

        // Becomes true if any scanned app has already stored this id; the message is then dropped
        // without a notification.
        boolean isMessageExists = false;

        // 同系列のインストール済みアプリを列挙
        ArrayList<String> targetPackageList = new ArrayList<String>();
        int flags = PackageManager.GET_META_DATA;
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(flags);

        for (ApplicationInfo applicationInfo : packages) {
            // Skips apps whose system flag bit is set and keeps only packages under the two
            // prefixes, which includes this app when its own name has one of them.
            if( (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 )
                if( applicationInfo.packageName.startsWith("jp.co.idac.") || applicationInfo.packageName.startsWith("ltd.pte.wavea.") )
                    targetPackageList.add( applicationInfo.packageName );
        }

        JSONArray json = new JSONArray();

        // 各アプリの受信済みメッセージIDを確認
        for ( String targetPackage : targetPackageList ) {
            boolean exists = false;
            try {
                // Any exception in this block, such as a package that cannot be opened or a stored
                // value that is not valid JSON, is swallowed, and that package counts as not
                // holding the id.
                Context ctx = createPackageContext( targetPackage, Context.CONTEXT_INCLUDE_CODE );
                SharedPreferences messageIdPrefs = ctx.getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
                // NO_MESSAGE is the default when the key is absent, meaning that app has recorded
                // no ids.
                String pre = messageIdPrefs.getString("MESSAGE_ID_LIST", "NO_MESSAGE");
                if (!pre.equals("NO_MESSAGE")) {
                    JSONArray list = new JSONArray(pre);
                    if (targetPackage.equals(getPackageName())) json = list;
                    for (int i = 0; i < list.length(); i++) {
                        // Entries are compared as strings; for example, a stored number 42 matches
                        // the id "42".
                        if (id.equals(list.get(i).toString())) {
                            exists = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // ORs the result across packages, so a single match anywhere is enough.
            isMessageExists = isMessageExists || exists;
        }

        // プッシュmsg受信件数チェック
        if (isMessageExists) {
            // 受信済
        } else {
            // 未受信

            // idを保存
            SharedPreferences messageIdPrefs = this.getApplicationContext().getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
            // The id is appended to this app's own list read in the loop, or to an empty array if
            // none was read.
            json.put(id);

            SharedPreferences.Editor editor = messageIdPrefs.edit();
            // Stored as JSON text, for example ["10","11"] after ids 10 and 11, which is the form
            // the loop above parses back.
            editor.putString("MESSAGE_ID_LIST", json.toString());
            editor.commit();

            // 言語判断＆パーズ
            JSONObject o = null;
            // The fields default to empty strings. If parsing stops partway, earlier fields keep
            // what they read, so a payload with ticker and title but no text shows an empty text.
            String ticker = "";
            String title = "";
            String text = "";

            // A locale string such as ja_JP selects the Japanese payload; any other locale, such
            // as en_US or fr_FR, uses the English one.
            String lang = Locale.getDefault().toString();
            if (lang.startsWith("ja")) {
                try {
                    o = new JSONObject(msg_ja);
                    ticker = o.getString("ticker");
                    title = o.getString("title");
                    text = o.getString("text");
                } catch (Exception e) {
                }
            } else {
                try {
                    o = new JSONObject(msg_en);
                    ticker = o.getString("ticker");
                    title = o.getString("title");
                    text = o.getString("text");
                } catch (Exception e) {
                }
            }

            // Tapping the notification opens the url with ACTION_VIEW; FLAG_UPDATE_CURRENT updates
            // an existing matching PendingIntent with this intent's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent("android.intent.action.VIEW", url == null ? null : Uri.parse(url)),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.push);

            // バージョン互換
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
            builder.setContentIntent(contentIntent);
            builder.setTicker(ticker);
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setLargeIcon(bmp);
            builder.setWhen(System.currentTimeMillis());

            // サイレント
            AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = am.getRingerMode();
            // Silent and vibrate modes both suppress the sound, but the notification is still
            // shown.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            } else {
                // The sound extra must be "1" in any letter case to play; any other value or a
                // missing extra stays quiet.
                if ("1".equalsIgnoreCase(sound)) {
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.push_sound);
                    // The player releases itself when playback ends, so no reference to it is
                    // kept.
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            }

            // The notification is removed when the user taps it.
            builder.setAutoCancel(true);
            // 通知を表示
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 means each new message replaces the previous notification instead of
            // adding another.
            nm.notify(1, builder.getNotification());
        }
    }

    /**
     * Passes the sender id to the GCM base class and creates one registration helper for this
     * service instance.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        /** 登録 */
        registration = new GCMRegistration();
    }

}
