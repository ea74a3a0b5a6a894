/*
 * Tests the player's moves on the running game and on bare game instances: double taps on choice
 * areas, flings to swipe labels, typed answers in input fields, and the pixels drawn for them. The
 * full-game tests reach a state through Play by tapping and waiting on frames. They then read the
 * rendered screen through Play.screen, along with script variables. The smaller tests build a game
 * on a short script with Play.game, run single records with Play.run and call GestureController
 * directly. Game state changed from the test thread while frames run is changed inside
 * synchronized (play.screen) blocks.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's own moves reaching the script: choices, swipes, typed answers, and what they draw.
 */
@RunWith(RobolectricTestRunner.class)
public class MovesTest {

	/**
	 * Texts the script shows after a pane is looked at and when the hall is reached; tests wait on
	 * them to know where the script stands.
	 */
	private static final String LOOKED = "You looked into the pane.", HALL = "Swipe left, right or down.";
	/**
	 * Colour of an untouched box, used to tell it apart from a darkened one.
	 */
	private static final int ROOM = 0xFF4E342E;

	private Play play;

	@After
	public void stop() {
		if (play != null) play.stop();
	}

	private int pixel(int x, int y) {
		// Pixels are in screen coordinates, not in the 480x800 base coordinates that doubleTapBase
		// takes.
		return play.screen.pixel(x, y);
	}

	private static boolean near(int color, int r, int g, int b) {
		// Allows 2 per channel for blending and rounding, but requires full opacity.
		return Color.alpha(color) == 255 && Math.abs(Color.red(color) - r) <= 2 && Math.abs(Color.green(color) - g) <= 2
				&& Math.abs(Color.blue(color) - b) <= 2;
	}

	/** Whether a pixel above the baseline, right of the left overlay, has this colour. */
	private boolean drawn(int color, int baseline) {
		// Scans x 28 to 89 over the 13 rows ending at the baseline and stops at the first exact
		// match.
		for (int x = 28; x < 90; x++) for (int y = baseline - 12; y <= baseline; y++) if (pixel(x, y) == color) return true;
		return false;
	}

	/** SceneView shows or hides the field by its flag when it redraws the scene. */
	private void redrawWithFlag(int flag) {
		synchronized (play.screen) {
			play.game.inputFields.setVisibleFlag(1, flag);
			play.game.redrawScene = true;
		}
	}

	private void toChoice() throws Exception {
		// The finished flag unlocks the second title button, whose branch holds the pane choice.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("finished", true).commit();
		play = Play.toTitle();
		play.game.menuOverlay.secondButton.performClick();
		play.untilText("Two panes glow above.\nDouble tap one of them.");
		play.tap();
		play.until("the choice", () -> play.game.isChoiceActive());
	}

	private void toHall() throws Exception {
		// Looks at the pane at base (150, 30), then at the one at base (210, 30). The choice comes
		// back after the first look; after the second, the script moves on to the hall.
		toChoice();
		play.doubleTapBase(150, 30);
		play.untilText(LOOKED);
		play.tap();
		play.until("the choice again", () -> play.game.isChoiceActive());
		play.doubleTapBase(210, 30);
		play.untilText(LOOKED);
		play.tap();
		play.untilText(HALL);
	}

	@Test
	public void aChoiceOutlinesItsPaneDarkensItsBoxAndComesBackForTheRest() throws Exception {
		toChoice();
		// Before any pick, box 2 shows the plain room colour.
		assertEquals(ROOM, pixel(5, 100));
		play.doubleTapBase(150, 30);
		play.untilText(LOOKED);
		assertEquals("3", play.game.scriptVariables.get("R3"));
		assertEquals("11", play.game.scriptVariables.get("I2"));
		play.until("the red outline of pane 3", () -> pixel(100, 35) == Color.RED && pixel(80, 20) == Color.RED);
		play.until("box 2 darkened", () -> near(pixel(5, 100), 0x27, 0x1A, 0x17));
		assertEquals(ROOM, pixel(5, 120)); // box 3 is not done
		play.tap();
		// The choice returns with only the two areas not yet done.
		play.until("the choice again", () -> play.game.isChoiceActive() && play.game.touchAreas.size() == 2);
		int row = play.game.scriptAnalysisRow;
		play.doubleTapBase(150, 30); // done already
		play.doubleTapBase(300, 30); // outside the areas
		// Neither double tap ends the choice or moves the script row.
		assertTrue(play.game.isChoiceActive());
		assertEquals(row, play.game.scriptAnalysisRow);
		assertEquals("1", play.game.scriptVariables.get("I3"));
		// I3 goes from 1 to 11 inside the double-tap handling, before any frame.
		play.doubleTapBase(210, 30);
		assertEquals("11", play.game.scriptVariables.get("I3"));
		play.untilText(LOOKED);
		play.tap();
		play.untilText(HALL);
		// The outline follows R3 itself, so setting it under the screen lock moves the outline
		// without a tap.
		synchronized (play.screen) {
			play.game.setVariable("R3", "16"); // the last pane of the lower row
		}
		play.until("the red outline of pane 16", () -> pixel(280, 52) == Color.RED && pixel(300, 70) == Color.RED);
	}

