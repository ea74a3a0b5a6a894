/*
 * Runs a started game under Robolectric as a device would. It wraps a bitmap in a SurfaceHolder,
 * so the game's render thread draws into memory, and it steps the main looper in 16 ms frames
 * while drawing the window's views. The constructor hands this holder to the game and reports the
 * surface as created. Tests then call frame repeatedly, read pixels or save a shot, and end with
 * stop. The render thread and the readers share the bitmap by synchronizing on the holder itself.
 */
package ltd.pte.wavea.thelastmessage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for a started game: a SurfaceHolder over a Bitmap that the render thread
 * draws on, the window drawn over it, and the main looper run one frame at a time.
 */
final class Screen implements SurfaceHolder {

	final TheLastMessage game;
	final Bitmap surface;

	Screen(TheLastMessage game) {
		this.game = game;
		// The surface takes the size of game.displayArea, so the pixel coordinates the tests use
		// are in that space.
		surface = Bitmap.createBitmap(game.displayArea.getWidth(), game.displayArea.getHeight(), Bitmap.Config.ARGB_8888);
		// The holder is assigned before surfaceCreated, so the game already holds it when the
		// scene view is told the surface exists.
		game.surfaceHolder = this;
		game.sceneView.surfaceCreated(this);
	}

	/** One frame of 16 ms: the main looper runs what is due and the window is drawn. */
	void frame() throws InterruptedException {
		// The real sleep gives the other threads wall time to run. idleFor then moves
		// Robolectric's clock by the same 16 ms and runs every main-looper task due by then.
		Thread.sleep(16);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		// The window is drawn onto a throwaway bitmap, so pixel never sees the views, only what
		// the render thread drew. Only save composites the two.
		drawWindow(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Draws the window at the looper's time, as the device's view root does. Robolectric runs the
	 * views' animations itself and clears them when they end, so a view removed at the end of its
	 * animation is dropped here instead of on the next drawn frame.
	 */
	private void drawWindow(Canvas canvas) {
		Object attachInfo = ReflectionHelpers.getField(game.rootLayout, "mAttachInfo");
		// With Robolectric's paused looper, uptimeMillis is the simulated clock, so view
		// animations compute their progress from the frame's time.
		ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		game.rootLayout.clearDisappearingChildren();
		game.rootLayout.draw(canvas);
	}

	/** A pixel of a whole frame: the render thread draws under the holder's lock. */
	int pixel(int x, int y) {
		synchronized (this) {
			return surface.getPixel(x, y);
		}
	}

	/** Writes the surface with the window over it. */
	void save(File file) throws Exception {
		Bitmap shot = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		synchronized (this) {
			// Copying under the lock keeps a half-drawn frame out of the shot. The window is drawn
			// afterwards, outside the lock.
			canvas.drawBitmap(surface, 0, 0, null);
		}
		drawWindow(canvas);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The surface goes, and the render thread with it. */
	void stop() {
		game.sceneView.surfaceDestroyed(this);
	}

	/**
	 * No lock is taken here: callers must synchronize on this holder themselves.
	 * unlockCanvasAndPost does nothing because drawing already went straight into the bitmap.
	 */
	@Override public Canvas lockCanvas() { return new Canvas(surface); }
	/**
	 * The dirty rectangle is ignored and the canvas always covers the whole surface.
	 */
	@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
	@Override public void unlockCanvasAndPost(Canvas canvas) { }
	@Override public void addCallback(Callback callback) { }
	@Override public void removeCallback(Callback callback) { }
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) { }
	@Override public void setFixedSize(int width, int height) { }
	@Override public void setSizeFromLayout() { }
	@Override public void setFormat(int format) { }
	@Override public void setKeepScreenOn(boolean screenOn) { }
	@Override public Rect getSurfaceFrame() { return new Rect(0, 0, surface.getWidth(), surface.getHeight()); }
	@Override public Surface getSurface() { return null; }
}
