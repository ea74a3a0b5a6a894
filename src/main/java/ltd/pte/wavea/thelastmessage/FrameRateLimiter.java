package ltd.pte.wavea.thelastmessage;

/**
 * フレームレートを固定するために使うクラスです。
 */


final class FrameRateLimiter {

	private long lt;
	private double interval;
	private double d;
	/**
	 * At 120 fps the interval is about 8.3 ms.
	 */
	private int fps = 120;

	/**
	 * コンストラクタ
	 */
	public FrameRateLimiter() {
		resetTiming();
	}

	private void resetTiming() {
		interval = 1.0/(double)fps;
		lt = System.currentTimeMillis();
		d = 0.0;
	}

	/**
	 * 経過時間を計測し、早すぎる場合は次のフレームまで待機します。
	 * 遅れが1フレーム以内のときは false を返します。
	 */
	public final boolean isFrameDue() {
		boolean due = true;
		long t = System.currentTimeMillis();
		long ld = t - lt;
		lt = t;
		d += ((double)ld/1000.0);
		d -= interval;
		// More than a frame behind, the baseline resets and the frame runs. A smaller lag returns
		// false. When ahead, it sleeps off the remainder.
		if (d > 0) {
			if (d > interval) {
				resetTiming();
			} else {
				due = false;
			}
		} else {
			try {
				// An interrupt only cuts the sleep short.
				Thread.sleep((long)(-d*1000.0));
			} catch (InterruptedException e) {
			}
		}
		return due;
	}


}