	@Test
	public void flingsLeftRightAndDownReachTheirTargets() throws Exception {
		toHall();
		// Each fling starts at the middle, one third down the screen, and moves 200 pixels one
		// way.
		play.fling(-200, 0);
		play.untilText("You went left.");
		TheLastMessage.jumpToLabel(play.game, "HALL"); // back, as the menu jumps
		play.untilText(HALL);
		play.fling(200, 0);
		play.untilText("You went right.");
		TheLastMessage.jumpToLabel(play.game, "HALL");
		play.untilText(HALL);
		play.fling(0, 200);
		play.untilText("You went down.");
	}

	@Test
	public void aRightAnswerOpensTheDoorAndAWrongOrEmptyOneStays() throws Exception {
		toHall();
		play.fling(0, 200);
		play.untilText("You went down.");
		play.tap();
		String door = "The door asks for a word.\nType it and tap the screen.";
		play.untilText(door);
		play.tap();
		// The field is created only once the script reaches it, so the wait polls for an EditText
		// under the id that slot 1 holds.
		play.until("the field", () -> play.game.findViewById(play.game.inputFields.getViewId(1)) instanceof EditText);
		EditText field = play.game.findViewById(play.game.inputFields.getViewId(1));
		// R19 holds the field's view id as a string, and the field sits in the container with id
		// 222.
		assertEquals("" + field.getId(), play.game.scriptVariables.get("R19"));
		assertEquals(222, ((View) field.getParent()).getId());
		// Flag 1 hides the field when the scene redraws; flag 0 shows it again.
		redrawWithFlag(1);
		play.until("the field hidden", () -> field.getVisibility() == View.GONE);
		redrawWithFlag(0);
		play.until("the field shown", () -> field.getVisibility() == View.VISIBLE);
		// An empty word and a wrong word both leave the text, the tap wait and the field in place.
		for (String wrong : new String[] { "", "close" }) {
			field.setText(wrong);
			play.tap();
			assertEquals(door, play.game.scriptText.getText());
			assertTrue(play.game.keyWait && field.getParent() != null);
		}
		// The right word moves the script on, removes the field from its parent and resets slot
		// 1's view id to 0.
		field.setText("open");
		play.tap();
		play.untilText("The door opens.");
		assertNull(field.getParent());
		assertEquals(0, play.game.inputFields.getViewId(1));
	}

	@Test
	public void theMarkerAndTheTextListsAreDrawnWhereTheScriptPutsThem() throws Exception {
		play = Play.toTitle();
		play.game.menuOverlay.firstButton.performClick();
		play.untilText("You wake up in a quiet room.\nA message waits on the screen.");
		// red at alpha 200 over the room, at base 440..480 x 140..180
		play.until("the marker", () -> near(pixel(300, 85), 217, 11, 10) && near(pixel(319, 105), 217, 11, 10));
		assertEquals(ROOM, pixel(290, 85));
		// Lists 1 to 3 are each found above their own baseline in their own colour.
		play.until("lists 1 to 3", () -> drawn(0xFFFFFF00, 376) && drawn(Color.WHITE, 394) && drawn(0xFF80FF80, 411));
		play.tap(); // the next page is locked by an order 6 image: lists 4 and 5 only
		play.untilText("It says: I will come back\nwhen the light turns red.");
		play.until("lists 4 and 5", () -> drawn(0xFFC8C8FF, 440) && drawn(0xFFFFC8C8, 458));
		// List 1 is gone on the new page.
		assertFalse(drawn(0xFFFFFF00, 376));
	}

	@Test
	public void anAnswerIsOneOfTheWordsBeforeTheSlashWithoutBlanks() {
		InputFieldManager fields = Play.game("scene,a").inputFields;
		// Options are the comma-separated words before the slash, with blanks and tabs trimmed;
		// the text after the slash is never an option.
		fields.putField(1, "open, door/the word is open", 10);
		assertTrue(fields.hasOption(1, "open") && fields.hasOption(1, "door"));
		assertFalse(fields.hasOption(1, "the word is open") || fields.hasOption(1, " door") || fields.hasOption(1, ""));
		fields.putField(2, ",a, b\t/c", 10); // a leading comma
		assertTrue(fields.hasOption(2, "a") && fields.hasOption(2, "b"));
		assertFalse(fields.hasOption(2, "c"));
		// A lone comma, an empty string and the unset slot 5 give no option, so an empty answer
		// never matches.
		fields.putField(3, ",", 10);
		fields.putField(4, "", 10);
		assertFalse(fields.hasOption(3, ",") || fields.hasOption(4, "open") || fields.hasOption(5, "open"));
	}

