/*
 * Paces a loop to 120 frames per second by keeping a lag: the wall time since the previous
 * isFrameDue call, minus one frame interval.
 */
package ltd.pte.wavea.thelastmessage;

/**
 * フレームレートを固定するために使うクラスです。
 */


final class FrameRateLimiter {

	private long lastTime;
	private double interval;
	private double lag;
	private int fps = 120;

	/**
	 * コンストラクタ
	 */
	public FrameRateLimiter() {
		resetTiming();
	}

	private void resetTiming() {
		interval = 1.0/fps;
		lastTime = System.currentTimeMillis();
		lag = 0.0;
	}

	/**
	 * 経過時間を計測し、早すぎる場合は次のフレームまで待機します。
	 * 遅れが1フレーム以内のときは false を返します。
	 */
	public final boolean isFrameDue() {
		boolean due = true;
		long t = System.currentTimeMillis();
		long elapsed = t - lastTime;
		lastTime = t;
		lag += elapsed/1000.0;
		lag -= interval;
		if (lag > 0) {
			// Example: the interval is about 8.3 ms, so a 20 ms gap leaves a lag of about 11.7 ms.
			// That is more than one frame, so timing resets and the frame counts as due.
			if (lag > interval) {
				resetTiming();
			} else {
				due = false;
			}
		} else {
			try {
				Thread.sleep((long)(-lag*1000.0));
			} catch (InterruptedException e) {
			}
		}
		return due;
	}


}
