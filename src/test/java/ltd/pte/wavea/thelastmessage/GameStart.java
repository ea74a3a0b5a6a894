package ltd.pte.wavea.thelastmessage;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches the manifest's launcher activity as a device would, and plays the device's
 * part (Screen, and the media decoder's answer for the raw sounds). It runs through the splash to
 * the title menu and writes the screen to target/splash.png and target/title.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		TheLastMessage game = (TheLastMessage) Robolectric.buildActivity(main, launch).setup().get();
		Screen screen = new Screen(game);
		for (int i = 0; i < 15; i++) screen.frame();
		screen.save(new File("target/splash.png"));
		for (int i = 0; i < 300 && !game.menuOverlay.isShown(); i++) screen.frame();
		for (int i = 0; i < 20; i++) screen.frame();
		screen.save(new File("target/title.png"));
		screen.stop();
		System.out.println("title menu shown: " + game.menuOverlay.isShown() + "; screens in target/splash.png, target/title.png");
	}
}
