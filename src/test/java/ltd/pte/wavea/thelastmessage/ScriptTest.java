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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the script engine rests on, run record by record on a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(locale);
	}

	private static TheLastMessage game(String script) {
		TheLastMessage game = Robolectric.buildActivity(TheLastMessage.class).setup().get();
		if (script != null) {
			game.scriptBytes = script.getBytes(StandardCharsets.UTF_8);
			game.splitScript();
		}
		return game;
	}

	private static void run(TheLastMessage game, String record) {
		game.analyseRecord(record.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theScriptOfTheLocalesLanguageIsSplitIntoRows() {
		TheLastMessage game = game(null);
		assertEquals("en", game.language);
		assertEquals(71, game.scriptRowRanges.length);
		assertEquals("scene,title", new String(game.readScriptBytes(game.scriptRowRanges[0][0], game.scriptRowRanges[0][1]), StandardCharsets.UTF_8));
		Locale.setDefault(Locale.JAPAN);
		assertEquals("ja", game(null).language);
		Locale.setDefault(Locale.FRANCE);
		assertEquals("en", game(null).language);

		game = game("scene,a\r\nlabel,L\r\n\r\nend");
		assertEquals(4, game.scriptRowRanges.length);
		assertArrayEquals(new int[] { 9, 7 }, game.scriptRowRanges[1]);
		assertArrayEquals(new int[] { 18, 0 }, game.scriptRowRanges[2]);
		assertArrayEquals(new int[] { 20, 3 }, game.scriptRowRanges[3]);
		assertEquals(1, (int) game.labels.get("L"));
		game.loadSceneList();
		assertArrayEquals(new int[] { 0 }, game.sceneArray);
	}

	@Test
	public void jumpsGoToTheLabelAndReturnToTheRowAChoiceCameFrom() {
		TheLastMessage game = game("scene,a\nlabel,A\nlabel,B\nwait\nwait\nwait");
		game.keyWait = true;
		run(game, "jump,B");
		assertEquals(2, game.scriptAnalysisRow);
		assertFalse(game.keyWait);
		run(game, "jump,nowhere");
		assertEquals(2, game.scriptAnalysisRow);
		game.jumpTo("A", 4);
		assertEquals(1, game.scriptAnalysisRow);
		run(game, "return");
		assertEquals(4, game.scriptAnalysisRow);
	}

	@Test
	public void ifJumpsOnlyWhenTheVariableEqualsTheValue() {
		TheLastMessage game = game("scene,a\nlabel,A\nwait\nwait");
		run(game, "if,R38,5,A");
		assertEquals(-1, game.scriptAnalysisRow);
		game.SystemToUser("R38", "4");
		run(game, "if,R38,5,A");
		assertEquals(-1, game.scriptAnalysisRow);
		game.SystemToUser("R38", "5");
		run(game, "if,R38,5,A");
		assertEquals(1, game.scriptAnalysisRow);
	}

	@Test
	public void theEndStoresTheFinishedStoryAndClosesTheGame() {
		TheLastMessage game = game("scene,a\nend\nwait");
		assertFalse(TheLastMessage.access$1300(game));
		game.scriptAnalysisRow = 1;
		run(game, "end");
		assertTrue(game.scriptPaused && game.exitLoop);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(TheLastMessage.access$1300(game));
	}

	@Test
	public void theScriptNeverRunsPastItsLastRow() {
		TheLastMessage game = game("scene,a\ntext,x\nset,A,1");
		game.scriptAnalysisRow = 1;
		run(game, "text,x");
		assertFalse(game.scriptPaused);
		game.scriptAnalysisRow = 2;
		run(game, "set,A,1");
		assertTrue(game.scriptPaused && game.exitLoop);
		game.refresh(); // closing a panel does not start it again
		assertTrue(game.scriptPaused);
	}
}
