/*
 * Plays the bundled script the way a person would, using Play: start or toTitle, frames, until and
 * untilText to wait for a state, and tap for input. Assertions read the game's fields and the
 * pixels the render thread drew, through Screen. Each test keeps its Play in a field, so the After
 * method can stop it even when the test fails.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start and its story, played from the script as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	private Play play;

	@After
	public void stop() {
		// play stays null when a test fails before assigning it, and the check keeps cleanup from
		// throwing on top of that failure.
		if (play != null) play.stop();
	}

	@Test
	public void startsWithTheSplashThenTheTitleMenuOverTheFirstScene() throws Exception {
		play = Play.start();
		play.frames(5);
		// The last child of rootLayout is the view drawn on top.
		View splash = play.game.rootLayout.getChildAt(play.game.rootLayout.getChildCount() - 1);
		assertTrue(splash instanceof SplashView);
		Drawable image = splash.getBackground(); // a portrait screen shows the portrait image
		// The portrait check compares the drawable's intrinsic height with its width.
		assertTrue(image.getIntrinsicHeight() > image.getIntrinsicWidth());
		play.until("the title menu", () -> play.game.menuOverlay.isShown() && play.game.keyWait);
		// Written as 0 against the count minus 4: exactly four children remain once the splash
		// view is removed.
		assertEquals(0, play.game.rootLayout.getChildCount() - 4); // the splash is gone
		assertTrue(play.game.inputLocked);
		assertEquals("bg_title", play.game.bitmapsToDrawFiltered.first().getName());
		assertEquals(0xff283593, play.screen.pixel(5, 200));
	}

	@Test
	public void aSceneDrawsItsImagesByLayerWithItsTextTypedOver() throws Exception {
		play = Play.toTitle();
		play.game.menuOverlay.firstButton.performClick();
		play.untilText("You wake up in a quiet room.\nA message waits on the screen.");
		// A few more frames let the render thread draw the scene after the text is set.
		play.frames(3);
		assertEquals(0xff4e342e, play.screen.pixel(160, 294)); // bg_room, the main image
		assertEquals(0xff4db6ac, play.screen.pixel(13, 294)); // ov_left over it
		assertEquals(0xffba68c8, play.screen.pixel(307, 294)); // ov_right over it
		boolean typed = false;
		// The loop scans the strip x 0–319, y 70–99. A single opaque white pixel there is enough
		// to show that text was drawn.
		for (int x = 0; x < 320; x++) for (int y = 70; y < 100; y++) typed |= play.screen.pixel(x, y) == 0xffffffff;
		assertTrue(typed);
	}

	@Test
	public void tapsWalkTheStoryToItsEndWhichClosesTheGame() throws Exception {
		play = Play.toTitle();
		play.game.menuOverlay.firstButton.performClick();
		play.until("the first text typing", () -> play.game.scriptText.getText() != null);
		String first = play.game.scriptText.getText();
		play.tap(); // shows the whole text at once
		// The first tap ends the typing: typedCharCount reaches the full length and the game waits
		// for a key.
		assertEquals(first.length(), play.game.typedCharCount);
		assertTrue(play.game.keyWait);
		play.tap();
		play.untilText("It says: I will come back\nwhen the light turns red.");
		// R10 is set by the script between the first text and this one.
		assertEquals("1", play.game.scriptVariables.get("R10"));
		play.tap();
		play.untilText("The story ends here.\nThank you for reading.");
		// The last text alone does not close the game; only the tap after it does.
		assertFalse(play.game.isFinishing());
		play.tap();
		play.until("the end", () -> play.game.isFinishing());
		// The end of the story records a "finished" flag in the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(play.game).getBoolean("finished", false));
	}
}
