/*
 * Tests push handling in GCMIntentService against a local PushServer, along with the push radio in
 * the options panel. Before each test a PushServer is started on a free port and its address is
 * put in the push.server system property, which decides where registration requests go; tokens()
 * shows which ids the server holds. Intents are handed straight to onHandleIntent, so
 * registration, unregistration, errors and messages are handled on the test thread. Server
 * requests end on other threads and are awaited. Notifications are read from the
 * NotificationManager shadow, and sounds from the media player provider.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pushserver.PushServer;

/**
 * Push messages: the push system's intents to GCMIntentService, the push server stand-in, and the options' push switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Action for registration intents; which extra is given decides whether it registers,
	 * unregisters or reports an error.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The service's registration store: PUSH_REGID holds the id, and PUSH_REGISTERED whether the
	 * server has it.
	 */
	private final SharedPreferences reg = app.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Every DataSource a media player opened, in order.
	 */
	private final List<DataSource> played = new ArrayList<>();
	private final Locale locale = Locale.getDefault();
	private PushServer server;
	private GCMIntentService service;
	private Play play;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back with getPort.
		server = new PushServer(0);
		server.start();
		System.setProperty("push.server", "http://127.0.0.1:" + server.getPort());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		// create runs onCreate; intents are then handed to onHandleIntent directly rather than
		// through the service's worker.
		service = Robolectric.buildIntentService(GCMIntentService.class).create().get();
	}

	@After
	public void stop() {
		if (play != null) play.stop();
		server.stop();
		System.clearProperty("push.server");
		Locale.setDefault(locale);
	}

	private void deliver(Intent intent) {
		// onHandleIntent is protected, so it is called by reflection; it runs synchronously.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
	}

	private void deliver(String key, String value) {
		deliver(new Intent(REGISTRATION).putExtra(key, value));
	}

	/** Delivers a message; the interrupt ends the hook's random wait at once. */
	private int message(String id, String sound) {
		// Clearing earlier notifications makes the returned count only what this delivery posted:
		// 1 for a new id, 0 for a repeat.
		nm.cancelAll();
		Thread.currentThread().interrupt();
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("url", "https://example.com/" + id)
				.putExtra("en", "{\"ticker\":\"T\",\"title\":\"News\",\"text\":\"Hello\"}")
				.putExtra("ja", "{\"ticker\":\"J\",\"title\":\"お知らせ\",\"text\":\"こんにちは\"}").putExtra("sound", sound));
		return shadowOf(nm).getAllNotifications().size();
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 200 tries, about 10 seconds, then asserts with a message
		// naming what never happened.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	private BooleanSupplier registered(boolean flag) {
		// The key must be present; the default of !flag makes a missing key never match.
		return () -> reg.contains("PUSH_REGISTERED") && reg.getBoolean("PUSH_REGISTERED", !flag) == flag;
	}

	@Test
	public void registrationStoresTheIdAndTheServerHoldsIt() throws Exception {
		deliver("registration_id", "id-1");
		// The id is stored at once, while the server request and the flag come later and are
		// awaited.
		assertEquals("id-1", reg.getString("PUSH_REGID", null));
		await("the server holds the id", () -> server.tokens().contains("id-1"));
		await("the flag stored", registered(true));
	}

	@Test
	public void unregistrationStoresUnregidAndTheServerDropsTheId() throws Exception {
		deliver("registration_id", "id-1");
		await("registered", registered(true));
		deliver("unregistered", "id-1");
		// UNREGID replaces the stored id.
		assertEquals("UNREGID", reg.getString("PUSH_REGID", null));
		await("the server drops the id", () -> server.tokens().isEmpty());
		await("the flag stored false", registered(false));
	}

	@Test
	public void anErrorIsLoggedAndChangesNothing() {
		deliver("error", "SERVICE_NOT_AVAILABLE");
		// Only the log line shows the error; the store stays empty.
		assertEquals("onError errorId:SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
		assertFalse(reg.contains("PUSH_REGID"));
	}

	@Test
	public void aMessagePostsOneNotificationWithSoundAndItsRepeatNone() {
		assertEquals(1, message("m1", "1"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("T", n.tickerText.toString());
		assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Bitmap icon = n.getLargeIcon().getBitmap(), push = BitmapFactory.decodeResource(app.getResources(), R.drawable.push);
		// The large icon may be resized, so the push drawable is scaled to its size before the
		// pixels are compared.
		assertTrue(Bitmap.createScaledBitmap(push, icon.getWidth(), icon.getHeight(), true).sameAs(icon));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.com/m1", open.getDataString());
		Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.push_sound);
		assertEquals(List.of(DataSource.toDataSource(app, sound)), played);
		// The same id again posts nothing and plays nothing, so played keeps one entry.
		assertEquals(0, message("m1", "1"));
		assertEquals(1, played.size());
	}

	@Test
	public void thePushOptionDeletesAndAddsTheStoredId() throws Exception {
		// With an id stored, the push radio starts checked ON.
		reg.edit().putString("PUSH_REGID", "id-9").commit();
		play = Play.toTitle();
		play.game.menuOverlay.firstButton.performClick();
		play.back();
		assertEquals(View.VISIBLE, play.game.optionView.getVisibility());
		RadioButton on = play.game.optionView.findViewById(R.id.push_on), off = play.game.optionView.findViewById(R.id.push_off);
		assertTrue(on.isChecked());
		off.performClick();
		// OFF asks the server to drop the id; the flag turns false once the request ends.
		await("deleted", registered(false));
		on.performClick();
		await("the server gains the id", () -> server.tokens().contains("id-9"));
		await("stored", registered(true));
		off.performClick();
		await("the server loses the id", () -> server.tokens().isEmpty());
		await("stored false", registered(false));
		// isPushEnabled follows the last choice made.
		assertFalse(TheLastMessage.isPushEnabled(app));
	}

	@Test
	public void everyReceivedIdIsKeptSoAnyRepeatPostsNothingBesideASiblingAppsList() throws Exception {
		// Installs a second package whose own PUSH_MESSAGE_ID list holds x, reached through
		// createPackageContext.
		PackageInfo sibling = new PackageInfo();
		sibling.packageName = "ltd.pte.wavea.sibling";
		sibling.applicationInfo = new ApplicationInfo();
		sibling.applicationInfo.packageName = sibling.packageName;
		sibling.applicationInfo.dataDir = app.getDir("sibling", 0).getPath();
		shadowOf(app.getPackageManager()).installPackage(sibling);
		app.createPackageContext(sibling.packageName, 0).getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE).edit()
				.putString("MESSAGE_ID_LIST", "[\"x\"]").commit();
		assertEquals(1, message("a", "0"));
		assertEquals(1, message("b", "0"));
		// Repeats of a and b post nothing, and x posts nothing because the sibling's list already
		// holds it.
		assertEquals(0, message("a", "0"));
		assertEquals(0, message("b", "0"));
		assertEquals(0, message("x", "0"));
		// This app's list keeps only the ids it posted, in order; x is not copied into it.
		assertEquals("[\"a\",\"b\"]", app.getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE).getString("MESSAGE_ID_LIST", null));
	}

	@Test
	public void aJapaneseLocaleShowsTheJapaneseMessage() {
		Locale.setDefault(Locale.JAPAN);
		assertEquals(1, message("m2", "0"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("J", n.tickerText.toString());
		assertEquals("お知らせ", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("こんにちは", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aMessageWithNeitherUrlNorSoundStillPostsItsNotification() {
		Thread.currentThread().interrupt();
		// Only the id is given: no url, no texts for any locale and no sound extra.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", "n1"));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertTrue(played.isEmpty());
	}

	@Test
	public void silentAndVibrateRingerModesOrSoundZeroPlayNothing() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes play nothing even with sound 1, and normal mode with sound 0
		// plays nothing either.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(1, message("s1", "1"));
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(1, message("s2", "1"));
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertEquals(1, message("s3", "0"));
		assertTrue(played.isEmpty());
	}

	@Test
	public void aServerAnsweringOtherThan200OrNoServerLeavesTheFlag() throws Exception {
		reg.edit().putBoolean("PUSH_REGISTERED", true).commit();
		// An unknown path makes the server answer with something other than 200, so the flag stays
		// true.
		System.setProperty("push.server", "http://127.0.0.1:" + server.getPort() + "/none");
		settle(() -> deliver("unregistered", "id-1"));
		assertTrue(registered(true).getAsBoolean());
		reg.edit().putBoolean("PUSH_REGISTERED", false).commit();
		int closed;
		// The port comes from a socket closed at once, so nothing listens on it and the connection
		// fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("push.server", "http://127.0.0.1:" + closed);
		settle(() -> deliver("registration_id", "id-1"));
		assertTrue(registered(false).getAsBoolean());
		assertTrue(server.tokens().isEmpty());
	}

	/** Runs the delivery, then waits for the threads it started (the request's) to end. */
	private static void settle(Runnable delivery) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		delivery.run();
		// Any thread that appeared during the delivery is joined for up to 10 seconds, so the flag
		// is checked only after the request has ended.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t)) t.join(10000);
	}
}
