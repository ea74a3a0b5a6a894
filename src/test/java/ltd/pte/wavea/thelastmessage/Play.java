/*
 * Launches TheLastMessage through its launcher intent and wraps it with a Screen that renders
 * frames. It then makes a person's moves on the game: taps, double taps, flings and the Back key.
 * Taps and key presses are followed by a fixed number of frames, while until and untilText advance
 * one frame at a time until a condition holds, failing after 600. Each game gets one Play, and its
 * stop must be called to end the Screen.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as the launcher does, with Screen playing the device, and makes a person's
 * moves on it: taps, double taps, flings and the Back key, one frame at a time.
 */
final class Play {

	/**
	 * The activity under test; tests read and write its fields directly.
	 */
	final TheLastMessage game;
	/**
	 * Created with the game so frames can be drawn and pixels read; stop ends it.
	 */
	final Screen screen;

	private Play(TheLastMessage game) {
		this.game = game;
		screen = new Screen(game);
	}

	static Play start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The manifest's launch target decides which activity starts, so the cast below fails
		// unless that target is TheLastMessage.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return new Play((TheLastMessage) Robolectric.buildActivity(main, launch).setup().get());
	}

	/** A started game without its render thread, on the given script (null keeps the locale's). */
	static TheLastMessage game(String script) {
		// No Screen is made here, so nothing advances by frames; the game changes only through
		// direct calls.
		TheLastMessage game = Robolectric.buildActivity(TheLastMessage.class).setup().get();
		if (script != null) {
			// Replacing scriptBytes and splitting again makes row numbers in the tests count the
			// lines of the given script.
			game.scriptBytes = script.getBytes(StandardCharsets.UTF_8);
			game.splitScript();
		}
		return game;
	}

	/** Runs one record. */
	static void run(TheLastMessage game, String record) {
		// The record runs on the calling thread, with no frame in between.
		game.analyseRecord(record.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the game and waits until the title menu shows. */
	static Play toTitle() throws Exception {
		Play play = start();
		// keyWait shows the menu is ready for input, not just visible.
		play.until("the title menu", () -> play.game.menuOverlay.isShown() && play.game.keyWait);
		return play;
	}

	void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) screen.frame();
	}

	void until(String what, BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each frame, so a condition that already holds costs no
		// frame.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) return;
			screen.frame();
		}
		fail("never reached: " + what);
	}

	/** Waits until the script waits for a tap with this text fully typed. */
	void untilText(String text) throws InterruptedException {
		// Equal text alone is not enough, because the text is set before it has been typed out.
		until("text " + text, () -> game.keyWait && text.equals(game.scriptText.getText())
				&& game.typedCharCount >= text.length());
	}

	private void touch(int action, long down, long at, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		// Events go to sceneView, where the game detects its gestures, rather than to the window.
		game.sceneView.dispatchTouchEvent(event);
		// The event is recycled back to the pool once dispatch has returned.
		event.recycle();
	}

	void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 10, x, y);
		// 25 frames let the tap's effect show before the caller checks.
		frames(25);
	}

	/** A tap low on the screen, under the choice areas. */
	void tap() throws InterruptedException {
		tap(game.displayArea.getWidth() / 2f, game.displayArea.getHeight() * 0.75f);
	}

	void doubleTap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 10, x, y);
		// The second tap comes 100 ms after the first, within the platform's double-tap timeout.
		touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, x, y);
		touch(MotionEvent.ACTION_UP, t + 100, t + 110, x, y);
		frames(25);
	}

	/** A double tap on a point of the 480x800 base screen. */
	void doubleTapBase(float x, float y) throws InterruptedException {
		// Base coordinates are scaled to screen pixels by the game's scaleX and scaleY.
		doubleTap(x * game.scaleX, y * game.scaleY);
	}

	void fling(float dx, float dy) {
		float x = game.displayArea.getWidth() / 2f, y = game.displayArea.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		// Five moves at 10 ms steps spread the distance evenly, so the gesture has a velocity. No
		// frames follow; callers wait on the text instead.
		for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, t, t + 10 * i, x + dx * i / 5, y + dy * i / 5);
		touch(MotionEvent.ACTION_UP, t, t + 60, x + dx, y + dy);
	}

	void back() throws InterruptedException {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(5);
	}

	void stop() {
		screen.stop();
	}
}
