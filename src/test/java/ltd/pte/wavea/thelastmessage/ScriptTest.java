/*
 * Checks the script engine's rules on games built by Play.game, mostly from a short script passed
 * inline. A null script instead loads the bundled script of the locale's language. Single records
 * are run with Play.run, and each test checks the row pointer (scriptAnalysisRow), the keyWait,
 * scriptPaused and exitLoop flags, and variables. One test changes the default locale, so every
 * test restores it afterwards.
 */
package ltd.pte.wavea.thelastmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the script engine rests on, run record by record on a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the default locale as each test
	 * began.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(locale);
	}

	@Test
	public void theScriptOfTheLocalesLanguageIsSplitIntoRows() {
		TheLastMessage game = Play.game(null);
		assertEquals("en", game.language);
		assertEquals(71, game.scriptRowRanges.length);
		// Each scriptRowRanges entry is {start byte, length}, so row 0 decodes to the bundled
		// script's first record.
		assertEquals("scene,title", new String(game.readScriptBytes(game.scriptRowRanges[0][0], game.scriptRowRanges[0][1]), StandardCharsets.UTF_8));
		Locale.setDefault(Locale.JAPAN);
		assertEquals("ja", Play.game(null).language);
		Locale.setDefault(Locale.FRANCE);
		// French has no script of its own, so the language falls back to en.
		assertEquals("en", Play.game(null).language);

		game = Play.game("scene,a\r\nlabel,L\r\n\r\nend");
		assertEquals(4, game.scriptRowRanges.length);
		// "scene,a\r\n" is 9 bytes, so row 1 starts at 9. "label,L" is 7 long, and the CRLF is
		// left out of every length.
		assertArrayEquals(new int[] { 9, 7 }, game.scriptRowRanges[1]);
		// The empty line still counts as a row: 16 + 2 = 18, with length 0. The next row starts at
		// 20.
		assertArrayEquals(new int[] { 18, 0 }, game.scriptRowRanges[2]);
		assertArrayEquals(new int[] { 20, 3 }, game.scriptRowRanges[3]);
		// labels maps a label name to its row index, here row 1.
		assertEquals(1, (int) game.labels.get("L"));
		game.loadSceneList();
		// sceneArray holds the row of each scene record; the only one is row 0.
		assertArrayEquals(new int[] { 0 }, game.sceneArray);
	}

	@Test
	public void jumpsGoToTheLabelAndReturnToTheRowAChoiceCameFrom() {
		TheLastMessage game = Play.game("scene,a\nlabel,A\nlabel,B\nwait\nwait\nwait");
		game.keyWait = true;
		Play.run(game, "jump,B");
		// jump,B moves to B's label row, 2, and also clears keyWait.
		assertEquals(2, game.scriptAnalysisRow);
		assertFalse(game.keyWait);
		Play.run(game, "jump,nowhere");
		// An unknown label leaves the row where it was, with no error.
		assertEquals(2, game.scriptAnalysisRow);
		// Row 4 is kept as the return row, and the row pointer moves to A's label at row 1.
		game.jumpTo("A", 4);
		assertEquals(1, game.scriptAnalysisRow);
		Play.run(game, "return");
		assertEquals(4, game.scriptAnalysisRow);
	}

	@Test
	public void ifJumpsOnlyWhenTheVariableEqualsTheValue() {
		TheLastMessage game = Play.game("scene,a\nlabel,A\nwait\nwait");
		Play.run(game, "if,R38,5,A");
		// The row stays -1 when no jump happens, whether R38 is unset or holds a different value.
		assertEquals(-1, game.scriptAnalysisRow);
		game.setVariable("R38", "4");
		Play.run(game, "if,R38,5,A");
		assertEquals(-1, game.scriptAnalysisRow);
		game.setVariable("R38", "5");
		Play.run(game, "if,R38,5,A");
		assertEquals(1, game.scriptAnalysisRow);
	}

	@Test
	public void theEndStoresTheFinishedStoryAndClosesTheGame() {
		TheLastMessage game = Play.game("scene,a\nend\nwait");
		assertFalse(TheLastMessage.isStoryFinished(game));
		game.scriptAnalysisRow = 1;
		Play.run(game, "end");
		assertTrue(game.scriptPaused && game.exitLoop);
		// The game closes only after the main looper runs its posted tasks. The finished story is
		// stored by then.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(TheLastMessage.isStoryFinished(game));
	}

	@Test
	public void theScriptNeverRunsPastItsLastRow() {
		TheLastMessage game = Play.game("scene,a\ntext,x\nset,A,1");
		game.scriptAnalysisRow = 1;
		Play.run(game, "text,x");
		// Row 1 is not the last row, so running it leaves the script going.
		assertFalse(game.scriptPaused);
		game.scriptAnalysisRow = 2;
		Play.run(game, "set,A,1");
		// Running row 2, the last one, pauses the script and ends the loop.
		assertTrue(game.scriptPaused && game.exitLoop);
		game.refresh(); // closing a panel does not start it again
		assertTrue(game.scriptPaused);
	}
}
