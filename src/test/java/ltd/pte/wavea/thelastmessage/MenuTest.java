/*
 * Drives the real game through Play, from the title menu into the first script lines, the options
 * panel, the how-to-play pages, sounds and the preference screen. After each move it checks views,
 * script variables, shared preferences and audio state. Each test builds its own Play and keeps it
 * in the play field, so the @After method can stop its Screen. Tests read state straight off
 * TheLastMessage's fields. Preferences the game reads at launch, such as the finished flag or the
 * option radios, are written before Play.toTitle or Play.start is called.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.utility.BitmapCache;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import dg.a.AdManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The title menu, the options panel, the how-to-play panel, sounds and ads.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final int MUSIC = AudioManager.STREAM_MUSIC;
	/**
	 * Set by each test or by its helpers; it stays null in tests that never start a game, so
	 * stop() skips it.
	 */
	private Play play;

	@After
	public void stop() {
		if (play != null) play.stop();
	}

	@Test
	public void titleMenuFadesInWithTheAdsAndItsFirstButtonStartsTheStoryAtN050() throws Exception {
		// Read before the launch so the check below proves exactly one more ad was shown by this
		// start, whatever earlier tests added to the count.
		int ads = AdManager.getShownCount();
		play = Play.toTitle();
		TheLastMessage game = play.game;
		play.until("the banner", () -> game.controller.isVisible());
		assertTrue(game.controller.isStarted() && game.controller.isEnabled());
		assertEquals(ads + 1, AdManager.getShownCount());
		// performClick runs the listener on the test thread; the first text and the menu fade need
		// frames, hence the waits that follow.
		game.menuOverlay.firstButton.performClick();
		play.untilText("You wake up in a quiet room.\nA message waits on the screen.");
		play.until("the menu faded out", () -> game.menuOverlay.getVisibility() == View.INVISIBLE);
		// After the fade, the banner is hidden and disabled and input is unlocked again, so taps
		// reach the story.
		assertFalse(game.controller.isVisible() || game.controller.isEnabled() || game.inputLocked);
	}

	@Test
	public void lockedSecondButtonShowsItsIconAndLeavesTheMenuAndTheThirdQuits() throws Exception {
		play = Play.toTitle();
		MenuButton second = play.game.menuOverlay.secondButton;
		// Child 2 of a MenuButton is its lock icon, shown here because no finished flag is stored.
		ImageView icon = (ImageView) second.getChildAt(2);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// sameAs compares pixels, so this passes only if the icon shows exactly the b2_3 resource
		// as decoded.
		assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(play.game.getResources(), R.drawable.b2_3)));
		second.performClick();
		// Thirty frames give any transition time to start. The menu must still be up, input still
		// locked and the banner still shown, because the button is locked.
		play.frames(30);
		assertTrue(play.game.menuOverlay.isShown() && play.game.inputLocked && play.game.controller.isVisible());
		// R38 stays unset, so the extra branch was never entered.
		assertNull(play.game.scriptVariables.get("R38"));
		play.game.menuOverlay.thirdButton.performClick();
		// isFinishing is already true right after the click, with no frames, so the quit happens
		// inside the listener.
		assertTrue(play.game.isFinishing());
	}

	@Test
	public void secondButtonOnceTheStoryIsFinishedSetsR38AndTakesTheExtraBranch() throws Exception {
		// commit writes synchronously, so the flag is stored before the game reads it at launch.
		prefs().edit().putBoolean("finished", true).commit();
		play = Play.toTitle();
		// Once the story is finished, the lock icon is hidden.
		assertEquals(View.INVISIBLE, play.game.menuOverlay.secondButton.getChildAt(2).getVisibility());
		play.game.menuOverlay.secondButton.performClick();
		play.untilText("Two panes glow above.\nDouble tap one of them.");
		// Script variables are held as strings, so R38 is compared with "5".
		assertEquals("5", play.game.scriptVariables.get("R38"));
	}

	@Test
	public void backKeyOpensOptionsWhoseVolumeBarShowsAndSetsTheMusicVolumeAndBackResumes() throws Exception {
		// Level 7 is set before the options open, so the bar's starting position can be checked
		// against it.
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(MUSIC, 7, 0);
		TheLastMessage game = toOptions();
		SeekBar bar = game.findViewById(R.id.skbar_soundbar);
		assertTrue(game.optionView.isShown() && game.optionOverlay.isShown() && game.touchSuspended);
		// The bar spans the whole music stream range, one step per volume level.
		assertEquals(audio.getStreamMaxVolume(MUSIC), bar.getMax());
		assertEquals(7, bar.getProgress());
		// A D-pad right press moves the SeekBar one step, and its listener writes the new level to
		// the stream: 7 becomes 8.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(8, audio.getStreamVolume(MUSIC));
		// 8 of a maximum of 15 is 53.3 percent, shown as 53 and kept in SoundManager as 0.53.
		assertVolume(53);
		audio.setStreamVolume(MUSIC, 3, 0); // from elsewhere: the poll shows it
		// The change made outside the bar reaches it only as frames pass, so the wait advances
		// frames until the bar reads 3.
		play.until("the poll", () -> bar.getProgress() == 3);
		// The back-to-main link closes the panel and lifts the touch suspension, so the tap below
		// reaches the story and brings up its second text.
		game.findViewById(R.id.txt_backtomain).performClick();
		assertFalse(game.optionView.isShown() || game.touchSuspended);
		play.tap();
		play.untilText("It says: I will come back\nwhen the light turns red.");
	}

	@Test
	public void optionRadiosStoreTheirValueShownAgainAfterARestartAndExitQuits() throws Exception {
		TheLastMessage game = toOptions();
		// Both OFF radios are chosen; their stored values must survive finishing the activity and
		// launching it again.
		game.findViewById(R.id.rb_off).performClick();
		game.findViewById(R.id.push_off).performClick();
		game.findViewById(R.id.txt_exit).performClick();
		play.frames(2);
		assertTrue(game.isFinishing());
		// The old Play is stopped before a new one replaces it, so the @After method only has to
		// stop the second.
		play.stop();
		play = Play.start();
		// The fresh activity checks its radios from the stored preferences, not from anything left
		// by the finished one.
		RadioButton autoSaveOff = play.game.findViewById(R.id.rb_off), pushOff = play.game.findViewById(R.id.push_off);
		assertTrue(autoSaveOff.isChecked() && pushOff.isChecked());
	}

	@Test
	@Config(qualifiers = "ko")
	public void howToPlayOpensInTheLocalesLanguageWalksItsPagesAndCloseGivesTheStoryBack() throws Exception {
		// The ko qualifier makes the panel pick its page bitmaps under the "ko" cache keys checked
		// by assertPage.
		TheLastMessage game = toHowToPlay();
		HowToPlayView panel = game.overlayView;
		assertTrue(panel.isShown() && !game.optionView.isShown());
		assertPage(panel, 1, "ko");
		// On page 1, the previous arrow (child 0 of the row) is hidden.
		assertEquals(View.INVISIBLE, arrow(panel, 0).getVisibility());
		press(arrow(panel, 4));
		assertPage(panel, 2, "ko");
		press(arrow(panel, 0));
		assertPage(panel, 1, "ko");
		String text = game.scriptText.getText();
		// Child 2 of the panel is its close button. The panel must then leave the root layout,
		// recycle the bitmap it held and clear the overlay and suspension flags.
		press(panel.getChildAt(2));
		play.frames(2);
		assertEquals(-1, game.rootLayout.indexOfChild(panel));
		assertTrue(((Bitmap) ReflectionHelpers.getField(panel, "prevDefaultBitmap")).isRecycled());
		assertFalse(game.overlayVisible || game.touchSuspended);
		play.tap();
		// The story text changes after one tap, which shows that touches reach the scene again.
		play.until("the next text", () -> !text.equals(game.scriptText.getText()));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void onAScreenOfTheBaseSizeTheUnscaledImagesOfTheMenuAndHowToPlayStillDraw() throws Exception {
		HowToPlayView panel = toHowToPlay().overlayView;
		// At this size the display area is exactly 480 wide, the base width, so the images are
		// drawn at their own size and paging must still show page 1's cached bitmap.
		assertEquals(480, play.game.displayArea.getWidth());
		press(arrow(panel, 4));
		press(arrow(panel, 0));
		assertPage(panel, 1, "en");
	}

	@Test
	public void soundRecordPlaysItsEffectUnlessMusicIsOff() throws Exception {
		// The provider is called each time a media player opens a source, so the list records
		// every effect opened, in order. A CopyOnWriteArrayList lets entries be added from any
		// thread while the test reads.
		List<DataSource> opened = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return new ShadowMediaPlayer.MediaInfo(150, 0);
		});
		story();
		assertEquals(List.of(raw(R.raw.se01)), opened);
		// Effect 13 opens se13 while effect 14 opens nothing, so only one entry is added.
		SoundEffectPlayer.playSoundEffect(play.game, 13);
		SoundEffectPlayer.playSoundEffect(play.game, 14);
		assertEquals(List.of(raw(R.raw.se01), raw(R.raw.se13)), opened);
		play.stop();
		opened.clear();
		// With music off in the preferences, starting the story opens no source at all.
		prefs().edit().putBoolean("music", false).commit();
		story();
		assertTrue(opened.isEmpty());
	}

	@Test
	public void prefsOpensAsAScreenOfItsOwn() {
		// Prefs must be declared so the package manager resolves it, and it must stay open once
		// set up.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, Prefs.class);
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(Prefs.class, intent).setup().get().isFinishing());
	}

	@Test
	public void pageArrowsStopAtTheFirstAndTheLastPage() throws Exception {
		HowToPlayView panel = toHowToPlay().overlayView;
		// Pressing previous on page 1 keeps page 1.
		press(arrow(panel, 0));
		assertPage(panel, 1, "en");
		// Four presses go from page 1 to page 5, the last one, where the next arrow hides.
		for (int i = 0; i < 4; i++) press(arrow(panel, 4));
		assertPage(panel, 5, "en");
		assertEquals(View.INVISIBLE, arrow(panel, 4).getVisibility());
		assertEquals(View.VISIBLE, arrow(panel, 0).getVisibility());
		// Pressing the hidden next arrow leaves the page at 5.
		press(arrow(panel, 4));
		assertPage(panel, 5, "en");
	}

	@Test
	public void radioListenersWriteOnlyWhenTheCheckedValueDiffersFromTheStoredOne() throws Exception {
		// Play.start is enough here, because the option radios can be found right after launch.
		play = Play.start();
		TheLastMessage game = play.game;
		SharedPreferences prefs = prefs();
		assertFalse(prefs.contains("autosave") || prefs.contains("push")); // showing the defaults wrote nothing
		game.findViewById(R.id.rb_off).performClick();
		game.findViewById(R.id.push_off).performClick();
		assertEquals(2, prefs.getInt("autosave", 0)); // the unchecked ON radios wrote nothing back
		assertFalse(prefs.getBoolean("push", true));
		game.findViewById(R.id.rb_on).performClick();
		game.findViewById(R.id.push_on).performClick();
		// Clicking ON writes 1 for autosave and true for push, so the stored values change in both
		// directions.
		assertEquals(1, prefs.getInt("autosave", 0));
		assertTrue(prefs.getBoolean("push", false));
	}

	@Test
	public void volumePercentageIsTheMusicStreamsShareOfItsMaximumRounded() throws Exception {
		play = Play.start();
		AudioManager audio = (AudioManager) play.game.getSystemService(Context.AUDIO_SERVICE);
		// Pairs of stream level and shown percent on a stream whose maximum is 15: 1/15 is 6.7,
		// shown as 7; 7/15 is 46.7, shown as 47; 0 and 15 give the two ends.
		int[][] cases = { { 0, 0 }, { 1, 7 }, { 7, 47 }, { 15, 100 } };
		for (int[] c : cases) {
			audio.setStreamVolume(MUSIC, c[0], 0);
			// refreshVolumeBar is called directly rather than waiting for frames, so the assertion
			// sees the new level at once.
			play.game.optionView.refreshVolumeBar();
			assertVolume(c[1]);
		}
	}

	/** Starts the story with the title's first button and waits for its first text, typed out. */
	private TheLastMessage story() throws Exception {
		play = Play.toTitle();
		TheLastMessage game = play.game;
		game.menuOverlay.firstButton.performClick();
		// The text is set before it has been typed out, so the wait also needs typedCharCount to
		// reach its length; a tap before then would only complete the text.
		play.until("the first text", () -> game.keyWait && game.scriptText.getText() != null
				&& game.typedCharCount >= game.scriptText.getText().length());
		return game;
	}

	private TheLastMessage toOptions() throws Exception {
		// Back during the story opens the options panel; Play.back already advances five frames.
		story();
		play.back();
		return play.game;
	}

	private TheLastMessage toHowToPlay() throws Exception {
		// The how-to-play link on the options panel opens the panel; three frames let it be added
		// and shown.
		toOptions().findViewById(R.id.txt_htp).performClick();
		play.frames(3);
		return play.game;
	}

	/** In the panel's button row: 0 the previous arrow, 2 the page number, 4 the next arrow. */
	private static View arrow(HowToPlayView panel, int index) {
		// Child 3 of the panel is the button row.
		return ((ViewGroup) panel.getChildAt(3)).getChildAt(index);
	}

	private static void assertPage(HowToPlayView panel, int page, String lang) {
		assertEquals(Integer.toString(page), ((TextView) arrow(panel, 2)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) panel.getChildAt(1)).getDrawable()).getBitmap();
		// assertSame demands the very bitmap instance cached under the page and language key, so
		// the panel must draw from BitmapCache rather than from its own copy.
		assertSame(BitmapCache.get("howtoplay_infoPageBitmapsousa_" + page + "_" + lang), shown);
	}

	private void press(View button) throws InterruptedException {
		// Coordinates are the button's own: dispatchTouchEvent on a view takes them relative to
		// that view, so the centre is half its size.
		float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		play.frames(2);
	}

	private void assertVolume(int percent) {
		assertEquals("Volume " + percent, ((TextView) play.game.findViewById(R.id.txt_soundbar)).getText().toString());
		// SoundManager keeps the level as a fraction in a private static field, so 53 percent is
		// checked as 0.53 within 1e-4.
		assertEquals(percent / 100f, (float) ReflectionHelpers.getStaticField(SoundManager.class, "volume"), 1e-4f);
	}

	private static SharedPreferences prefs() {
		// The same default preferences the game reads, so values put here before a launch are seen
		// by it.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static DataSource raw(int id) {
		// Builds the DataSource the game's player opens for a raw resource, a resource URI of the
		// package ending in the numeric id, so it compares equal to the recorded sources.
		return DataSource.toDataSource("android.resource://ltd.pte.wavea.thelastmessage/" + id);
	}
}
