// Stand-in for the ad service: it shows no ad and only counts prepared and shown ads.
package dg.a;

import android.app.Activity;

/**
 * Counts ad requests. A show counts only if prepare was called since the last show.
 */
public final class AdManager {

	static int prepared = 0;
	static int shown = 0;

	public static synchronized void prepare() {
		prepared++;
	}

	public static synchronized void show(Activity activity, String a, String b, String c) {
		if (prepared > 0) {
			prepared = 0;
			shown++;
		}
	}

	public static synchronized int getShownCount() {
		return shown;
	}
}
