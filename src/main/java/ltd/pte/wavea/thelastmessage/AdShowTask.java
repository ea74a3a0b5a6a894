/*
 * Runnable that on each run calls AdManager.prepare and then AdManager.show with the stored
 * Activity, so preparation always comes before display.
 */
package ltd.pte.wavea.thelastmessage;

import android.app.Activity;

import dg.a.AdManager;

/**
 * 広告の表示
 */
final class AdShowTask implements Runnable {

	AdShowTask(TheLastMessage lastMessage, Activity context) {
		activity = lastMessage;
		this.context = context;
	}

	@Override
	public final void run() {
		AdManager.prepare();
		AdManager.show(context, "", "", "");
	}

	final Activity context;
	final TheLastMessage activity;
}