	@Test
	public void aDoubleTapPicksAnOpenAreaUpToItsEdgesAboveTheJudgeLine() {
		TheLastMessage game = Play.game("scene,a\nlabel,g149\nwait\nwait\nwait");
		// The picked area spans base x 120 to 180 and y 0 to 60, scaled to the screen. Its edges
		// count, and the next float past any edge misses.
		float left = 120 * game.scaleX, right = left + 60 * game.scaleX, bottom = 60 * game.scaleY;
		assertEquals("3", pick(game, "1", left, 0));
		assertEquals("11", game.scriptVariables.get("I2"));
		assertEquals(1, game.scriptAnalysisRow); // g149
		assertEquals(2, game.returnRow);
		// An I2 of 9 still counts as open, and the bottom-right corner is inside the area.
		assertEquals("3", pick(game, "9", right, bottom));
		assertNull(pick(game, "1", Math.nextDown(left), 0));
		assertNull(pick(game, "1", Math.nextUp(right), 10));
		assertNull(pick(game, "1", 100, Math.nextUp(bottom)));
		assertNull(pick(game, "0", 100, 10)); // not open
		assertNull(pick(game, "10", 100, 10)); // done
		int line = Math.round(120 * game.scale); // below it a double tap is a single tap
		// At the judge line itself a double tap still picks, giving 5; one float lower, nothing is
		// picked.
		assertEquals("5", pick(game, "1", 10, line));
		assertNull(pick(game, "1", 10, Math.nextUp((float) line)));
		Play.run(game, "text,typing"); // there the second tap shows the whole text, as a tap does
		new GestureController(game, game, null).onDoubleTapEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, line + 1, 0));
		// "typing" has 6 characters, so a count of 6 means the whole text was shown.
		assertEquals(6, game.typedCharCount);
	}

	@Test
	public void swipesAreBlockedByR39AndWhileThePageChanges() {
		TheLastMessage game = Play.game("scene,a\nlabel,SL\nlabel,SR\nwait\nwait");
		// Registers a left swipe to SL (row 1) and a right swipe to SR (row 2), rows counted from
		// the scene line as 0.
		for (String r : new String[] { "swipe,left,SL", "swipe,right,SR", "image,main,bg_room,0,0,0,0" }) Play.run(game, r);
		game.scriptAnalysisRow = 3;
		// R39 set to 1 blocks swipes: the row stays 3 and no page change starts.
		game.setVariable("R39", "1");
		fling(game, -1);
		assertEquals(3, game.scriptAnalysisRow);
		assertFalse(game.pageChanging);
		game.setVariable("R39", "0");
		// With R39 set to 0, the left fling jumps to SL and locks further swipes until the page
		// has changed.
		fling(game, -1);
		assertEquals(1, game.scriptAnalysisRow);
		assertTrue(game.pageChanging && game.swipeLocked);
		// The right fling is refused while the page changes, so the row does not move.
		fling(game, 1);
		assertEquals(1, game.scriptAnalysisRow);
		// the new page is drawn: SceneView posts the reset
		game.sceneView.onDraw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		assertNull(game.pendingRunnable);
		assertTrue(game.pageChanging);
		// Running the main looper's queue performs the posted reset, which clears both flags.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.pageChanging || game.swipeLocked);
		// Once unlocked, the right fling reaches SR.
		fling(game, 1);
		assertEquals(2, game.scriptAnalysisRow);
	}


	/** Areas 2 (up) and 4 (across the judge line), I2 as given, a double tap: R3 after. */
	private static String pick(TheLastMessage game, String i2, float x, float y) {
		// R3 is removed first, so a null result means this double tap picked nothing.
		game.scriptVariables.remove("R3");
		game.setVariable("I2", i2);
		game.setVariable("I4", "1");
		game.scriptAnalysisRow = 3;
		Play.run(game, "choice,2,120,60,0,60,up,4,0,480,100,200,low");
		// The double tap goes straight to the handler, with no gesture detector or frames in
		// between.
		new GestureController(game, game, null).onDoubleTapEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return game.scriptVariables.get("R3");
	}

	private static void fling(TheLastMessage game, int dir) {
		// A 200-pixel horizontal move over 60 ms with a velocity of 3000 the same way; dir -1 goes
		// left, 1 right.
		new GestureController(game, game, null).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0),
				MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 160 + 200 * dir, 100, 0), 3000 * dir, 0);
	}
}
