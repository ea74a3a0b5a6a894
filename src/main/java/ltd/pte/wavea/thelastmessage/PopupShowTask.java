/*
 * Runnable that builds a SplashView with the activity's handler and sizes its background to the
 * window's default display. It then attaches a PopupDismissListener, which later takes the view
 * out, adds the view to the root layout and fades it in.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.view.Window;

final class PopupShowTask implements Runnable {

	PopupShowTask(TheLastMessage lastMessage, Context context, Window window) {
		activity = lastMessage;
		this.context = context;
		this.window = window;
	}

	@Override
	public final void run() {
		SplashView splashview = new SplashView(context, activity.handler);
		splashview.setupBackground(window.getWindowManager().getDefaultDisplay());
		// The listener is set before the view is added and faded in, so it is in place for the
		// whole time the splash is shown.
		splashview.setListener(new PopupDismissListener(this));
		activity.rootLayout.addView(splashview);
		splashview.fadeIn();
	}

	final TheLastMessage activity;
	private final Window window;
	private final Context context;
}
