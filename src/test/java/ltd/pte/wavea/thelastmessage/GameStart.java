/*
 * Robolectric test that starts the game, lets frames run and saves two screenshots. The media
 * provider is installed before Play.start, so every raw sound is already described when the
 * activity loads its sounds. until waits for the title menu to show, and stop ends the run.
 */
package ltd.pte.wavea.thelastmessage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches the manifest's launcher activity as a device would, with Screen playing the
 * device's part and the media decoder answering for the raw sounds. It runs through the splash to
 * the title menu and writes the screen to target/splash.png and target/title.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		// Every media source reports a 150 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		Play play = Play.start();
		play.frames(15);
		play.screen.save(new File("target/splash.png"));
		play.until("the title menu", () -> play.game.menuOverlay.isShown());
		play.frames(20);
		play.screen.save(new File("target/title.png"));
		play.stop();
		System.out.println("title menu shown: " + play.game.menuOverlay.isShown() + "; screens in target/splash.png, target/title.png");
	}
}
